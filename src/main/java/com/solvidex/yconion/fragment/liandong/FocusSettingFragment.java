/*
 * Shows a ruler and four buttons that drive focus on the Wendingqi object passed in through
 * setWendingqi. That object must be set before onCreateView, because building the view reads its
 * name. Three buttons call setMinFocus, setMaxFocus and startManualOperationFocus directly. Each
 * ruler value change is multiplied by ten, posted on the default EventBus and passed to
 * changeFocusValue.
 */
package com.solvidex.yconion.fragment.liandong;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.solvidex.base.BaseFragment;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.Wendingqi;
import com.zhzh.rulerlib.RulerView;

import org.greenrobot.eventbus.EventBus;

public class FocusSettingFragment extends BaseFragment {

    private Wendingqi wendingqi;
    private RulerView rulerView;
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;
    private boolean isSetFocus = false;
    private EditText editText;

    private int type;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_focus_setting, null);
        // type becomes 2 when the lowercased name contains "m2" or "3s", and 1 otherwise; for
        // example, a name "XYZ M2" lowercases to "xyz m2" and gives 2.
        if (wendingqi.getName().toLowerCase().contains("m2")) {
            type = 2;
        } else if (wendingqi.getName().toLowerCase().contains("3s")) {
            type = 2;
        } else {
            type = 1;
        }
        init(view);
        return view;
    }

    private void init(View view) {
        rulerView = view.findViewById(R.id.rulerView);
        btn1 = view.findViewById(R.id.btn1);
        btn2 = view.findViewById(R.id.btn2);
        btn3 = view.findViewById(R.id.btn3);
        btn4 = view.findViewById(R.id.btn4);
        // 标尺滑动时 父布局不拦截触摸事件
        rulerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false below leaves the event to the ruler itself, so it still scrolls;
                // the parent is only kept from intercepting between press and release.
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
        btn1.setOnClickListener(v -> {
            wendingqi.setMinFocus();
        });
        btn2.setOnClickListener(v -> {
            wendingqi.setMaxFocus();
        });
        btn3.setOnClickListener(v -> {
            wendingqi.startManualOperationFocus();
        });
        btn4.setOnClickListener(v -> {
        });
        rulerView.setOnValueChangedListener(new RulerView.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The ruler value is scaled by ten before use, so a ruler value of 20 becomes a
                // focus value of 200 in both the EventBus message and the device call.
                int focusValue = value * 10;
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVEN_FOCUS_POINT, focusValue));
                wendingqi.changeFocusValue(focusValue);
                Log.e("FocusSetting", "rulerView : " + value);
            }
        });
        // Places the ruler at 200 when the view is built, before the user touches it.
        rulerView.scrollToValue(200);
    }

    /**
     * Must be called before the view is created: onCreateView reads the name, and the min, max,
     * manual and ruler listeners call this object without a null check.
     */
    public void setWendingqi(Wendingqi wendingqi) {
        this.wendingqi = wendingqi;
    }
}
