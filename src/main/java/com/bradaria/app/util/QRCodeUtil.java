/*
 * Turns a string into a square QR code bitmap with ZXing: the encoder fills a 512 by 512 bit
 * matrix, and each cell becomes one black or white pixel.
 */
package com.bradaria.app.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeUtil
{
    private QRCodeUtil() {
    }

    public static Bitmap generateQRCode(final String str)
    {
        // Encode as UTF-8 with a one-module margin.
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);

        QRCodeWriter writer = new QRCodeWriter();
        Bitmap mBitmap = null;
        try {
            final int qr_code_size = 512;
            BitMatrix bitMatrix = writer.encode(
                    str,
                    BarcodeFormat.QR_CODE,
                    qr_code_size, qr_code_size, hints);

            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // The bitmap takes the matrix's own size. RGB_565 has no alpha, and opaque black and
            // white convert to it exactly; 512 x 512 means 262144 setPixel calls.
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            final int BLACK = 0xFF000000;
            final int WHITE = 0xFFFFFFFF;

            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    mBitmap.setPixel(
                            x, y,
                            bitMatrix.get(x, y) ? BLACK : WHITE);
                }
            }
        } catch (WriterException e) {}
        // Null when encoding throws WriterException, for example when the text is too long to fit
        // in a QR code.
        return mBitmap;
    }
}
