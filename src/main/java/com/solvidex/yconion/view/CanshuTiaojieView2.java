/*
 * Wires the three seek bars and six -/+ buttons of an inflated layout so that every change to a
 * bar goes through one change listener, whether the bar is dragged, stepped by a button or set
 * from code. That listener stores the value in HValue, SValue or VValue, updates the linked
 * CanshuXianshiView if one is set, and then tells the OnCanshuChangeListener. Both links are
 * optional and can be set at any time after construction.
 */
package com.solvidex.yconion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvidex.yconion.R;

/**
 * 参数调节 for the camera colour picker: hue (0-360), saturation and brightness (0-100) bars with
 * -/+ buttons. Unlike CanshuTiaojieView it sends nothing to a light; it only shows the values and
 * tells its listener.
 */
public class CanshuTiaojieView2 extends LinearLayout {

    private CanshuXianshiView canshuXianshiView;
    /**
     * Hold the last progress each bar reported; the setters also write them directly, before the
     * bar reports back.
     */
    private int HValue, SValue, VValue;
    private SeekBar sexiangSeek, baoheduSeek, liangduSeek;
    private TextView tip1View, tip2View, tip3View;
    private OnCanshuChangeListener listener;

    public CanshuTiaojieView2(Context context) {
        super(context);
        initView(context);
    }

    public CanshuTiaojieView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated into this view as its root, so the findViewById calls below
        // search it; a layout without these ids makes the listener setup throw.
        LayoutInflater.from(context).inflate(R.layout.view_canshutiaojie, this);
        sexiangSeek = findViewById(R.id.sexiang_seek);
        baoheduSeek = findViewById(R.id.baohedu_seek);
        liangduSeek = findViewById(R.id.liangdu_seek);
        // One listener serves all three bars, so onProgressChanged tells them apart by object
        // identity.
        for (SeekBar seekBar : new SeekBar[]{sexiangSeek, baoheduSeek, liangduSeek}) {
            seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        }
        for (int id : new int[]{R.id.sexiang_sub_img, R.id.sexiang_add_img, R.id.baohedu_sub_img,
                R.id.baohedu_add_img, R.id.liangdu_sub_img, R.id.liangdu_add_img}) {
            findViewById(id).setOnClickListener(btnClick);
        }
        tip1View = findViewById(R.id.tip1);
        tip2View = findViewById(R.id.tip2);
        tip3View = findViewById(R.id.tip3);
    }

    private final OnClickListener btnClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // An id that is not one of the hue or saturation buttons falls through to the
            // brightness bar. The step is +1 for the three add ids and -1 otherwise. For example,
            // with the saturation bar at 50, tapping baohedu_add_img sets its progress to 51.
            SeekBar seekBar = id == R.id.sexiang_sub_img || id == R.id.sexiang_add_img ? sexiangSeek
                    : id == R.id.baohedu_sub_img || id == R.id.baohedu_add_img ? baoheduSeek : liangduSeek;
            int step = id == R.id.sexiang_add_img || id == R.id.baohedu_add_img || id == R.id.liangdu_add_img ? 1 : -1;
            // SeekBar.setProgress keeps the value within 0..max.
            seekBar.setProgress(seekBar.getProgress() + step);
        }
    };

    private final SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // The fromUser flag is ignored, so progress set from code is reported to the listener
            // just like a drag.
            if (seekBar == sexiangSeek) {
                HValue = i;
                if (canshuXianshiView != null) canshuXianshiView.setHValue(i);
                if (listener != null) listener.onHChange(i);
            } else if (seekBar == baoheduSeek) {
                SValue = i;
                if (canshuXianshiView != null) canshuXianshiView.setSValue(i);
                if (listener != null) listener.onSChange(i);
            } else {
                VValue = i;
                if (canshuXianshiView != null) canshuXianshiView.setVValue(i);
                if (listener != null) listener.onVChange(i);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    public void setTextColor(int color) {
        tip1View.setTextColor(color);
        tip2View.setTextColor(color);
        tip3View.setTextColor(color);
    }

    public void setListener(OnCanshuChangeListener listener) {
        this.listener = listener;
    }

    /**
     * CanshuXianshiView keeps its values statically, so the values written here show up for every
     * instance of that view.
     */
    public void setCanshuXianshiView(CanshuXianshiView canshuXianshiView) {
        this.canshuXianshiView = canshuXianshiView;
    }

    public int getHValue() {
        return HValue;
    }

    /**
     * setProgress clamps the value to the bar's range and reports it through onProgressChanged if
     * the progress actually changed. That report overwrites HValue with the clamped value and
     * notifies the display and the listener.
     */
    public void setHValue(int HValue) {
        this.HValue = HValue;
        sexiangSeek.setProgress(HValue);
    }

    public int getSValue() {
        return SValue;
    }

    public void setSValue(int SValue) {
        this.SValue = SValue;
        baoheduSeek.setProgress(SValue);
    }

    public int getVValue() {
        return VValue;
    }

    public void setVValue(int VValue) {
        this.VValue = VValue;
        liangduSeek.setProgress(VValue);
    }

    /** Stops reporting changes, called when the screen closes. */
    public void clearmsg() {
        // Only the listener is dropped; a linked CanshuXianshiView keeps receiving the values.
        listener = null;
    }

    /**
     * Gets one call for each reported bar change, and the value is that bar's progress.
     */
    public interface OnCanshuChangeListener {
        void onHChange(int value);

        void onSChange(int value);

        void onVChange(int value);
    }
}
