package com.solvidex.yconion.QRC;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * QR scanner: shows the camera and returns the first code it reads as text in the result extra
 * "extra_string" (RESULT_OK). Back cancels.
 */
public class CaptureActivity extends Activity implements BarcodeCallback {

    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barcodeView = new DecoratedBarcodeView(this);
        setContentView(barcodeView);
        barcodeView.decodeSingle(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        setResult(RESULT_OK, new Intent().putExtra("extra_string", result.getText()));
        finish();
    }
}
