/*
 * Routes the light-control screen's widget callbacks to the matching method of the attached
 * ThreeLightFragmentView, choosing the target by the Android view id of the widget that fired.
 * Seek bars produce two kinds of calls: continuous progress updates during a drag, and a single
 * stop call carrying the final value. The image buttons and the rgbBtn and cctBtn buttons each map
 * to one click handler. The presenter keeps no state beyond the view reference, so attachView must
 * run before any callback is forwarded.
 */
package com.solvidex.yconion.presenter;

import android.view.View;
import android.widget.SeekBar;

import com.solvidex.yconion.R;
import com.solvidex.yconion.mvp_view.ThreeLightFragmentView;

public class ThreeLightFragmentPresenter implements BasePresenter<ThreeLightFragmentView> {

    /**
     * View that receives every forwarded callback; it stays null until attachView and is not
     * cleared by detachView.
     */
    private ThreeLightFragmentView mview;

    @Override
    public void attachView(ThreeLightFragmentView view) {
        mview = view;
    }

    @Override
    public void detachView() {

    }

    /**
     * Passes seekBar, progress and fromUser through unchanged, so the view can tell user drags
     * (fromUser true) from programmatic setProgress calls; seek bars with other ids fall to the
     * default branch and are ignored.
     */
    public void onProgressChangedView(SeekBar seekBar, int progress, boolean fromUser){
        switch (seekBar.getId()){
            case R.id.liang_du_seek:
                mview.seekLiangDu(seekBar,progress,fromUser);
                break;
            case R.id.cct_se_diao_seek:
                mview.seekSeDiao(seekBar,progress,fromUser);
                break;
            case R.id.cct_sewen_seek:
                mview.seekSeWen(seekBar,progress,fromUser);
                break;
            case R.id.rgb_baohedu_seek:
                mview.seekBaoHeDu(seekBar,progress,fromUser);
                break;
            case R.id.rgb_se_xiang_seek:
                mview.seekSeXiang(seekBar,progress,fromUser);
                break;
            default: break;
        }
    }
    /**
     * Reads the final position from the bar itself rather than from a cached value, so a drag that
     * ends at 73 sends exactly 73 to that bar's seekStop method.
     */
    public void stopTrakingTouch(SeekBar seekBar){
        int progress = seekBar.getProgress();
        switch (seekBar.getId()){
            case R.id.liang_du_seek:
                mview.seekStopLiangDu(progress);
                break;
            case R.id.cct_se_diao_seek:
                mview.seekStopSeDiao(progress);
                break;
            case R.id.cct_sewen_seek:
                mview.seekStopSeWen(progress);
                break;
            case R.id.rgb_baohedu_seek:
                mview.seekStopBaoHeDu(progress);
                break;
            case R.id.rgb_se_xiang_seek:
                mview.seekStopSeXiang(progress);
                break;
            default: break;
        }
    }

    /**
     * Each id maps to exactly one view method, and ids not listed reach the default branch with no
     * effect.
     */
    public void clickView(View v){
        switch (v.getId()){
            case R.id.liangdu_add_img:
                mview.liangduAddClick();
                break;
            case R.id.liangdu_sub_img:
                mview.liangduSuClick();
                break;
            case R.id.cct_se_diao_add_img:
                mview.cctSeDiaoAddClick();
                break;
            case R.id.cct_se_diao_sub_img:
                mview.cctSeDiaoSubClick();
                break;
            case R.id.cct_sewen_add_img:
                mview.cctSeWenAddClick();
                break;
            case R.id.cct_sewen_sub_img:
                mview.cctSeWenSubClick();
                break;
            case R.id.rgbBtn:
                mview.rgbClick();
                break;
            case R.id.rgb_se_xiang_add_img:
                mview.rgbSeXiangAddClick();
                break;
            case R.id.rgb_se_xiang_sub_img:
                mview.rgbSeXiangSubClick();
                break;
            case R.id.rgb_baohedu_add_img:
                mview.rgbBaoHeDuAddClick();
                break;
            case R.id.rgb_baohedu_sub_img:
                mview.rgbBaoHeDuSubClick();
                break;
            case R.id.cctBtn:
                mview.cctClick();
                break;
            default:break;
        }
    }


}
