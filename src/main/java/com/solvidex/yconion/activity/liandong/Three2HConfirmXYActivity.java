/*
 * Lets the user choose which of two linked holders takes the X role before moving on to the
 * two-holder AB screen. onCreate reads both holders from the LiandongManager singleton and
 * connects the first one. The arrow images jog that holder while they are pressed. The radio
 * buttons write either the original pair or a swapped pair back into the manager. Next opens
 * ThreeLianDong2HABActivity for a result, and onDestroy disconnects the holder connected in
 * onCreate.
 */
package com.solvidex.yconion.activity.liandong;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvidex.base.BaseActivity;
import com.solvidex.yconion.R;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.HDSE;
import com.solvidex.yconion.model.HolderV2;
import com.solvidex.yconion.model.HolderV2_Y;

public class Three2HConfirmXYActivity extends BaseActivity implements View.OnTouchListener {
    @BindView(R.id.left_image)
    ImageView left_image;
    @BindView(R.id.right_image)
    ImageView right_image;
    @BindView(R.id.rb_X)
    RadioButton rb_X;
    @BindView(R.id.rb_Y)
    RadioButton rb_Y;
    @BindView(R.id.next_btn)
    Button next_btn;

    private LiandongManager liandongManager;
    private HDSE hdse;
    private HolderV2 holder;
    private HolderV2_Y holderV2_y;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding runs after super.onCreate because the binder looks up each id under the window's
        // decor view, so the layout must already be in place.
        ButterKnife.bind(this);
        liandongManager = LiandongManager.getInstance();
        hdse = liandongManager.getHdse();
        holder = liandongManager.getHolderV2();
        // Paired with disconnect in onDestroy; the jog images drive this same object for the whole
        // lifetime of the screen.
        holder.connect();
        holderV2_y = liandongManager.getHolderV2_Y();
        initView();
    }

    private void initView() {
        left_image.setOnTouchListener(this);
        right_image.setOnTouchListener(this);
        rb_X.setOnClickListener(this::onRadioButtonClicked);
        rb_Y.setOnClickListener(this::onRadioButtonClicked);
    }

    public void onRadioButtonClicked(View view) {
        switch (view.getId()) {
            case R.id.rb_X:
                // Restores the pair exactly as it was read in onCreate, undoing an earlier rb_Y
                // choice; this works because the fields here are never reassigned.
                liandongManager.setHolderV2(holder);
                liandongManager.setHolderV2_Y(holderV2_y);
                break;

            case R.id.rb_Y:
                // Swap the roles of the two holders
                liandongManager.setHolderV2(new HolderV2(holderV2_y.getName(), holderV2_y.getMac(), this));
                liandongManager.setHolderV2_Y(new HolderV2_Y(holder.getName(), holder.getMac(), this));
                break;
        }
    }

    public void toLeftClick(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            left_image.setImageResource(R.mipmap.icon_holder_ab_l_b);
            // The opposite button is disabled while this one is held, so only one move command
            // runs at a time until ACTION_UP or ACTION_CANCEL stops it.
            holder.moveOne(30000);
            right_image.setEnabled(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            left_image.setImageResource(R.mipmap.icon_holder_ab_l_g);
            holder.stop();
            right_image.setEnabled(true);
        }
    }

    public void toRightClick(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            right_image.setImageResource(R.mipmap.icon_holder_ab_r_b);
            holder.moveOne(-30000);
            left_image.setEnabled(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            right_image.setImageResource(R.mipmap.icon_holder_ab_r_g);
            holder.stop();
            left_image.setEnabled(true);
        }
    }

    public void nextClick(View view) {
        // onActivityResult checks request code 10086 to decide whether to close this screen.
        startActivityForResult(new Intent(Three2HConfirmXYActivity.this, ThreeLianDong2HABActivity.class), 10086);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return that carries an Intent closes this screen,
        // while a child that finishes without result data leaves it open.
        if (data != null) {
            if (requestCode == 10086) {
                finish();
            }
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_three2_h_confirm_x_y;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.left_image:
                toLeftClick(event);
                break;
            case R.id.right_image:
                toRightClick(event);
        }
        return true;
    }

    public void backClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        holder.disconnect();
    }
}
