// Stand-in for Apache Weex's com.taobao.weex.dom.flex.MeasureOutput (outside code): the size a measure function reports.
package com.taobao.weex.dom.flex;

public class MeasureOutput {
    public float width;

    public float height;
}
