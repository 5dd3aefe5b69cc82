// Stand-in for the vision kit's barcode result type: ScanKitBarcode extends it and adds its own field; no caller reads more.
package com.huawei.hiai.vision.visionkit.barcode;

public class Barcode {
}
