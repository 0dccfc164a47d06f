/*
 * Edits one delay configuration passed in the launching intent. Four number pickers show its frame
 * rate, interval, total seconds and delay, and each picker's selection callback writes into the
 * shared DelayBean and refreshes the derived labels. Tapping a picker opens a settings dialog
 * seeded from the bean, and the confirmed value is pushed back into the picker. The type extra (2
 * when absent) decides whether the bottom buttons save and delete an existing entry or create a
 * new named one and cancel. Leaving the screen always opens the list screen and finishes this one.
 */
package com.solvidex.yconion.activity.slideway;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvidex.base.BaseActivity;
import com.solvidex.commonview.CircleProgress;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.DelayBean;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.view.IntPicker;

public class DelayItemEditActivity extends BaseActivity {
    private TextView itemTitleText;
    private TextView mAllTime;
    /**
     * Mode read from the intent. With 2 the complete button is hidden, the second button deletes
     * and renaming is allowed; any other value shows the complete button and turns the second
     * button into cancel.
     */
    private int type;

    private IntPicker fpsPicker;
    private IntPicker intPicker;
    private IntPicker totalPicker;
    private IntPicker delayPicker;
    private CircleProgress circleProgress;

    private TextView mTakeCount;
    private TextView mSaveBtn;
    private TextView mCDBtn;
    private TextView mResetBtn;
    private TextView completeBtn;

