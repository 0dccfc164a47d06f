/*
 * Turns drags on a two-axis wheel and a roll seek bar into pan, tilt and roll speeds for the
 * Wendingqi object set through setWendingqi. That object must be set before onCreateView, because
 * its name is read there. onCreateView derives a device type from the name; initView then finds
 * the views, and initData loads stored speed percentages and wires the listeners. The wheel and
 * seek bar share xSpeed, ySpeed, zSpeed and lastSendTime, so every moveWheel call carries all
 * three current axis speeds, and their throttled sends share one 80 ms window. refreshSpeed swaps
 * the percentages used for later calculations.
 */
package com.solvidex.yconion.fragment.liandong;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvidex.base.BaseFragment;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.Wendingqi;
import com.solvidex.yconion.utils.SPUtils;
import com.solvidex.yconion.view.Wheel;

public class StabilizerSettingFragment extends BaseFragment {

    private Wendingqi wendingqi;
    private SeekBar seekBar;
    private Wheel wheel;
    private ImageView resetImg;
    private TextView roll_txt;

    /**
     * Last computed speed for each axis; each listener overwrites only its own axes but sends all
     * three together.
     */
    private int xSpeed;
    private int ySpeed;
    private int zSpeed;

    /**
     * Selects the sign and magnitude table used by the wheel listener and the roll sign flip; its
     * values 1 to 7 come from the name checks in onCreateView.
     */
    private int type;

    private String nameL;
    private String nameU;

    /**
     * Percent multipliers read from preferences, where 100 means unscaled; refreshSpeed can
     * replace them.
     */
    private int panAxisSpeed;

    private int tiltAxisSpeed;

