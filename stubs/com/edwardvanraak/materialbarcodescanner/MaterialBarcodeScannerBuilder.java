// Stand-in for MaterialBarcodeScannerBuilder: builds the camera-less MaterialBarcodeScanner; camera options have nothing to set here.
package com.edwardvanraak.materialbarcodescanner;

import android.app.Activity;

public class MaterialBarcodeScannerBuilder {

    private MaterialBarcodeScanner.OnResultListener onResultListener;

    /**
     * The activity is dropped here, while the library's builder keeps it for the scanner it opens.
     */
    public MaterialBarcodeScannerBuilder withActivity(Activity activity) {
        return this;
    }

    public MaterialBarcodeScannerBuilder withEnableAutoFocus(boolean enableAutoFocus) {
        return this;
    }

    public MaterialBarcodeScannerBuilder withBackfacingCamera() {
        return this;
    }

    public MaterialBarcodeScannerBuilder withCenterTracker() {
        return this;
    }

    public MaterialBarcodeScannerBuilder withText(String text) {
        return this;
    }

    public MaterialBarcodeScannerBuilder withResultListener(MaterialBarcodeScanner.OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
        return this;
    }

    public MaterialBarcodeScanner build() {
        return new MaterialBarcodeScanner(onResultListener);
    }
}
