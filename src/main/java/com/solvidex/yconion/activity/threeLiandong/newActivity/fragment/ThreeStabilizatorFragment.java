/*
 * Turns drags on two on-screen controls into speed commands for a stabilizer device. The two-axis
 * Wheel reports x/y through this fragment's own WheelMoveListener methods, and the horizontal
 * wheel reports z through an anonymous listener. All three speeds are kept in fields, so each
 * moveWheel call sends the latest value for every axis. initStabilizator must be called before the
 * view is created, because initView reads the device name to choose the scaling type. Releasing a
 * control zeroes only its own axes and sends the matching stop calls.
 */
package com.solvidex.yconion.activity.threeLiandong.newActivity.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvidex.base.BaseFragment;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.Wendingqi;
import com.solvidex.yconion.view.Wheel;
import com.solvidex.yconion.view.WheelHorizontal;

public class ThreeStabilizatorFragment extends BaseFragment implements Wheel.WheelMoveListener {

    private View mview;
    @BindView(R.id.wheel)
    Wheel wheel;
    @BindView(R.id.img_reset)
    ImageView img_reset;
    @BindView(R.id.horizontalwheel)
    WheelHorizontal horizontalwheel;
    /**
     * Device that receives the commands. Every command call checks it for null, but initView
     * dereferences it without a check.
     */
    private Wendingqi wendingqi;
    /*速度*/
    private int xSpeed;
    private int ySpeed;
    private int zSpeed;

    /**
     * Set to 2 when the device name contains "m2" in any letter case, otherwise 1. It selects the
     * sign and gain used in onDown and onMove.
     */
    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mview = inflater.inflate(R.layout.fragment_three_stahbilizator, null);
        // Views must be bound before initView, which attaches listeners to them.
        ButterKnife.bind(this, mview);
        initView();
        return mview;
    }


    /**
     * 初始化View
     */
    private void initView() {
        // For example, a name such as "XM2-Pro" lowercases to "xm2-pro", which contains "m2", so
        // type becomes 2.
        if (wendingqi.getName().toLowerCase().contains("m2")) {
            type = 2;
        } else
            type = 1;

        wheel.setListener(this);
        horizontalwheel.setListener(new WheelHorizontal.WheelMoveListener() {
            @Override
            public void onDown(float dx) {
                // The speed scales with the drag and its sign is inverted. For example, dx = 0.5
                // gives -1024, and the int cast truncates toward zero.
                zSpeed = (int) (-2048.0f * dx);
                if (wendingqi != null)
                    wendingqi.moveWheel(xSpeed, ySpeed, zSpeed);
            }

            @Override
            public void onMove(float dx) {
                zSpeed = (int) (-2048.0f * dx);
                if (wendingqi != null)
                    wendingqi.moveWheel(xSpeed, ySpeed, zSpeed);
            }

            @Override
            public void onUp() {
                // Only z is cleared here. The x/y speeds from the joystick are left as they are.
                zSpeed = 0;
                if (wendingqi != null)
                    wendingqi.stopMoveZ();
            }
        });
        img_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wendingqi != null)
                    wendingqi.reset();
            }
        });
    }

    /**
     * 初始化设备数据
     *
     * @param wendingqi
     */
    public void initStabilizator(Wendingqi wendingqi) {
        this.wendingqi = wendingqi;
    }


    /**
     * 方向操纵杆按下
     */
    @Override
    public void onDown(float dx, float dy) {
        if (type == 1) {
            // Type 1 inverts both axes. For example, dx = 0.5 and dy = -0.2 give xSpeed -300 and
            // ySpeed 60.
            xSpeed = (int) (-600.0f * dx);
            ySpeed = (int) (-300.0f * dy);
        } else if (type == 2) {
            // Type 2 keeps the signs and uses a larger x gain. For example, dx = 0.5 gives xSpeed
            // 400.
            xSpeed = (int) (800.0f * dx);
            ySpeed = (int) (300.0f * dy);
            Log.e("LiandongABPoint", "m2 move wheel");
        }
        // The current zSpeed from the horizontal wheel is sent along unchanged.
        if (wendingqi != null)
            wendingqi.moveWheel(xSpeed, ySpeed, zSpeed);
    }

    /**
     * 方向操纵杆移动中
     */
    @Override
    public void onMove(float dx, float dy) {
        if (type == 1) {
            xSpeed = (int) (-600.0f * dx);
            ySpeed = (int) (-300.0f * dy);
        } else if (type == 2) {
            xSpeed = (int) (800.0f * dx);
            ySpeed = (int) (300.0f * dy);
        }
        if (wendingqi != null)
            wendingqi.moveWheel(xSpeed, ySpeed, zSpeed);
    }

    /**
     * 方向操纵杆放开
     */
    @Override
    public void onUp() {
        // Clears x and y only, so z keeps moving if the horizontal wheel is still held.
        xSpeed = 0;
        ySpeed = 0;
        if (wendingqi != null) {
            wendingqi.stopMoveX();
            wendingqi.stopMoveY();
        }
    }



}
