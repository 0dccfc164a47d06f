package com.solvidex.yconion.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * QR scanner the light screens start through IntentIntegrator.setCaptureActivity: the library's
 * capture screen, which returns the decoded text as the SCAN_RESULT that
 * IntentIntegrator.parseActivityResult reads.
 */
public class ScanQRCodeActivity extends CaptureActivity {
}
