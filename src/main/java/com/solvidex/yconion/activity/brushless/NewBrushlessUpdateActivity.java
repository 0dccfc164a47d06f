/*
 * Shows the installed screen and control-board firmware versions of an already connected device
 * and runs a firmware update for either one. onCreate reads the "mac" and "status" extras, finds
 * the device through BLEManager and gives the device and status to the presenter. getData then
 * shows the screen version from the intent and asks the device for the control version, which
 * arrives later in a callback. An update click records which board is targeted in updateMode,
 * switches to the progress layout and starts the presenter. finishExecuteFileData leads to a
 * confirmation dialog and then update(), which streams to the device and reports progress;
 * failExecuteFileData restores the version rows.
 */
package com.solvidex.yconion.activity.brushless;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvidex.base.BaseActivity;
import com.solvidex.commonview.CircleProgress;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.Brushless;
import com.solvidex.yconion.model.JieDevice;
import com.solvidex.yconion.mvp_view.brushless.NewBrushlessUpdateView;
import com.solvidex.yconion.myModel.interfase.Holder.UpdateCallBack;
import com.solvidex.yconion.presenter.NewBrushlessUpdatePresenter;
import com.solvidex.yconion.utils.DialogUtil;

public class NewBrushlessUpdateActivity extends BaseActivity implements NewBrushlessUpdateView {
  /**
   * Log tag used by getData; the other log calls pass their own literal tags.
   */
  private String TAG = "NewBrushlessUpdateActivity";

  @BindView(R.id.txt_screen_version)
  TextView txt_screen_version;
  @BindView(R.id.txt_screen_update)
  TextView txt_screen_update;//更新
  @BindView(R.id.txt_screen_mes)
  TextView txt_screen_mes;//提示消息
  @BindView(R.id.txt_control_version)
  TextView txt_control_version;
  @BindView(R.id.txt_control_update)
  TextView txt_control_update;//更新
  @BindView(R.id.txt_control_mes)
  TextView txt_control_mes;//提示消息

  @BindView(R.id.upgradeing_layout)
  ConstraintLayout upgradeing_layout;//升级布局
  @BindView(R.id.ly_control)
  LinearLayout ly_control;//控制
  @BindView(R.id.ly_screen)
  LinearLayout ly_screen;//屏幕

  @BindView(R.id.circle_progress)
  CircleProgress circle_progress;
  @BindView(R.id.progress_text)
  TextView progress_text;


  private Dialog reLoadDialog;
  private JieDevice mDevice;
  /**
   * Taken from the "status" extra, default 0, and handed to the presenter before the device is
   * set.
   */
  private int status;//状态
  private String screenVersion;
  private String controlVersion;
  private int updateMode;// 0=== 屏幕升级  1 == 控制板升级

  private NewBrushlessUpdatePresenter presenter;

  @Override
  public int getLayoutID() {
    return R.layout.activity_new_brushless_update;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before unDatingView, which dereferences the bound views.
    ButterKnife.bind(this);
    unDatingView();
    presenter = new NewBrushlessUpdatePresenter();
    presenter.attachView(this);
    String address = getIntent().getStringExtra("mac");
    status = getIntent().getIntExtra("status", 0);
    presenter.setBLoaderStatus(status);
    BLEManager bleManager = BLEManager.getInstance(NewBrushlessUpdateActivity.this);
    // Only looks up a device BLEManager already holds as connected under the "mac" extra; this
    // screen never connects by itself.
    mDevice = (JieDevice) bleManager.getConnectedDevice(address);
    presenter.initDevice(mDevice);
    // Runs after initDevice so the presenter already holds the device when the show calls arrive.
    getData();
  }

  private void getData() {
    screenVersion = getIntent().getStringExtra("version");
    presenter.executeScreenViewShow(screenVersion);

    // The control version comes back asynchronously, so controlVersion is still null when the next
    // log line runs.
    mDevice.getChildDevice(new ChildDeviceResponse() {
      @Override
      public void success(int orientation, String version, long equipmentBitflag) {
        Log.e("abcd", "version==" + version);
        controlVersion = version;
        presenter.executeControlViewShow(version);
      }
    });
    Log.e(TAG, "controlVersion==" + controlVersion);
  }


  @Override
  public void stopRequest() {

  }

  @Override
  public void startRequest(String msg) {
  }

  @Override
  public Context getContext() {
    return this;
  }

  @Override
  public void controlIsVersion() {
    txt_control_version.setText("v" + controlVersion);
    txt_control_mes.setVisibility(View.GONE);
    txt_control_update.setVisibility(View.GONE);
  }

  @Override
  public void controlNeedUpdate(String newVersion) {
    // The row keeps showing the installed controlVersion; newVersion only goes into the hint
    // message.
    txt_control_version.setText ("v" + controlVersion);
    txt_control_mes.setVisibility(View.VISIBLE);
    txt_control_update.setVisibility(View.VISIBLE);
    txt_control_mes.setText(getResources().getString(R.string.update_brushless_mes) + newVersion + getResources().getString(R.string.update_brushless_control_mes2));
  }

  @Override
  public void screenNeedUpdate(String newVersion) {
    txt_screen_version.setText ("v" + screenVersion);
    txt_screen_mes.setVisibility(View.VISIBLE);
    txt_screen_update.setVisibility(View.VISIBLE);
    txt_screen_mes.setText(getResources().getString(R.string.update_brushless_mes) + newVersion + getResources().getString(R.string.update_brushless_control_mes2));
  }

