/*
 * Renders text as a QR code Bitmap through ZXing's QRCodeWriter and can overlay a logo in its
 * centre. createQRCodeBitmap turns each non-empty option string into an encoding hint and encodes
 * the text to a BitMatrix. It then paints every cell in one of two caller-given colours and, when
 * a logo is given, passes the bitmap to addLogo, which scales the logo to a fifth of the code's
 * size on a copy.
 */
package com.solvidex.yconion.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/** 创建二维码工厂类 */
public class QRCodeUtils {

  /** 生成二维码Bitmap */
  public static Bitmap createQRCodeBitmap(String content, int width, int height, String character_set,
                                          String error_correction, String margin, int color_black,
                                          int color_white, Bitmap logoBm) {

    // 字符串内容判空
    if (TextUtils.isEmpty(content)) {
      return null;
    }

    // 宽和高>=0
    if (width < 0 || height < 0) {
      // Zero passes this check; only negative sizes return null here.
      return null;
    }

    try {

      /** 1.设置二维码相关配置 */
      Hashtable<EncodeHintType, String> hst = new Hashtable<>();

      // 字符转码格式设置
      if (!TextUtils.isEmpty(character_set)) {
        hst.put(EncodeHintType.CHARACTER_SET, character_set);
      }

      // 容错级别设置
      if (!TextUtils.isEmpty(error_correction)) {
        hst.put(EncodeHintType.ERROR_CORRECTION, error_correction);
      }

      // 空白边距设置
      if (!TextUtils.isEmpty(margin)) {
        hst.put(EncodeHintType.MARGIN, margin);
      }

      /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
      BitMatrix bm = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hst);

      /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
      int[] pixels = new int[width * height];
      // The pixels array is row-major: point (x, y) is at index y * width + x, so with width 200,
      // point (3, 2) is index 403.
      for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) { // 该方法是根据坐标获取该坐标是否有颜色值，有就是深色的，否则就是浅色的。
          if (bm.get(x, y)) {
            pixels[y * width + x] = color_black;//深色
          } else {
            pixels[y * width + x] = color_white;//浅色
          }
        }
      }

      /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,并返回Bitmap对象 */
      Bitmap qrcodeBm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

      // The stride equals width because pixels holds one row after another with no padding.
      qrcodeBm.setPixels(pixels, 0, width, 0, 0, width, height);
      if (logoBm != null) {
        return addLogo(qrcodeBm, logoBm, 0.2f);
      }

      return qrcodeBm;

    } catch (WriterException e) {
      // Only a WriterException from encode is caught; it is printed and null is returned.
      e.printStackTrace();
    }

    return null;
  }

  /**
   * 在二维码中间添加Logo图案
   */
  private static Bitmap addLogo(Bitmap srcBitmap, Bitmap logo, float scale_logo_qrcode) {

    if (srcBitmap == null) {
      return null;
    }

    if (logo == null) {
      return srcBitmap;
    }

    // 比例超出0~1时使用默认值1/5
    if (scale_logo_qrcode < 0 || scale_logo_qrcode > 1) {
      scale_logo_qrcode = 0.2f;
    }

    // 获取srcBitmap二维码图形的宽和高
    int width_srcBitmap = srcBitmap.getWidth();
    int height_srcBitmap = srcBitmap.getHeight();

    // 获取logo图形宽和高
    int width_logo = logo.getWidth();
    int height_logo = logo.getHeight();

    // 创建Bitmap对象(作画布背景)
    Bitmap targetBm = Bitmap.createBitmap(width_srcBitmap, height_srcBitmap, Bitmap.Config.ARGB_8888);

    // 创建画布(往画布上添画儿)
    Canvas canvas = new Canvas(targetBm);
    // Drawing onto a new bitmap leaves srcBitmap unchanged; the result is a separate ARGB_8888
    // image of the same size.
    canvas.drawBitmap(srcBitmap, 0, 0, null);//在srcBitmap的（0，0）点开始画入src

    // 二维码图形的中心点坐标
    int x_center = width_srcBitmap / 2;
    int y_center = height_srcBitmap / 2;

    // Scaling about the centre makes the drawn logo scale times the code's size: a 400-pixel code
    // with a 100-pixel logo and scale 0.2 gives factor 0.8, so the logo shows 80 pixels wide.
    // Width and height are scaled separately, so the logo fits that box whatever its own aspect
    // ratio.
    canvas.scale(scale_logo_qrcode * width_srcBitmap / width_logo, scale_logo_qrcode * height_srcBitmap / height_logo, x_center, y_center);
    // The top-left corner is offset by half the logo's size so its centre sits on the scale pivot
    // and stays centred after scaling.
    canvas.drawBitmap(logo, x_center - width_logo / 2, y_center - height_logo / 2, null);

    return targetBm;
  }
}
