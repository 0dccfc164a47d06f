/*
 * Shows a confirmation message in a dialog with a single visible button, sized from the screen
 * dimensions. A constructor stores the message text, and onCreate later inflates the layout, fills
 * in the message and wires the buttons, so the text must be given before the dialog is shown. The
 * positive button calls EnsureEvent, which subclasses can override to act on confirmation. cancel
 * is overridden to do nothing, so the dialog cannot be cancelled.
 */
package com.solvidex.yconion.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvidex.yconion.R;
import com.solvidex.yconion.utils.PxUtil;

/**
 * 确认dialog类
 *
 */
public class MesCheckOutDialog extends Dialog {
    private RelativeLayout out_layout;
    private Button positiveButton;
    private Button negativeButton;
    private String Content;
    private String RightBtn;
    /**
     * 上下文对象
     */
    private Context mContext;

    private int type = 0;

    private TextView tvContent;

    public MesCheckOutDialog(Context context, String s) {
        super(context, R.style.DialogStyle);

        initDialog(context,s);
    }

    public MesCheckOutDialog(Context context, String s, String right) {
        super(context,R.style.DialogStyle);

        initDialog(context,s,right);
    }

    public MesCheckOutDialog(Context context, String s, String right, int type) {
        super(context,R.style.DialogStyle);
        this.type = type;
        initDialog(context,s);
    }

    public MesCheckOutDialog(Context context, String s, String right, String left, int type) {
        super(context,R.style.DialogStyle);
        this.type = type;
        initDialog(context,s);
    }

    private void initDialog(Context context, String s, int type) {
        mContext = context;
        Content = s;

    }

    private void initDialog(Context context, String s) {
        mContext = context;
        Content = s;
    }

    private void initDialog(Context context, String s, String right) {
        mContext = context;
        Content = s;
        RightBtn = right;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.dialog_mes_check_out);

        out_layout = findViewById(R.id.out_layout);
        tvContent = findViewById(R.id.message);
        tvContent.setText(Content);
        negativeButton = findViewById(R.id.negativeButton);
        // Only the positive button is shown; the negative button keeps a dismiss listener but
        // stays hidden.
        negativeButton.setVisibility(View.GONE);
        positiveButton = findViewById(R.id.positiveButton);

        //动态设置大小
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        int windowWidth = PxUtil.getScreenWidth(mContext);
        // Width is four-sixths of the screen on a 720-pixel-wide screen and 65% otherwise: 720
        // gives 480, and 1080 gives 702.
        p.width = windowWidth == 720 ? windowWidth * 4 / 6:windowWidth*65/100;
        // Minimum layout height is 0.618 of the width in integer math, so a 702-wide dialog gets
        // 433.
        int rateH = p.width*618/1000;
        out_layout.setMinimumHeight(rateH);
        dialogWindow.setAttributes(p);

        // The message itself gets at least half that ratio (702 gives 216) and at most two-thirds
        // of the screen height; longer text scrolls inside the view.
        int rateH1 = p.width*618/2000;
        tvContent.setMinHeight(rateH1);
        tvContent.setMaxHeight(PxUtil.getScreenHeight(mContext)*2/3);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnsureEvent();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();//关闭对话框
            }
        });
    }

    /**
     * 确定事件处理
     */
    public void EnsureEvent()
    {

    }

    // 不允许取消对话框
    @Override
    public void cancel()
    {
    }


}
