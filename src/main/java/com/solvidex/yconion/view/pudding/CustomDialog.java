/*
 * Dialog with a theme that, when built with a layout id, installs that layout as its content view
 * during onCreate.
 */
package com.solvidex.yconion.view.pudding;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class CustomDialog extends Dialog {

    private int resId;

    private Context context;

    private BorderTextView tv_dialog_color;

    private TextView tv_cancelcolor;
    private TextView tv_surecolor;

    private ImageView iv_laststep;
    private ImageView iv_redo;

    private ColorPickView dialog_colorPickView;

    /**
     * The layout id is stored and only applied in onCreate, so it takes effect when the dialog is
     * first created, not at construction.
     */
    public CustomDialog(@NonNull Context context,int themeResId,int layoutid) {
        super(context, themeResId);
        this.context = context;
        resId = layoutid;

    }

    /**
     * This constructor leaves resId at 0 and context null, so onCreate sets no content view
     * and the caller supplies one.
     */
    public CustomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (resId != 0) {
            setContentView(resId);
        }
    }

}
