/*
 * Blurs a bitmap in place with RenderScript's intrinsic Gaussian blur, using one RenderScript
 * context made in the constructor.
 */
package com.solvidex.yconion.utils.pudding;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Util:高斯模糊
 *
 */

public class RenderScriptGaussianBlur {
    /**
     * Created once and reused by every gaussianBlur call on this object.
     */
    private RenderScript renderScript;

    public RenderScriptGaussianBlur(Context context) {
        this.renderScript = RenderScript.create(context);
    }

    /**
     * Uses Element.U8_4, so it expects a four-byte-per-pixel bitmap such as ARGB_8888. i is cast
     * to a float radius, which ScriptIntrinsicBlur accepts only above 0 and up to 25.
     */
    public Bitmap gaussianBlur(int i, Bitmap bitmap) {
        // 待高斯化的bitmap创建
        Allocation input = Allocation.createFromBitmap(this.renderScript, bitmap);

        // 高斯化后的bitmap存放地
        Allocation output = Allocation.createTyped(this.renderScript, input.getType());

        // 生成高斯化处理的脚本
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(this.renderScript, Element.U8_4(this.renderScript));

        // 设置高斯滤镜的Radius（处理半径，0到25）越大越模糊
        scriptIntrinsicBlur.setRadius((float) i);

        // 设置输入参数为input
        scriptIntrinsicBlur.setInput(input);

        // 处理数据放入output中
        scriptIntrinsicBlur.forEach(output);

        // bitmap内容中更新处理数据
        output.copyTo(bitmap);
        // Returns the same bitmap that was passed in; its original pixels have been overwritten
        // with the blurred result.
        return bitmap;
    }
}
