/*
 * Encodes text into a QR bit matrix with a UTF-8 hint, then copies the matrix cell by cell into an
 * ARGB bitmap of the requested size.
 */
package com.solvidex.yconion.QRC.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws text as a black-on-white QR code bitmap.
 */
public class QRCodeEncoder {

    /**
     * Returns null when the text does not fit in a QR code.
     */
    public static Bitmap createQRImage(String content, int width, int height) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 is named so that non-ASCII text is encoded by its UTF-8 bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            return null;
        }
        // Row-major pixel buffer: with width 200, cell (3, 2) lands at index 2 * 200 + 3 = 403.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width because the buffer has no padding between rows.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
