package com.solvidex.yconion.mvp_view;

import android.widget.SeekBar;

/**
 * Declares a light-control fragment's callbacks: rgb and cct mode buttons, five seek bars, and add
 * and subtract buttons for brightness and the rgb and cct values.
 */
public interface ThreeLightFragmentView extends MvpView {

    void rgbClick();
    void cctClick();

    /**
     * The parameters mirror SeekBar.OnSeekBarChangeListener.onProgressChanged, so fromUser tells a
     * user drag apart from a setProgress call in code.
     */
    void seekLiangDu(SeekBar seekBar, int progress, boolean fromUser);
    void seekSeDiao(SeekBar seekBar, int progress, boolean fromUser);
    void seekBaoHeDu(SeekBar seekBar, int progress, boolean fromUser);
    void seekSeXiang(SeekBar seekBar, int progress, boolean fromUser);
    void seekSeWen(SeekBar seekBar, int progress, boolean fromUser);

    /**
     * The seekStop methods receive only the final int progress, without the SeekBar or the
     * fromUser flag.
     */
    void seekStopLiangDu(int progress);
    void seekStopSeDiao(int progress);
    void seekStopBaoHeDu(int progress);
    void seekStopSeXiang(int progress);
    void seekStopSeWen(int progress);

    void liangduSuClick();
    void liangduAddClick();

    void rgbSeXiangSubClick();
    void rgbSeXiangAddClick();
    void rgbBaoHeDuSubClick();
    void rgbBaoHeDuAddClick();
    void cctSeWenSubClick();
    void cctSeWenAddClick();
    void cctSeDiaoSubClick();
    void cctSeDiaoAddClick();
}
