// Stand-in for MaterialBarcodeScanner: no camera here; a scan hands the code set with setNextCode to the result listener.
package com.edwardvanraak.materialbarcodescanner;

import com.google.android.gms.vision.barcode.Barcode;

public class MaterialBarcodeScanner {

    public interface OnResultListener {
        void onResult(Barcode barcode);
    }

    /** The code the next scan "reads"; null means nothing is in front of the camera. */
    private static String nextCode;

    private final OnResultListener onResultListener;

    MaterialBarcodeScanner(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    /** Puts a code in front of the camera for the next scan (for the start command and tests). */
    public static void setNextCode(String code) {
        nextCode = code;
    }

    /** Reads the code set with setNextCode, once, and reports it as a QR code; with none set nothing is reported. */
    public void startScan() {
        String code = nextCode;
        nextCode = null;
        if (code == null || onResultListener == null)
            return;
        Barcode barcode = new Barcode();
        barcode.format = Barcode.QR_CODE;
        barcode.valueFormat = Barcode.TEXT;
        barcode.rawValue = code;
        barcode.displayValue = code;
        onResultListener.onResult(barcode);
    }
}
