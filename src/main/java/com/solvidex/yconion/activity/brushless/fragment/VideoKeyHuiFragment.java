/*
 * Provides a screen that moves a connected JieDevice while one of two direction buttons is held
 * down. onCreateView inflates the layout, creates the presenter and resolves the device from the
 * "mac" extra. The press handlers then send a move on touch down, and a stop on release or cancel.
 * While a button is held, it shows as checked and the opposite button is disabled.
 */
package com.solvidex.yconion.activity.brushless.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.solvidex.base.BaseFragment;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.JieDevice;
import com.solvidex.yconion.mvp_view.brushless.VideoKeyHuiFragmentView;
import com.solvidex.yconion.presenter.brushless.VideokeyHuiFragmentPresenter;
import com.solvidex.yconion.view.SquareProgressBar;

public class VideoKeyHuiFragment extends BaseFragment implements VideoKeyHuiFragmentView {
  private VideokeyHuiFragmentPresenter presenter;
  private View mview;
  /**
   * Set in initData. Both press handlers call it directly.
   */
  JieDevice brushless;

  /**
   * These four fields are filled by VideoKeyHuiFragment_ViewBinding from the inflated layout.
   */
  @BindView(R.id.squareProgressBar)
  SquareProgressBar squareProgressBar;
  @BindView(R.id.recycler_view)
  GridView recyclerView;
  @BindView(R.id.left_image)
  CheckBox left_image;
  @BindView(R.id.right_image)
  CheckBox right_image;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated with a null parent, so layout parameters on the root element are not resolved
    // against container.
    this.mview = inflater.inflate(R.layout.fragment_video_hui, null);
    presenter = new VideokeyHuiFragmentPresenter();
    // Runs before the view is returned, so brushless is looked up before the screen is shown.
    initData();
    return this.mview;
  }

  private void initData() {
    String mac = getIntent().getStringExtra("mac");
    // Finds the connected device by the mac string and casts it to JieDevice. Any other device
    // class throws ClassCastException here.
    brushless = (JieDevice) BLEManager.getInstance(getContext()).getConnectedDevice(mac);

  }

  @Override
  public void startRequest(String str) {

  }

  @Override
  public void stopRequest() {

  }

  @Override
  public void rightClick(MotionEvent s) {
    // Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL change anything; every other action
    // leaves the motor and controls as they are. While this button is held, the opposite button is
    // disabled so only one direction is driven. Release stops the motor and enables the opposite
    // button again.
    if (s.getAction() == MotionEvent.ACTION_DOWN) {
      // The right button sends 1 to moveOne, and the left button sends 0.
      brushless.moveOne(1);
      right_image.setChecked(true);
      left_image.setEnabled(false);
    } else if (s.getAction() == MotionEvent.ACTION_UP || s.getAction() == MotionEvent.ACTION_CANCEL) {
      brushless.stop();
      right_image.setChecked(false);
      left_image.setEnabled(true);
    }
  }

  @Override
  public void leftClick(MotionEvent s) {
    // Mirror of rightClick: on down it moves with argument 0, checks the left button and disables
    // the right one. On release or cancel it stops the motor and re-enables the right button.
    if (s.getAction() == MotionEvent.ACTION_DOWN) {
      brushless.moveOne(0);
      left_image.setChecked(true);
      right_image.setEnabled(false);
    } else if (s.getAction() == MotionEvent.ACTION_UP || s.getAction() == MotionEvent.ACTION_CANCEL) {
      brushless.stop();
      left_image.setChecked(false);
      right_image.setEnabled(true);
    }
  }

  public void deletePoint(boolean isPointA) {
  }

  public void startCountDown() {

  }

  public void timerCancel() {

  }

  public void setBrushless(JieDevice brushless) {

  }

  public JSONArray getPointList() {
    return null;
  }

  public void setPointList(JSONArray pointlist) {

  }

  public void removeCallbacks() {

  }

  public void setAB(boolean isPointA) {

  }
}
