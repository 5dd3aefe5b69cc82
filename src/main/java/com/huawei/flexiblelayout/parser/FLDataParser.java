package com.huawei.flexiblelayout.parser;

/**
 * The parser of a layout's data, which a DataContext hands on to the builds nested in it. The
 * data builders in this tree only pass it along.
 */
public class FLDataParser {
}