    /**
     * The bean being edited. The change methods mutate it in place and saveNew/deleteBean act on
     * it, so every listener and button shares this one instance.
     */
    private DelayBean mDelayBean;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The caller must supply this extra, since initView reads the bean's name straight away.
        mDelayBean = (DelayBean) getIntent().getSerializableExtra("DelayBean");
        // Defaults to 2, the existing-entry mode, when the extra is absent.
        type = getIntent().getIntExtra("type", 2);
        initView();
    }

    private void initView() {

        completeBtn = findViewById(R.id.complete_btn);

        mSaveBtn = findViewById(R.id.save_txt);
        mCDBtn = findViewById(R.id.delete_txt);

        if(type == 2)
        {
            completeBtn.setVisibility(View.GONE);
            mCDBtn.setText(R.string.common_delete);
        }
        else
        {
            completeBtn.setVisibility(View.VISIBLE);
            mCDBtn.setText(R.string.common_cancel);
        }

        itemTitleText = findViewById(R.id.item_title);
        itemTitleText.setText(mDelayBean.getName());

        mAllTime = findViewById(R.id.time_txt);
        // Shows total seconds as minutes:seconds without zero padding; for example, a total of 125
        // gives 2:5.
        mAllTime.setText((mDelayBean.getTotal()/60)+":"+(mDelayBean.getTotal()%60));
        fpsPicker = findViewById(R.id.fre_picker);
        intPicker = findViewById(R.id.int_time_picker);
        totalPicker = findViewById(R.id.total_sec_picker);
        delayPicker = findViewById(R.id.delay_time_picker);
        circleProgress = findViewById(R.id.circle_progress);
        mTakeCount = findViewById(R.id.take_count_label);
        mResetBtn = findViewById(R.id.reset_txt);

        // Tapping opens a numeric dialog seeded from the bean's current value. Confirming only
        // moves the picker; the bean is written by the selection listener registered next.
        fpsPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.settingDialog(mContext, mDelayBean.getFps(), R.string.delay_fps, "fps", new DialogUtil.SettingDialogListener() {
                    @Override
                    public void onOk(int i) {
                        fpsPicker.setCurrentShow(i);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
        // fpsChange is reached only through this callback, so picker selections are what update
        // the bean and the shot count.
        fpsPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int i) {
                fpsChange(i);
            }
        });
        intPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.settingDialog(mContext, mDelayBean.getInterval(), R.string.delay_int, "s", new DialogUtil.SettingDialogListener() {
                    @Override
                    public void onOk(int i) {
                        intPicker.setCurrentShow(i);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
        intPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int i) {
                intervalChange(i);
            }
        });
        totalPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.settingDialog(mContext, mDelayBean.getTotal(), R.string.delay_total, "s", new DialogUtil.SettingDialogListener() {
                    @Override
                    public void onOk(int i) {
                        totalPicker.setCurrentShow(i);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
        totalPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int i) {
                totalChange(i);
            }
        });
        delayPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.settingDialog(mContext, mDelayBean.getDelay(), R.string.delay_delay, "s", new DialogUtil.SettingDialogListener() {
                    @Override
                    public void onOk(int i) {
                        delayPicker.setCurrentShow(i);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
        delayPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int i) {
                delayChange(i);
            }
        });

        // Initial picker positions come from the bean and are set after all listeners are
        // attached.
        fpsPicker.setCurrentShow(mDelayBean.getFps());
        intPicker.setCurrentShow(mDelayBean.getInterval());
        // The take count is shown as stored in the bean rather than recomputed here.
        mTakeCount.setText("" + mDelayBean.getTakeCount());

        totalPicker.setCurrentShow((mDelayBean.getTotal()));
        delayPicker.setCurrentShow((mDelayBean.getDelay()));
    }

    /**
     * Stores the new frame rate and recomputes the take count as fps × total seconds; for example,
     * 25 fps over 10 s gives 250.
     */
    private void fpsChange(int fps)
    {
        mDelayBean.setFps(fps);

        mDelayBean.setTakeCount(mDelayBean.getFps()*mDelayBean.getTotal());

        mTakeCount.setText("" + mDelayBean.getTakeCount());
    }
    /**
     * Stores the new interval, then rewrites and redisplays the take count.
     */
    private void intervalChange(int int_time)
    {
        mDelayBean.setInterval(int_time);
        mDelayBean.setTakeCount(mDelayBean.getFps()*mDelayBean.getTotal());
        mTakeCount.setText("" + mDelayBean.getTakeCount());
    }
    /**
     * Stores the new total, then refreshes both the minutes:seconds label and the take count,
     * since both are derived from the total.
     */
    private void totalChange(int total)
    {
        mDelayBean.setTotal(total);
        mAllTime.setText((mDelayBean.getTotal()/60)+":"+(mDelayBean.getTotal()%60));
        mDelayBean.setTakeCount(mDelayBean.getFps()*mDelayBean.getTotal());
        mTakeCount.setText("" + mDelayBean.getTakeCount());
    }
    /**
     * Delay feeds neither label, so only the bean is updated.
     */
    private void delayChange(int delay)
    {
        mDelayBean.setDelay(delay);
    }

    private void startDelayListActivity()
    {
        Intent intent = new Intent(DelayItemEditActivity.this, DelayListActivity.class);
        startActivity(intent);
    }

    public void onBackClick(View view)
    {
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        startDelayListActivity();
        finish();
    }
    /**
     * Persists the bean through saveNew and leaves. The complete button is only visible when type
     * is not 2.
     */
    public void onCompleteClick(View view)
    {
        mDelayBean.saveNew();
        onBackPressed();
    }
    /**
     * For an existing entry (type 2), saving persists and leaves. Otherwise a create dialog asks
     * for a name, applies it to the bean and the title, and saves while staying on this screen.
     * Cancelling the dialog saves nothing.
     */
    public void onSaveClick(View view)
    {
        if (type == 2)
        {
            mDelayBean.saveNew();
            onBackPressed();
        }
        else {
            DialogUtil.createNewDialog(this, getResources().getText(R.string.dialog_create).toString(), mDelayBean.getName(), new DialogUtil.RenameDialogListener() {
                @Override
                public void onRename(String name) {
                    mDelayBean.setName(name);
                    itemTitleText.setText(mDelayBean.getName());
                    mDelayBean.saveNew();
                }

                @Override
                public void onCancel() {

                }
            }).show();
        }

    }
    /**
     * With type 2 the button deletes the stored entry and leaves. Otherwise it acts as cancel and
     * leaves without saving.
     */
    public void onCDClick(View view)
    {
        if (type == 2)
        {
            mDelayBean.deleteBean();
            onBackPressed();
        }
        else {
            onBackPressed();
        }

    }
    /**
     * Renaming is only allowed for type 2. The new name changes the bean and the title but is
     * stored only on a later save.
     */
    public void onChangeNameClick(View view)
    {
        if (type != 2)
        {
            return;
        }
        DialogUtil.renameDialog(this, mDelayBean.getName(), new DialogUtil.RenameDialogListener() {
            @Override
            public void onRename(String name) {
                mDelayBean.setName(name);
                itemTitleText.setText(mDelayBean.getName());
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }


    @Override
    public int getLayoutID() {
        return R.layout.activity_delayedit;
    }
}