    private int rollAxisSpeed;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stabilizer_setting, null);
        nameL = wendingqi.getName().toLowerCase();
        nameU = wendingqi.getName().toUpperCase();
        // Checks run in order and the first match wins, mixing lowercase and uppercase copies of
        // the name; a name matching none of them falls to type 1. For example, a name whose
        // uppercase form contains "Q3" and none of the earlier strings gets type 3.
        if (nameL.contains("m2")) {
            type = 2;
        } else if (nameL.contains("3s")) {
            type = 2;
        } else if (nameU.contains("M3")) {
            type = 2;
        } else if (nameL.contains("weebill 2")) {
            type = 2;
        } else if (nameL.contains("weebill 3")) {
            type = 2;
        } else if (nameU.contains("Q2")) {
            type = 3;
        } else if (nameU.contains("Q3")) {
            type = 3;
        } else if (nameU.contains("SMOOTH-4")) {
            type = 4;
        } else if (nameU.contains("SV2")) {
            type = 5;
        } else if (nameU.contains("ISX")) {
            type = 5;
        } else if (nameU.contains("SX2")) {
            type = 5;
        } else if (nameU.contains("FY")) {
            type = 6;
        } else if (nameU.contains("SMOOTH-5")) {
            type = 7;
        } else {
            type = 1;
        }
        initView(view);
        initData();
        return view;
    }

    public void setWendingqi(Wendingqi wendingqi) {
        this.wendingqi = wendingqi;
    }

    private void initView(View view) {
        resetImg = view.findViewById(R.id.img_reset);
        wheel = view.findViewById(R.id.wheel);
        seekBar = view.findViewById(R.id.pan_speed_seek);
        roll_txt = view.findViewById(R.id.roll_txt);
    }


    /**
     * Timestamp of the last throttled moveWheel send, shared by the wheel's onMove and the seek
     * bar's onProgressChanged; onDown sends without updating it.
     */
    private long lastSendTime;

    private void initData() {
        // Stored values are strings defaulting to "100"; Integer.parseInt throws
        // NumberFormatException if a stored value is not an integer.
        String readPanSpeed = SPUtils.getString(getContext(),"panSpeed","100");
        panAxisSpeed  = Integer.parseInt(readPanSpeed);
        String tilt = SPUtils.getString(getContext(),"tiltSpeed","100");
        tiltAxisSpeed = Integer.parseInt(tilt);
        String rollAxisSpeedString = SPUtils.getString(getContext(),"rollSpeed","100");
        rollAxisSpeed = Integer.parseInt(rollAxisSpeedString);
        resetImg.setOnClickListener(v -> {
            resetWenDingQi();
        });
        // These are exact comparisons against the uppercased name, unlike the substring checks
        // that set type; a match hides the roll seek bar and its label.
        if (nameU.equals("ZHIYUN SMOOTH-4") || nameU.equals("ZHIYUN SMOOTH-X") || nameU.equals("ZHIYUN SMOOTH-Q3")) {
            seekBar.setVisibility(View.GONE);
            roll_txt.setVisibility(View.GONE);
        } else if (nameU.equals("FY-SCORP")) {
            seekBar.setVisibility(View.GONE);
            roll_txt.setVisibility(View.GONE);

        } else if (nameU.equals("SV2")) {
            seekBar.setVisibility(View.GONE);
            roll_txt.setVisibility(View.GONE);

        } else if (nameU.equals("ISX")) {
            seekBar.setVisibility(View.GONE);
            roll_txt.setVisibility(View.GONE);

        } else if (nameU.equals("SX2")) {
            seekBar.setVisibility(View.GONE);
            roll_txt.setVisibility(View.GONE);
        }
        wheel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false keeps the event flowing to the wheel itself; the parent is
                // barred from intercepting only between press and release, so a scrolling
                // container does not steal the drag.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        wheel.setListener(new Wheel.WheelMoveListener() {
            @Override
            public void onDown(float valueLEFT_RIGHT, float valueUP_DOWN) {
                // Each type pairs a sign and a base magnitude per axis, scaled by the percentage.
                // For example, type 1 with valueLEFT_RIGHT 0.5 and panAxisSpeed 50 gives -600 *
                // 0.5 * 50 / 100 = -150; the product is a float and the cast truncates toward
                // zero.
                if (type == 1) {
                    xSpeed = (int) (-600 * valueLEFT_RIGHT * panAxisSpeed / 100);
                    ySpeed = (int) (-300 * valueUP_DOWN *tiltAxisSpeed / 100);
                } else if (type == 2) {
                    xSpeed = (int) (600 * valueLEFT_RIGHT* panAxisSpeed / 100);
                    ySpeed = (int) (300 * valueUP_DOWN * tiltAxisSpeed / 100);
                    Log.e("LiandongABPoint", "m2 move wheel");
                } else if (type == 3) {
                    xSpeed = (int) (600 * valueLEFT_RIGHT * panAxisSpeed / 100);
                    ySpeed = (int) (-300 * valueUP_DOWN * tiltAxisSpeed / 100);
                    Log.e("LiandongABPoint", "Q2 move wheel");
                } else if (type == 4) {
                    xSpeed = (int) (600 * valueLEFT_RIGHT * panAxisSpeed / 100);
                    ySpeed = (int) (-300 * valueUP_DOWN * tiltAxisSpeed / 100);
                    Log.e("LiandongABPoint", "x move wheel");
                } else if (type == 5) {
                    xSpeed = (int) (500 * valueLEFT_RIGHT * panAxisSpeed / 100);
                    ySpeed = (int) (-500 * valueUP_DOWN * tiltAxisSpeed / 100);
                } else if (type == 6) {
                    xSpeed = (int) (-255 * valueLEFT_RIGHT * panAxisSpeed / 100);
                    ySpeed = (int) (-255 * valueUP_DOWN * tiltAxisSpeed / 100);
                } else if (type == 7) {
                    xSpeed = (int) (600 * valueLEFT_RIGHT * panAxisSpeed / 100);
                    ySpeed = (int) (300  * valueUP_DOWN * tiltAxisSpeed / 100);
                }
                // The first touch is sent at once, without checking or updating lastSendTime.
                if (wendingqi != null) {
                    wendingqi.moveWheel(xSpeed, ySpeed, zSpeed);
                }
            }

            @Override
            public void onMove(float valueLEFT_RIGHT, float valueUP_DOWN) {
                // Repeats the onDown coefficient table; the two agree for every type.
                if (type == 1) {
                    xSpeed = (int) (-600 * valueLEFT_RIGHT * panAxisSpeed / 100);
                    ySpeed = (int) (-300 * valueUP_DOWN * tiltAxisSpeed / 100);
                } else if (type == 2) {
                    xSpeed = (int) (600 * valueLEFT_RIGHT* panAxisSpeed / 100);
                    ySpeed = (int) (300 * valueUP_DOWN * tiltAxisSpeed / 100);
                } else if (type == 3) {
                    xSpeed = (int) (600 * valueLEFT_RIGHT * panAxisSpeed / 100);
                    ySpeed = (int) (-300 * valueUP_DOWN * tiltAxisSpeed / 100);
                    Log.e("LiandongABPoint", "Q2 move wheel");
                } else if (type == 4) {
                    xSpeed = (int) (600 * valueLEFT_RIGHT * panAxisSpeed / 100);
                    ySpeed = (int) (-300 * valueUP_DOWN * tiltAxisSpeed / 100);
                    Log.e("LiandongABPoint", "x move wheel");
                } else if (type == 5) {
                    xSpeed = (int) (500 * valueLEFT_RIGHT * panAxisSpeed / 100);
                    ySpeed = (int) (-500 * valueUP_DOWN * tiltAxisSpeed / 100);
                } else if (type == 6) {
                    xSpeed = (int) (-255 * valueLEFT_RIGHT * panAxisSpeed / 100);
                    ySpeed = (int) (-255 * valueUP_DOWN * tiltAxisSpeed / 100);
                } else if (type == 7) {
                    xSpeed = (int) (600 * valueLEFT_RIGHT * panAxisSpeed / 100);
                    ySpeed = (int) (300 * valueUP_DOWN * tiltAxisSpeed / 100);
                }
                if (wendingqi != null) {
                    long time = System.currentTimeMillis();
                    // Sends only when more than 80 ms have passed since the last send. For
                    // example, after a send at 0, moves at 50 and 100 ms produce one send at 100;
                    // skipped speeds are overwritten, not queued.
                    if (time - lastSendTime > 80) {
                        lastSendTime = time;
                        wendingqi.moveWheel(xSpeed, ySpeed, zSpeed);
                    }
                }
            }

            @Override
            public void onUp() {
                Log.e("稳定器", "释放=----");
                // zSpeed is left as it is, so a roll set by the seek bar survives releasing the
                // wheel.
                xSpeed = 0;
                ySpeed = 0;
                if (wendingqi != null) {
                    wendingqi.stopMoveX();
                    wendingqi.stopMoveY();
                    // Names starting with FY keep their roll axis running on release; all others
                    // stop all three axes.
                    if (!wendingqi.getName().toUpperCase().startsWith("FY")) {
                        wendingqi.stopMoveZ();
                    }
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // setProgress clamps the thumb to 6..105; the rest of this call still uses the
                // original i.
                if (i < 6) {
                    seekBar.setProgress(6);
                } else if (i > 105) {
                    seekBar.setProgress(105);
                }
                // 55 is the centre: below it roll runs negative, above it positive, and at exactly
                // 55 zSpeed keeps its previous value. FY names use a base of 255 and others 300,
                // scaled by rollAxisSpeed in integer math; for example, rollAxisSpeed 50 below
                // centre gives -300 * 50 / 100 = -150.
                if(i < 55){
                    if(wendingqi.getName().toUpperCase().startsWith("FY")){
                        zSpeed = -255*rollAxisSpeed/100;
                    }else{
                        zSpeed = (-300 * rollAxisSpeed / 100);
                    }
                }else if(i > 55){
                    if(wendingqi.getName().toUpperCase().startsWith("FY")){
                        zSpeed =  255 * rollAxisSpeed / 100;
                    }else{
                        zSpeed= 300 * rollAxisSpeed / 100;
                    }
                }
                // Types 2 and 3 reverse roll direction, so i = 30 with rollAxisSpeed 100 sends
                // +300 instead of -300.
                if ((type == 2 || type == 3) && i != 55) {
                    zSpeed = -zSpeed;
                }
                Log.e("LiandongPointSet", "i:" + i + ", zSpeed:" + zSpeed);
                if (wendingqi != null) {
                    long time = System.currentTimeMillis();
                    // Shares the wheel's throttle, so a roll change within 80 ms of a wheel send
                    // is not sent until a later event.
                    if (time - lastSendTime > 80) {
                        lastSendTime = time;
                        wendingqi.moveWheel(xSpeed, ySpeed, zSpeed);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snaps the bar back to its centre of 55 and zeroes roll; for FY names only roll
                // is stopped, while for others pan and tilt are stopped as well.
                seekBar.setProgress(55);
                zSpeed = 0;
                if (wendingqi != null) {
                    wendingqi.stopMoveZ();
                    if(!wendingqi.getName().toUpperCase().startsWith("FY")){
                        wendingqi.stopMoveX();
                        wendingqi.stopMoveY();
                    }
                }
            }
        });
    }

    private void resetWenDingQi() {
        wendingqi.reset();
    }

    /**
     * Replaces the percentages used by later wheel and seek bar calculations; speeds already
     * computed stay until the next event, and nothing is written back to preferences here.
     */
    public void refreshSpeed(int pan, int tilt, int roll) {
        panAxisSpeed = pan;
        tiltAxisSpeed = tilt;
        rollAxisSpeed = roll;
    }
}
