/*
 * Builds the slide-out side menu, where a bottom radio group switches among a device list, a mode
 * panel and a channel/group panel. The effect tab opens the help screen instead. The channel grid
 * offers channels 1 to 12 and the group grid offers groups A to F. Picking one stores it on the
 * current connected device and, when that device is connected, sends both values. The list edit
 * button puts every device row into edit mode, and hiding the menu resets it to the device tab
 * with editing off. setTongFen lets outside code sync the grid highlights with a device's 1-based
 * channel and group.
 */
package com.solvidex.yconion.view.toastlightview;

import android.content.Context;

import com.solvidex.view.MyRadioGroup;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.toastlight.HelpActivity;
import com.solvidex.yconion.activity.toastlight.ToastLightMainActivity;
import com.solvidex.yconion.adapter.ChannelTagAdapter;
import com.solvidex.yconion.model.toastlight.EventBusMessage;
import com.solvidex.yconion.model.toastlight.Light;
import com.solvidex.yconion.model.toastlight.RootDevice;
import com.solvidex.yconion.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class LeftMenuView extends ConstraintLayout {

    private Context mContext;
    private MyRadioGroup mRadioGroup;
    private LinearLayout wifiListLayout;
    private LinearLayout bluetoothListLayout;
    private View bottomNavView;
    private LinearLayout groupLinearLayout;
    private ScrollView deviceScrollView;
    private LinearLayout sediaoLayout;

    private ImageView listEditImageView;
    private GridView groupGridView;
    private GridView channelGridView;
    private ChannelTagAdapter groupAdapter;
    private ChannelTagAdapter channelAdapter;

    private ArrayList<HashMap<String, Object>> channelList;
    private ArrayList<HashMap<String, Object>> groupList;

    private RadioButton buChangRadio;

    private boolean isListEdit;

    public LeftMenuView(Context context) {
        super(context);
        initView(context);
    }

    public LeftMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LeftMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;

        // Inflates the layout into this view, then looks up the children and wires listeners.
        // After that it fills the device lists and creates the two grid adapters, which the grid
        // click handlers use.
        LayoutInflater.from(context).inflate(R.layout.view_left_devicelist,this);

        deviceScrollView = findViewById(R.id.device_listscroll);
        sediaoLayout = findViewById(R.id.sediao_layout);
        mRadioGroup = findViewById(R.id.bottom_itemlayout);
        mRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

        wifiListLayout = findViewById(R.id.wifi_listlayout);
        bluetoothListLayout = findViewById(R.id.bluetooth_listlayout);

        bottomNavView = findViewById(R.id.bottom_navview);

        listEditImageView = findViewById(R.id.listedit_img);
        listEditImageView.setOnClickListener(btnOnClickListener);

        groupLinearLayout = findViewById(R.id.channel_layout);

        channelGridView = findViewById(R.id.tongdao_gridview);
        channelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The highlight moves at once, even with no connected device. Grid position is
                // 0-based while the device channel is 1-based: tapping the third cell (position 2)
                // sets channel 3, and the send carries the current group unchanged.
                channelAdapter.setCurrentSelect(position);
                RootDevice device = RootDevice.getCurrentConnectDevice();
                if (device != null) {
                    device.setChannel(position+ 1);
                    if (device.isDeviceConnected()) {
                        device.sendChannelChange(device.getChannel(), device.getGroup());
                        // The Handler binds to the looper of the thread running this listener, the
                        // UI thread. After 500 ms it reapplies the tapped position, so that
                        // becomes the final highlight even if setTongFen or other code moves it
                        // within that half second.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                channelAdapter.setCurrentSelect(position);
                            }
                        }, 500);

                    }
                }
            }
        });
        groupGridView = findViewById(R.id.fenzu_gridview);
        groupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Mirrors the channel grid: position 0 becomes group 1, shown as A. The send
                // carries the current channel with the new group.
                groupAdapter.setCurrentSelect(position);
                RootDevice device = RootDevice.getCurrentConnectDevice();
                if (device != null) {
                    device.setGroup(position + 1);
                    if (device.isDeviceConnected()) {
                        device.sendChannelChange(device.getChannel(), device.getGroup());
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                groupAdapter.setCurrentSelect(position);
                            }
                        }, 500);

                    }
                }
            }
        });

        buChangRadio = findViewById(R.id.rb_tab_mode);

        refreshWifiList();
        refreshBluetoothList();
        initChannelData();
        initGroupData();

    }

    private void initChannelData() {
        channelList = new ArrayList<HashMap<String, Object>>();
        // Labels are the strings "1" to "12", so the twelve cells map to channels 1 through 12.
        for(int i=1; i<=12; i++){
            HashMap<String, Object> dict = new HashMap<String, Object>();
            dict.put("name", i + "");
            channelList.add(dict);

        }

        channelAdapter = new ChannelTagAdapter(mContext, channelList,
                R.layout.item_channel_tag,
                new String[] { "name" },
                new int[] { R.id.item_text});
        channelGridView.setAdapter(channelAdapter);
    }


    private void initGroupData() {
        groupList = new ArrayList<HashMap<String, Object>>();
        for(int i=0; i<6; i++){
            HashMap<String, Object> dict = new HashMap<String, Object>();
            // 0x41 is ASCII 'A', so i from 0 to 5 gives labels A to F, stored as Character values;
            // group 1 is A and group 6 is F.
            dict.put("name", (char) (0x41+i));
            groupList.add(dict);

        }

        groupAdapter = new ChannelTagAdapter(mContext, groupList,
                R.layout.item_channel_tag,
                new String[] { "name" },
                new int[] { R.id.item_text });
        groupGridView.setAdapter(groupAdapter);
    }

    private MyRadioGroup.OnCheckedChangeListener onCheckedChangeListener = new MyRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(MyRadioGroup radioGroup, int i) {
            // Each of the three panel tabs shows exactly one of deviceScrollView, sediaoLayout and
            // groupLinearLayout and hides the other two. The effect tab leaves the panels as they
            // are and posts the menu-close message before HelpActivity starts.
            switch (i) {
                case R.id.rb_tab_color:
                    deviceScrollView.setVisibility(View.VISIBLE);
                    sediaoLayout.setVisibility(View.GONE);
                    groupLinearLayout.setVisibility(View.GONE);

                    break;
                case R.id.rb_tab_channel:
                    deviceScrollView.setVisibility(View.GONE);
                    sediaoLayout.setVisibility(View.GONE);
                    groupLinearLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.rb_tab_mode:
                    deviceScrollView.setVisibility(View.GONE);
                    sediaoLayout.setVisibility(View.VISIBLE);
                    groupLinearLayout.setVisibility(View.GONE);

                    break;
                case R.id.rb_tab_effect:
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DISABLE_LEFTMENU));
                    Intent intent = new Intent(mContext, HelpActivity.class);
                    ContextCompat.startActivity(mContext, intent, null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Swaps the header icon between check and edit, then pushes the mode into every row of both
     * lists. Each child of wifiListLayout and bluetoothListLayout is cast to DeviceItemView, so
     * only such rows may be added there.
     */
    private void setListEdit(boolean listEdit) {
        isListEdit = listEdit;
        if (listEdit) {
            listEditImageView.setImageResource(R.mipmap.icon_check);
        } else {
            listEditImageView.setImageResource(R.mipmap.icon_edit);
        }
        for (int i = 0; i < wifiListLayout.getChildCount(); i++) {
            DeviceItemView _itemView = (DeviceItemView) wifiListLayout.getChildAt(i);
            _itemView.setEdit(listEdit);
        }
        for (int i = 0; i < bluetoothListLayout.getChildCount(); i++) {
            DeviceItemView _itemView = (DeviceItemView) bluetoothListLayout.getChildAt(i);
            _itemView.setEdit(listEdit);
        }
    }

    /**
     * Rebuilds the Wi-Fi list from scratch with a single row for a new Light. The row is created
     * with canEdit false, so it never offers renaming. setDevice runs before the row is attached,
     * so the device is in place before the row can receive connection messages.
     */
    private void refreshWifiList() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        wifiListLayout.removeAllViews();

        DeviceItemView _wifiItemView = new DeviceItemView(mContext,false);
        _wifiItemView.setName(mContext.getResources().getString(R.string.str_toastLight));
        RootDevice wifidevice = new Light();
        _wifiItemView.setDevice(wifidevice);
        wifiListLayout.addView(_wifiItemView, params);
    }

    private void refreshBluetoothList() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bluetoothListLayout.removeAllViews();

    }

    /**
     * Maps page tags to tabs: 0 opens the device list, 1 the mode panel and 2 the channel/group
     * panel. Any other value leaves the current tab checked.
     */
    public void showPage(int tag) {
        if (tag == 0) {
            mRadioGroup.check(R.id.rb_tab_color);
        } else if (tag == 1) {
            mRadioGroup.check(R.id.rb_tab_mode);
        } else if (tag == 2) {
            mRadioGroup.check(R.id.rb_tab_channel);
        }
    }

    /**
     * Takes 1-based values, as stored on the device, and converts them to grid positions. For
     * example, channel 5 and group 2 highlight the fifth channel cell and cell B.
     */
    public void setTongFen(int channel, int group){
        channelAdapter.setCurrentSelect(channel - 1);
        groupAdapter.setCurrentSelect(group - 1);
    }

    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.listedit_img:
                    // Flips the flag, then reapplies it through setListEdit, so the icon and all
                    // rows follow the new state.
                    isListEdit = !isListEdit;
                    setListEdit(isListEdit);
                    break;
            }
        }
    };

    // The compensation mode tab stays hidden either way.
    public void showBuchang() {
        buChangRadio.setVisibility(View.GONE);
    }

    public void hideBuchang(){
        buChangRadio.setVisibility(View.GONE);
    }

    /**
     * Hiding the menu always returns it to the device tab and leaves list edit mode. Showing it
     * sizes the bottom filler to the system navigation bar: bottomNavView is visible only when the
     * device has a navigation bar that is currently not showing, and gone otherwise. This reads
     * ToastLightMainActivity.mActivity, so that static must be set before the menu is shown.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.GONE) {
            mRadioGroup.check(R.id.rb_tab_color);
            setListEdit(false);
        } else {
            if (bottomNavView != null) {
                if (ScreenUtils.isNavigationBarExist(ToastLightMainActivity.mActivity)) {
                    if (ScreenUtils.isNavigationBarShow(ToastLightMainActivity.mActivity.getWindowManager())) {
                        bottomNavView.setVisibility(GONE);
                    } else {
                        bottomNavView.setVisibility(VISIBLE);
                    }
                } else {
                    bottomNavView.setVisibility(GONE);
                }
            }
        }
    }
}