  @Override
  public void screenIsVersion() {
    txt_screen_version.setText("v" + screenVersion);
    txt_screen_mes.setVisibility(View.GONE);
    txt_screen_update.setVisibility(View.GONE);
  }

  @Override
  public void finishExecuteFileData() {
    ToastManager.show(NewBrushlessUpdateActivity.this, "解析完成");
    Log.e("abcd3", "222222222222222222222222");
    hideProgressDialog();
    otaCheck3();
  }

  @Override
  public void failExecuteFileData() {
    hideProgressDialog();
    ToastManager.show(NewBrushlessUpdateActivity.this, getResources().getString(R.string.Toastfail));
    unDatingView();
    presenter.executeScreenViewShow(screenVersion);
    if (controlVersion != null) {
      presenter.executeControlViewShow(controlVersion);
    }
  }

  @Override
  public void getControlVersionSuccess(String presentVersionString) {

    // Whatever arrives here replaces screenVersion, so later refreshes of the screen row use this
    // value instead of the "version" extra.
    screenVersion = presentVersionString;
    presenter.executeScreenViewShow(presentVersionString);
  }

  public void onBackClick(final View view) {
    finish();
  }

  public void controlUpdateClick(final View view) {
    updateMode = 1;
    updatingView();
    showProgressDialog(getResources().getString(R.string.brushless_parse_file));
    // Posting defers the presenter start to a later pass of the main looper, after this click
    // handler returns, so the layout switch and progress dialog are applied first.
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        presenter.startcontrolUpdate();
      }
    });
  }

  public void screenUpdateClick(final View view) {
    updateMode = 0;
    updatingView();
    showProgressDialog(getResources().getString(R.string.brushless_parse_file));
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        presenter.startScreenUpdate();
      }
    });
  }



  /**
   * Cancel restores both rows and their update state; OK goes straight to update() with the data
   * the presenter prepared.
   */
  private void otaCheck3() {
    String tip3 = getResources().getString(R.string.ota_step3_msg);
    DialogUtil.commonDialog(NewBrushlessUpdateActivity.this, getResources().getString(R.string.ota_step1_tip), tip3, false, new DialogUtil.CommonDialogListener() {
      @Override
      public void onOk() {
        update();

      }

      @Override
      public void onCancel() {
        unDatingView();
        presenter.executeScreenViewShow(screenVersion);
        // controlVersion stays null until the device has answered getChildDevice.
        if (controlVersion != null) {
          presenter.executeControlViewShow(controlVersion);
        }
      }
    }).show();
  }

  private void update() {
    Log.e("abcd", "进入升级");
    // One-element array so the anonymous callback can store the total size from startUpdate and
    // read it in updateProgress.
    final int[] totalLength = {0};
    mDevice.update(new UpdateCallBack() {

      @Override
      public void startUpdate(int mode, int size) {
        totalLength[0] = size;
      }

      @Override
      public void updateProgress(int curLength) {
        // Divides as doubles so values below the total don't truncate to 0; for example 512 of
        // 2048 gives 0.25 × 100 = 25, shown as "25%".
        int percent = (int) ((double) curLength / (double) totalLength[0] * 100.00);
        circle_progress.setProgressValue(percent);
        progress_text.setText(percent + "%");
      }

      @Override
      public void updateFinish(int ret) {
        unDatingView();
        ToastManager.show(getContext(), getResources().getString(R.string.update_successfully));
        // updateMode is set by the last update click: 1 adopts the presenter's control tag
        // version, anything else the screen tag version.
        if (updateMode == 1) {
          controlVersion = presenter.tagControlVersion;
          presenter.executeControlViewShow(presenter.tagControlVersion);
        } else {
          screenVersion = presenter.tagScreenVersion;
          presenter.executeScreenViewShow(presenter.tagScreenVersion);
        }
        Log.e("HDSEUpdateActivity", "升级完成");
      }

      @Override
      public void longTimesNoResponse() {
        // failedView shows a dialog, so it is posted to the UI thread; the other callbacks here
        // touch views without posting.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Log.e("HDSEUpdateActivity", "超时了");
            failedView();
          }
        });
      }

      @Override
      public void buddingV2() {

      }
    });
  }


  /**
   * Retry calls update directly. It skips parsing and the confirmation dialog and reuses whatever
   * mDevice already has loaded.
   */
  private void failedView() {
    DialogUtil.commonDialog2(NewBrushlessUpdateActivity.this, "注意",
            "升级失败，请重新升级", "重试", false,
            new DialogUtil.CommonDialogListener() {
              @Override
              public void onOk() {
                update();
              }

              @Override
              public void onCancel() {
              }
            }).show();
  }



  /**
   * Hides both version rows and their messages while the progress circle layout is visible.
   */
  private void updatingView() {
    upgradeing_layout.setVisibility(View.VISIBLE);
    txt_control_mes.setVisibility(View.GONE);
    txt_screen_mes.setVisibility(View.GONE);
    ly_screen.setVisibility(View.GONE);
    ly_control.setVisibility(View.GONE);
  }

  /**
   * Makes every message visible again; the presenter's follow-up show calls then hide the ones not
   * needed.
   */
  private void unDatingView() {
    upgradeing_layout.setVisibility(View.GONE);
    txt_control_mes.setVisibility(View.VISIBLE);
    txt_screen_mes.setVisibility(View.VISIBLE);
    ly_screen.setVisibility(View.VISIBLE);
    ly_control.setVisibility(View.VISIBLE);
  }
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the presenter's registration when the activity is destroyed.
    presenter.unregister();
  }
}
