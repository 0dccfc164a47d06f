/*
 * Builds centered, slightly transparent dialogs sized as fractions of the screen, and can resize
 * the latest one. Both getDialog overloads take either a layout id or a ready view, apply the
 * background, size, alpha and outside-tap closing, and store the dialog in dialogRef. setDialog
 * reads that reference to change the size later. Available height is the screen height minus the
 * status bar found by getStateBar.
 */
package com.solvidex.yconion.utils.pudding;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

import com.solvidex.yconion.R;

public class DialogUtil {
    private static Dialog dialog;
    /**
     * Holds the most recent dialog from either getDialog. The reference is weak, so keeping it
     * here does not keep a dismissed, dropped dialog alive.
     */
    private static WeakReference<Dialog> dialogRef;

    /**
     * For example, a 1080x1920 screen with a 63 px status bar and scales 0.8 and 0.5 gives 864 px
     * width and (1920 − 63) × 0.5 = 928.5, truncated to 928 px height.
     */
    public static Dialog getDialog(Context mContext, int resLayout, float widthScale, float heightScale) {
        Dialog dialog = new Dialog(mContext);
        // With a null root, the layout's own root width and height are not applied; the size comes
        // from lps below.
        View dialogStyle = LayoutInflater.from(mContext).inflate(resLayout, null, false);
        dialog.setContentView(dialogStyle);
        int ScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int ScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.dialog_drawable);
        WindowManager.LayoutParams lps = window.getAttributes();
        lps.width = (int) (ScreenWidth * widthScale);     //屏幕宽度按比例    取值范围：0-1.0
        lps.height = (int) ((ScreenHeight - getStateBar(mContext)) * heightScale);  //除去状态栏的可用高度按比例   取值范围：0-1.0
        lps.alpha = 0.9f;   //透明度      取值范围:0-1.0
        lps.gravity = Gravity.CENTER;
        window.setAttributes(lps);
        dialog.setCanceledOnTouchOutside(true);     //点击弹窗外关闭
        dialogRef = new WeakReference<>(dialog);
        return dialog;
    }

    /**
     * Same steps as the layout overload, but shows an already built view.
     */
    public static Dialog getDialog(Context mContext, View view, float widthScale, float heightScale) {
        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(view);
        int ScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int ScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.dialog_drawable);
        WindowManager.LayoutParams lps = window.getAttributes();
        lps.width = (int) (ScreenWidth * widthScale);     //屏幕宽度按比例    取值范围：0-1.0
        lps.height = (int) ((ScreenHeight - getStateBar(mContext)) * heightScale);  //除去状态栏的可用高度按比例   取值范围：0-1.0
        lps.alpha = 0.9f;   //透明度      取值范围:0-1.0
        lps.gravity = Gravity.CENTER;
        window.setAttributes(lps);
        dialog.setCanceledOnTouchOutside(true);     //点击弹窗外关闭
        dialogRef = new WeakReference<>(dialog);
        return dialog;
    }

    /**
     * Needs an earlier getDialog call; before one, dialogRef is null and get() throws. It returns
     * quietly once the dialog has been collected. Background and outside-tap closing are left as
     * getDialog set them.
     */
    public static void setDialog(Context mContext, float widthScale, float heightScale) {
        Dialog dialog = dialogRef.get();
        if (dialog == null) {
            return;
        }
        int ScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int ScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lps = window.getAttributes();
        lps.width = (int) (ScreenWidth * widthScale);     //屏幕宽度按比例    取值范围：0-1.0
        lps.height = (int) ((ScreenHeight - getStateBar(mContext)) * heightScale);  //除去状态栏的可用高度按比例   取值范围：0-1.0
        lps.alpha = 0.9f;   //透明度      取值范围:0-1.0
        lps.gravity = Gravity.CENTER;
        window.setAttributes(lps);
    }

    /**
     * Looks up the platform "status_bar_height" dimension and returns 0 when the resource is not
     * found, so the full screen height is then used.
     */
    private static int getStateBar(Context mContext) {
        int result = 0;
        int resId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resId);
        }
        return result;
    }
}
