// Stand-in for the vision kit's text recognition configuration: the engine type, region and level that
// BaseTextConfiguration keeps.
package com.huawei.hiai.vision.visionkit.text.config;

public class TextConfiguration extends BaseTextConfiguration {
}
