/*
 * Computes one angle of a triangle from three side lengths typed into ed1, ed2 and ed3, and shows
 * it in degrees in tx4. Each text watcher parses its own field into a, b or c and then calls
 * jisuan, so the label follows the latest valid edit while the other two sides keep their stored
 * values. The steering wheel records the last tag it reports and asks its parents not to intercept
 * drags. initTimer can set up a repeating countdown that drives the square progress bar.
 * ButterKnife binding in onCreate has to run before any listener is attached.
 */
package com.solvidex.yconion.activity.Hdse;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvidex.base.BaseActivity;
import com.solvidex.yconion.R;
import com.solvidex.yconion.utils.CountDownTimer;
import com.solvidex.yconion.view.SquareProgressBar;
import com.solvidex.yconion.view.SteeringWheel;
import com.solvidex.yconion.view.VerticalSeekBar;

public class TriangleActivity extends BaseActivity {
    @BindView(R.id.tx1)
    TextView tx1;
    @BindView(R.id.ed1)
    EditText ed1;
    @BindView(R.id.tx2)
    TextView tx2;
    @BindView(R.id.ed2)
    EditText ed2;
    @BindView(R.id.tx3)
    TextView tx3;
    @BindView(R.id.ed3)
    EditText ed3;
    @BindView(R.id.tx4)
    TextView tx4;
    @BindView(R.id.back_btn)
    ImageButton back_btn;
    @BindView(R.id.squareProgressBar)
    SquareProgressBar squareProgressBar;
    @BindView(R.id.speed_seek)
    VerticalSeekBar speed_seek;
    @BindView(R.id.blue_wheel)
    SteeringWheel blue_wheel;
    /**
     * Milliseconds: the field timer uses it as both its length and its tick interval, and
     * initTimer runs for five times it, 5000 ms.
     */
    public static final int OPERATETIME = 1000;
    private boolean y1;
    private boolean x1;
    /**
     * This timer has empty callbacks and only keeps the field from being null until initTimer
     * replaces it.
     */
    private CountDownTimer timer = new CountDownTimer(OPERATETIME, OPERATETIME) {
        @Override
        public void onFinish(long time) {
        }

        @Override
        public void onTick(long time) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled before its reference is dropped; once it is null, any later call
        // through timer throws NullPointerException.
        timer.cancel();
        timer = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initView and initBlueWheel, because those methods call into the
        // view fields, which stay null until ButterKnife assigns them.
        ButterKnife.bind(this);
        initView();
        initBlueWheel();
        speed_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Last tag reported by the wheel; onMove compares new tags against it.
     */
    private int flag2 = 0;

    private void initBlueWheel() {
        blue_wheel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and move ask every ancestor not to intercept touches, so a scrolling parent
                // cannot take over a drag on the wheel; up withdraws that request.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 当手指离开的时候.让父控件不再拦截TouchEvent事件
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event unconsumed, so the wheel's own touch handling
                // still receives it.
                return false;
            }
        });
        blue_wheel.setListener(new SteeringWheel.WheelMoveListener() {
            @Override
            public void onDown(int tag) {
                flag2 = tag;
            }

            @Override
            public void onMove(int tag) {
                // A move that repeats the last tag returns early; only a change of tag updates
                // flag2.
                if (flag2 == tag) {
                    return;
                }
                flag2 = tag;

            }

            @Override
            public void onUp() {

            }
        });
    }

    private void initTimer() {
        timer = new CountDownTimer(5 * OPERATETIME, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Progress is time finished over total time, scaled to 0–100: 2500 ms finished of
                // 5000 gives 0.5 and setProgress(50). The 50 ms interval gives about 100 updates
                // per run.
                long count = timer.getmMillisInFuture();
                long fin = timer.getmMillisFinished();

                long int_count = (int) count;
                float f = (float) fin / int_count;
                squareProgressBar.setProgress((int) (f * 100));
            }

            @Override
            public void onFinish(long time) {
                // On finish the bar is forced to 100, then the same timer gets 5 * OPERATETIME
                // again and restarts, so the countdown repeats until it is cancelled.
                squareProgressBar.setProgress(100);
                timer.setNewTimer(5 * OPERATETIME);
                timer.start();
            }
        };
    }

    private void initView() {
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ed1.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, such as after deleting every digit, is skipped, so a keeps its last
                // value and no angle is recomputed. parseInt accepts only whole numbers, and text
                // like "-" or "1.5" is ignored, so a keeps its last value.
                if (!ed1.getText().toString().trim().equals(null) && !ed1.getText().toString().trim().equals("")) {
                    try {
                        a = Integer.parseInt(ed1.getText().toString().trim());
                        jisuan();
                    } catch (NumberFormatException e) {
                    }
                }
            }
        });
        ed2.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rules as ed1: empty or non-integer text leaves b unchanged.
                if (!ed2.getText().toString().trim().equals(null) && !ed2.getText().toString().trim().equals("")) {
                    try {
                        b = Integer.parseInt(ed2.getText().toString().trim());
                        jisuan();
                    } catch (NumberFormatException e) {
                    }
                }
            }
        });
        ed3.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!ed3.getText().toString().trim().equals(null) && !ed3.getText().toString().trim().equals("")) {
                    // c is a double and is parsed as one, so fractional lengths are accepted.
                    try {
                        c = Double.parseDouble(ed3.getText().toString().trim());
                        jisuan();
                    } catch (NumberFormatException e) {
                    }
                }
            }
        });
    }

    /**
     * All three sides start at 1, so the first valid edit is computed against ones for the other
     * two sides: a=2 gives cosA = (1+4-1)/4 = 1 and an angle of 0.
     */
    int a = 1, b = 1;
    double c = 1d;
    String TAG = "TriangleActivity";

    public void jisuan() {
        // Law of cosines for the angle between sides a and c, opposite side b: for a=3, b=4 and
        // c=5, cosA = (25+9-16)/30 = 0.6, about 53.13 degrees. a*a and b*b are int products, so
        // they overflow above 46340 before being widened to double. Sides that cannot form a
        // triangle push cosA outside [-1, 1], and acos returns NaN; a or c of 0 makes the divisor
        // zero, which also ends in NaN.
        double cosA = (c * c + a * a - b * b) / (c * 2 * a);
        double angle = Math.acos(cosA) * 180 / Math.PI;//弧度转角度
        // The double is shown unformatted, for example 53.13010235415599, or NaN in the cases
        // above.
        tx4.setText(angle + "");
    }

    @Override
    public int getLayoutID() {
        // Layout resource handed to BaseActivity.
        return R.layout.activity_triangle;
    }
}
