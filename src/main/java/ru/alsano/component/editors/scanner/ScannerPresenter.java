/*
 * Opens a full-screen barcode scanner from the given activity, using the back camera with
 * autofocus, and passes the raw value of a scanned barcode to the view state.
 */
package ru.alsano.component.editors.scanner;

import android.app.Activity;

import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScannerBuilder;
import com.google.android.gms.vision.barcode.Barcode;

import moxy.MvpPresenter;

public class ScannerPresenter extends MvpPresenter<ScannerView> {

	public void startScanner(Activity activity) {

		new MaterialBarcodeScannerBuilder()
				.withActivity(activity)
				.withEnableAutoFocus(true)
				.withBackfacingCamera()
				.withCenterTracker()
				.withText("Сканирование...")
				.withResultListener(new MaterialBarcodeScanner.OnResultListener() {
					@Override
					public void onResult(Barcode barcode) {
						// The value goes through the view state, not straight to a view, so it can
						// be held while no editor is attached.
						getViewState().setCode(barcode.rawValue);
					}
				})
				.build()
				.startScan();
	}
}
