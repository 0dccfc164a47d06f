/*
 * Shows the stored devices of one category, or of every category when the category is 0, in a
 * grid. Each row is marked online from the BLE search list or, for one kind of device, from Wi-Fi
 * scans. Tapping a row opens the matching screen, and the adapter's buttons rename or delete the
 * device. initData builds mAdapter and the row list, and onCreateView then gives that adapter to
 * the grid, so initData has to run first. reloadData rebuilds the shared deviceDatas list in
 * place. In link-pick mode, taps and long presses fill the seven-slot liandongDevice array and set
 * the "isSelect" flag on each row map. EventBus integer events switch edit mode and select mode on
 * and off.
 */
package com.solvidex.yconion.fragment;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.solvidex.base.MyApplication;
import com.solvidex.manager.ActivityManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.ConnectingActivity;
import com.solvidex.yconion.activity.lasagna.BLEManagerLasagna;
import com.solvidex.yconion.activity.lasagna.LasagnaMainActivity;
import com.solvidex.yconion.adapter.DeviceItemAdapter;
import com.solvidex.yconion.model.DeviceBean;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.toastlight.Light;
import com.solvidex.yconion.model.toastlight.RootDevice;
import com.solvidex.yconion.utils.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

import com.solvidex.yconion.activity.toastlight.ToastLightMainActivity;

public class DeviceCommentFragment extends Fragment {
    private OnDataLoadedListener onDataLoadListener;
    private ConstraintLayout liandongLayout0;
    private ImageView closeTextView;
    private DeviceItemAdapter mAdapter;
    private GridView mGridView;
    private int mCategoryType;
    private List<DeviceBean> deviceBeans;
    private ArrayList<HashMap<String, Object>> deviceDatas;
    private boolean isEditMode =false;
    /**
     * isSelectMode decides whether initData and reloadData restore each row's "isSelect" flag from
     * the slots. isLongSelect sends grid taps into slot picking instead of opening a device.
     * setSelectMode sets both flags together, while isSelect(boolean) sets only isSelectMode.
     */
    private boolean isSelectMode = false;
    private boolean isLongSelect = false;
    private LinearLayout liandongLayout;
    private TextView liandongBtn;
    private TextView slidewayTextView;
    private TextView weebillTextView;
    private TextView threeLightText;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Wi-Fi state read by reloadData. reloadData overwrites it from WifiManager when a manager is
     * available. Otherwise the value passed to setWifiManager is used.
     */
    private int state;
    private WifiManager wifiManager;

    /**
     * In the tap path and in recallSelectDevice, index 0 holds a type 1 device, 1 a type 2, 2 a
     * type 3, 4 a type 5 and 5 a type 6. Indexes 3 and 6 hold a first and a second type 4 device.
     * getLiandongDevice returns this same array, and setDevice can replace it.
     */
    private DeviceBean[] liandongDevice = new DeviceBean[7];

    /**
     * Created as a Light in onCreateView and used only for type 3 subtype 6 devices, to connect
     * and then check the connection.
     */
    RootDevice device;
    private BLEManagerLasagna bleManagerLasagna;
    Dialog dialog;
    /**
     * Runs the delayed connection check for type 3 subtype 6 devices. onDestroy removes any
     * pending run so the check does not fire after the fragment is gone.
     */
    private Handler handler = new Handler();

    /**
     * Maps the image key stored on a DeviceBean to a mipmap resource id for the "img" column. It
     * covers the keys img1 to img43 plus img50. Any other key gives null for that row's image.
     */
    private static final HashMap<String, Object> CATEGORY_IMAGES = new HashMap<String, Object>() {{

        put("img1", R.mipmap.img_category1);
        put("img2", R.mipmap.img_category2);
        put("img3", R.mipmap.img_category3);
        put("img4", R.mipmap.img_category4);
        put("img5", R.mipmap.img_category5);
        put("img6", R.mipmap.img_category6);
        put("img7", R.mipmap.img_category7);
        put("img8", R.mipmap.img_category8);
        put("img9", R.mipmap.img_category9);
        put("img10", R.mipmap.img_category10);
        put("img11", R.mipmap.img_category11);
        put("img12", R.mipmap.img_category12);
        put("img13", R.mipmap.img_category13);
        put("img14", R.mipmap.img_category14);
        put("img15", R.mipmap.img_category15);
        put("img16", R.mipmap.img_category16);
        put("img17", R.mipmap.img_category17);
        put("img18", R.mipmap.img_category18);
        put("img19", R.mipmap.img_category19);
        put("img20", R.mipmap.img_category20);
        put("img21", R.mipmap.img_category21);
        put("img22", R.mipmap.img_category22);
        put("img23", R.mipmap.img_category23);
        put("img24", R.mipmap.img_category24);
        put("img25", R.mipmap.img_category25);
        put("img26", R.mipmap.img_category26);
        put("img27", R.mipmap.img_category27);
        put("img28", R.mipmap.img_category28);
        put("img29", R.mipmap.img_category29);
        put("img30", R.mipmap.img_category30);
        put("img31", R.mipmap.img_category31);
        put("img32", R.mipmap.img_category32);
        put("img33", R.mipmap.img_category33);
        put("img34", R.mipmap.img_category34);
        put("img35", R.mipmap.img_category35);
        put("img36", R.mipmap.img_category36);
        put("img37", R.mipmap.img_category37);
        put("img38", R.mipmap.img_category38);
        put("img39", R.mipmap.img_category39);
        put("img40", R.mipmap.img_category40);
        put("img41", R.mipmap.img_category41);
        put("img42", R.mipmap.img_category42);
        put("img43", R.mipmap.img_category43);
        put("img50", R.mipmap.img_category_50);
    }};

    /**
     * Integer events arrive on the main thread. EVENT_EDITMODE and EVENT_EXIT_EDITMODE switch edit
     * mode on and off, EVENT_BLE_FOUNDED reloads, and EVENT_SELECTMODE and EVENT_EXIT_SELECTMODE
     * start and finish link selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventReceive(Integer num) {
        // Other integer values are ignored. Entering edit or select mode shrinks the grid's bottom
        // padding to 20 px, and leaving either mode restores it to 150 px.
        switch (num) {
            case EventBusMessage.EVENT_EDITMODE:
                changeScrollArea(20);
                setEditMode(true);
                break;

            case EventBusMessage.EVENT_EXIT_EDITMODE:
                changeScrollArea(150);
                setEditMode(false);
                break;

            case EventBusMessage.EVENT_BLE_FOUNDED:
                reloadData();
                break;
            case EventBusMessage.EVENT_SELECTMODE:
                //开始互动模式
                isLongSelect = true;
                setSelectMode(true);
                changeScrollArea(20);
                break;
            case EventBusMessage.EVENT_EXIT_SELECTMODE:
                //互动完成
                isLongSelect = false;
                changeScrollArea(150);
                // Slots are cleared before setSelectMode(false) clears the row flags, so no
                // earlier pick carries into the next selection.
                initLinkDevice();
                setSelectMode(false);
                break;
        }
    }

    /**
     * Sets only the bottom padding, in pixels, and sets the top, left and right padding to zero.
     */
    private void changeScrollArea(int area){
        mGridView.setPadding(0,0,0,area);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the root view is not attached to container here and gets no
        // layout params from it.
        View view = inflater.inflate(R.layout.fragment_mydevice_comment, null);
        Log.e("DeviceComment", "onCreateView:  new ---------------------");

        dialog = DialogUtil.progressDialog(getContext(),getString(R.string.connecting_tip));
        mGridView = view.findViewById(R.id.gridview);
        changeScrollArea(150);
        // mAdapter comes from initData. The grid shows whatever adapter initData built before this
        // view was created.
        mGridView.setAdapter(mAdapter);
        device = new Light();

        liandongLayout0 = view.findViewById(R.id.liandong_layout0);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        liandongBtn = view.findViewById(R.id.user_btn);
        slidewayTextView = view.findViewById(R.id.slideway_text);
        weebillTextView = view.findViewById(R.id.weebill_text);
        threeLightText =view.findViewById(R.id.three_light_text);
        liandongLayout = view.findViewById(R.id.liandong_layout);
        closeTextView = view.findViewById(R.id.close_txt);

    // The close button leaves link picking. It hides the link panel, empties every slot and resets
    // the three labels to their templates with an empty name.
    closeTextView.setOnClickListener(v -> {
        isLongSelect = false;
        liandongLayout.setVisibility(View.GONE);
        changeScrollArea(20);
        initLinkDevice();
        threeLightText.setText(getResources().getString(R.string.liandong_light,""));
        slidewayTextView.setText(getResources().getString(R.string.liandong_huagui,""));
        weebillTextView.setText(getResources().getString(R.string.liandong_wendingqi,""));
    });

        // Offline rows only show a tip. Online rows go to slot picking when isLongSelect is set,
        // or open their device screen when edit mode is off. In edit mode a tap does nothing here.
        mGridView.setOnItemClickListener((adapterView, view1, i, l) -> {
            //从数据里面判断状态
            if (!(boolean) deviceDatas.get(i).get("isOnline")) {
                ToastManager.show(getContext(), getResources().getString(R.string.main_click_tips));
                return;
            }

            // deviceBeans and deviceDatas are built from the same query in the same order, so
            // position i indexes both lists.
            DeviceBean deviceBean = deviceBeans.get(i);

            // Types 1, 2, 3, 5 and 6 overwrite their single slot. Type 4 rotates through slots 3
            // and 6. recallSelectDevice then toggles the row flag against the slot, and reloadData
            // rebuilds every row from the slots.
            if(isLongSelect){
                if(deviceBean.getType() ==1){

                    liandongDevice[0] = deviceBean;
                    if(liandongDevice[1] != null && liandongDevice[2] != null){
                    }
                    slidewayTextView.setText(getResources().getString(R.string.liandong_huagui,deviceBean.getShowName()));

                }else if(deviceBean.getType() ==2){
                    liandongDevice[1] = deviceBean;
                }else if(deviceBean.getType() ==3){
                    liandongDevice[2] = deviceBean;
                }else if(deviceBean.getType() ==4){
                    // Worked case for lights A, B and C. Tapping A gives [3]=A. Tapping B gives
                    // [3]=A and [6]=B. Tapping C next gives [3]=B and [6]=C, so the oldest light
                    // drops out. If A is tapped instead while [3]=A and [6]=B, the result is [3]=B
                    // and [6]=null.
                    if(liandongDevice[3] ==null  &&  liandongDevice[6] ==null){ //第一次选灯
                        liandongDevice[3] = deviceBean;
                    }else if(liandongDevice[3].getMac().equals(deviceBean.getMac()) && liandongDevice[6] ==null ){
                        //取消灯
                        liandongDevice[3] = null;
                    }else if(liandongDevice[3].getMac().equals(deviceBean.getMac()) && liandongDevice[6] !=null ){ //移动后面的灯到第一个位置
                        liandongDevice[3] = liandongDevice[6];
                        liandongDevice[6] = null;
                    }else if(liandongDevice[3] !=null && !liandongDevice[3].getMac().equals(deviceBean.getMac()) && liandongDevice[6] ==null ){ //添加灯
                        liandongDevice[6] = deviceBean;
                    }else if(!liandongDevice[3].getMac().equals(deviceBean.getMac()) && liandongDevice[3] !=null &&   liandongDevice[6].getMac().equals(deviceBean.getMac()) ){ //取消灯
                        liandongDevice[6] = null;
                    }else if(!liandongDevice[3].getMac().equals(deviceBean.getMac()) && liandongDevice[3] !=null && !liandongDevice[6].getMac().equals(deviceBean.getMac()) && liandongDevice[6] !=null ){
                       //第二个是已经选择的灯 ，左边是未选择过的灯  ===移动后面的灯到第一个位置，并把此灯设置成后面一个位置
                        liandongDevice[3] = liandongDevice[6];
                        liandongDevice[6] = deviceBean;
                    }
                }else if(deviceBean.getType()==5){
                    liandongDevice[4] =deviceBean;
                }else if(deviceBean.getType()==6){
                    liandongDevice[5] = deviceBean;
                }

                // For type 4, recallSelectDevice sets the flag only if a slot now holds this MAC.
                // It must therefore run after the slot update above.
                recallSelectDevice(i, deviceBean);
                reloadData();
            } else if (!isEditMode) {
                // Type 6 needs Bluetooth on and a stored MAC. The BLEManagerLasagna singleton
                // starts connecting before LasagnaMainActivity opens with the mac and name extras.
                // When Bluetooth is off, enable() is only requested and nothing opens, so the user
                // has to tap again.
                if (deviceBean.getType() == 6) { //扎量
                    if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                        if (deviceBean.getMac() != null) {

                            bleManagerLasagna = BLEManagerLasagna.getInstance(getContext());
                            bleManagerLasagna.connectBluetooth(deviceBean.getMac());
                            bleManagerLasagna.setBleName(deviceBean.getName());
                            Intent lasagnaIntent = new Intent(getContext(), LasagnaMainActivity.class);
                            lasagnaIntent.putExtra("mac", deviceBean.getMac());
                            lasagnaIntent.putExtra("name", deviceBean.getName());
                            startActivity(lasagnaIntent);
                        } else {
                            ToastManager.show(getContext(), R.string.disconnectDevice);
                        }
                    } else if (bluetoothAdapter != null) {
                        bluetoothAdapter.enable();
                    }
                } else if (deviceBean.getType() == 3 && deviceBean.getSubType() == 6) {
                    device.connectDevice();
                    dialog.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // There is no retry. If the link is not up after 3000 ms, the fail
                            // toast shows and the dialog closes.
                            boolean isConnected = device.isDeviceConnected();
                            Log.e("abc","isConnected=="+isConnected);
                            if (isConnected) {
                                Intent toastLightIntent = new Intent(getContext(), ToastLightMainActivity.class);
                                startActivity(toastLightIntent);
                                Log.e("abc","open" + isConnected);
                                ToastManager.show(getContext(), R.string.ToastSuccess);


                            } else {
                                ToastManager.show(getContext(), R.string.Toastfail);
                            }
                            dialog.dismiss();
                        }
                    },3000);
                } else {
                    if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {

                        //稳定器不准跳转到连接
                        if(deviceBean.getType() ==2){
                            ToastManager.show(getContext(),getString(R.string.wendingqi_use_liandong));
                            return;
                        }

                        // Carries the stored device fields to ConnectingActivity, with isFirst
                        // fixed to false for devices that are already saved.
                        Intent intent = new Intent(getContext(), ConnectingActivity.class);
                        intent.putExtra("mac", deviceBean.getMac());
                        intent.putExtra("name", deviceBean.getName());
                        intent.putExtra("type", deviceBean.getType());
                        intent.putExtra("subType", deviceBean.getSubType());
                        intent.putExtra("icon", deviceBean.getImage());
                        intent.putExtra("isFirst", false);
                        intent.putExtra("showName", deviceBean.getShowName());
                        startActivity(intent);
                    } else if (bluetoothAdapter != null) {
                        bluetoothAdapter.enable();
                    }
                }
            }

        });


        //长按 ，直接进入选择联动的设备模式
        mGridView.setOnItemLongClickListener((parent, view12, position, id) -> {
            // A long press only does something when picking is not already active. It posts
            // EVENT_LONG_CLICK, enters select mode and seeds the slots with the pressed device.
            // Returning true consumes the press, so the tap listener does not also run.
            if (!isLongSelect) {

                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LONG_CLICK));
                isLongSelect = true;
                setSelectMode(true);
                changeScrollArea(20);
                threeLightText.setVisibility(View.GONE);

                // Unlike a tap, a long press does not check "isOnline", so an offline device can
                // seed the selection.
                DeviceBean  deviceBean = deviceBeans.get(position);
                if(deviceBean.getType() ==1){
                    liandongDevice[0] = deviceBean;
                    slidewayTextView.setText(getResources().getString(R.string.liandong_huagui,deviceBean.getShowName()));
                    weebillTextView.setText(getResources().getString(R.string.liandong_wendingqi,""));
                }else if(deviceBean.getType() ==2){
                    liandongDevice[1] = deviceBean;
                    weebillTextView.setText(getResources().getString(R.string.liandong_wendingqi,deviceBean.getShowName()));
                    slidewayTextView.setText(getResources().getString(R.string.liandong_huagui,""));
                }else if(deviceBean.getType() ==3){
                    liandongDevice[2] = deviceBean;
                }else if(deviceBean.getType() ==4){
                    if(liandongDevice[3] ==null  &&  liandongDevice[6] ==null){ //第一次选灯
                        liandongDevice[3] = deviceBean;
                    }else if(liandongDevice[3].getMac().equals(deviceBean.getMac()) && liandongDevice[6] ==null ){
                        //取消灯
                        liandongDevice[3] = null;
                    }else if(liandongDevice[3].getMac().equals(deviceBean.getMac()) && liandongDevice[6] !=null ){ //移动后面的灯到第一个位置
                        liandongDevice[3] = liandongDevice[6];
                        liandongDevice[6] = null;
                    }else if(liandongDevice[3] !=null && !liandongDevice[3].getMac().equals(deviceBean.getMac()) && liandongDevice[6] ==null ){ //添加灯
                        liandongDevice[6] = deviceBean;
                    }else if(!liandongDevice[3].getMac().equals(deviceBean.getMac()) && liandongDevice[3] !=null &&   liandongDevice[6].getMac().equals(deviceBean.getMac()) ){ //取消灯
                        liandongDevice[6] = null;
                    }else if(!liandongDevice[3].getMac().equals(deviceBean.getMac()) && liandongDevice[3] !=null && !liandongDevice[6].getMac().equals(deviceBean.getMac()) && liandongDevice[6] !=null ){
                        //移动后面的灯到第一个位置，并把此灯设置成后面一个位置
                        liandongDevice[3] = liandongDevice[6];
                        liandongDevice[6] = deviceBean;
                    }
                }else if(deviceBean.getSubType()==5){
                    liandongDevice[4] = deviceBean;
                } else if(deviceBean.getSubType()==6){
                    liandongDevice[5] = deviceBean;
                }

                // No reloadData follows here. recallSelectDevice writes the flag directly into the
                // row map and refreshes the adapter.
                recallSelectDevice(position,deviceBean);
            }
            return true;
        });
        return view;
    }

    /**
     * Toggles one row's selection against its slot and then broadcasts the whole slot array. The
     * result text is the device's show name when the row becomes selected, or the device_unselect
     * string when it is deselected. Both are judged from the flag as it was before the toggle.
     */
    private void recallSelectDevice(int i, DeviceBean deviceBean) {
        String result = "";
        HashMap<String,Object> deviceData =  deviceDatas.get(i);
        boolean isSelect = false;
        // A row map without the key counts as unselected. The long-press path can reach rows built
        // by initData outside select mode, and those have no "isSelect" key.
        if(deviceData.containsKey("isSelect")){
            isSelect = (boolean) deviceData.get("isSelect");
        }
        Log.e("DeviceCommentF", "setSelectDevice: "+isSelect);

        if(!isSelect){
            result =deviceBean.getShowName();
        }else{
            result = getResources().getString(R.string.device_unselect);
        }

        if(deviceBean.getType()== 1){
            if(isSelect){
                deviceData.put("isSelect", false);
                liandongDevice[0] = null;
            }else {
                deviceData.put("isSelect", true);
                liandongDevice[0] = deviceBean;
            }

        }else if((deviceBean.getType()== 2)){
            if(isSelect){
                deviceData.put("isSelect", false);
                liandongDevice[1] = null;
            }else {
                deviceData.put("isSelect", true);
                liandongDevice[1] = deviceBean;

                // When a type 2 device is newly selected, a name containing this string gets the
                // rs2Tips message. Any other name with a subtype other than 2 gets zhiyunTips, and
                // subtype 2 gets no message.
                if (deviceBean.getName().contains("DJI RS 2")) {
                    ToastManager.showLongTime(getContext(),getResources().getString(R.string.rs2Tips));
                } else if (deviceBean.getSubType() != 2) {
                    ToastManager.showLongTime(getContext(),getResources().getString(R.string.zhiyunTips));
                }
            }
        }else if((deviceBean.getType()== 3)){
            if(isSelect){
                deviceData.put("isSelect", false);
                liandongDevice[2]=null;
            }else {
                deviceData.put("isSelect", true);
                liandongDevice[2] = deviceBean;
            }
        }else if((deviceBean.getType()== 4) ){

            // A deselect clears whichever of slots 3 and 6 holds this MAC. For a select, the
            // caller must already have placed the device in a slot, because a MAC found in neither
            // slot leaves the flag unset.
            if(isSelect){
                deviceData.put("isSelect", false);

                if(liandongDevice[3] !=null && liandongDevice[3].getMac().equals(deviceBean.getMac()))
                    liandongDevice[3]=null;
                if(liandongDevice[6] !=null &&liandongDevice[6].getMac().equals(deviceBean.getMac()))
                    liandongDevice[6]=null;
            }else {

                if(liandongDevice[3] !=null && liandongDevice[3].getMac().equals(deviceBean.getMac())){
                    deviceData.put("isSelect", true);
                    liandongDevice[3]= deviceBean;
                }
                if(liandongDevice[6] !=null && liandongDevice[6].getMac().equals(deviceBean.getMac())){
                    deviceData.put("isSelect", true);
                    liandongDevice[6] = deviceBean;
                }
            }

        }else if((deviceBean.getType()== 5) ){
            if(isSelect){
                deviceData.put("isSelect", false);
                liandongDevice[4]=null;
            }else {
                deviceData.put("isSelect", true);
                liandongDevice[4] = deviceBean;
            }
        }else if( (deviceBean.getType()== 6)){
            if(isSelect){
                deviceData.put("isSelect", false);
                liandongDevice[5]=null;
            }else {
                deviceData.put("isSelect", true);
                liandongDevice[5]= deviceBean;
            }
        }


        // Receivers get the result text and the slot array, and then the grid redraws from the
        // updated row maps.
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CHOOSE_DEVICE,result,liandongDevice));
        mAdapter.notifyDataSetChanged();
    }

    public void setWifiManager(int state) {
        // Only stores the Wi-Fi state. reloadData replaces it whenever it can read WifiManager.
        this.state =state;
    }

    /**
     * Callback type accepted by setOnDataLoadListener.
     */
    interface OnDataLoadedListener {
        void onDataLoaded();
    }

    public void setEditMode(boolean editMode) {
        this.isEditMode = editMode;
        mAdapter.setEditMode(isEditMode);
    }

    /**
     * Leaving select mode clears every row's flag and restores 150 px of bottom padding. It does
     * not empty the slots, which the exit-select event does through initLinkDevice. Entering only
     * sets 20 px padding, and the flags are set later by picks or reloads.
     */
    public void setSelectMode(boolean selectMode) {
        if(!selectMode){
            for(HashMap<String,Object> map : deviceDatas){
                map.put("isSelect",false);
            }
            changeScrollArea(150);
        }else{
            changeScrollArea(20);
        }
        Log.e("DeviceComment", "setSelectMode: select = "+selectMode);
        this.isSelectMode = selectMode;
        this.isLongSelect = selectMode;
        mAdapter.setSelectMode(selectMode);
    }

    //清除联动设备选择
    private void initLinkDevice(){
        // Empties all seven slots but leaves the row flags untouched.
        liandongDevice[0] = null;
        liandongDevice[1] = null;
        liandongDevice[2] = null;
        liandongDevice[3] = null;
        liandongDevice[4] = null;
        liandongDevice[5] = null;
        liandongDevice[6] = null;
    }

    public DeviceBean[] getLiandongDevice(){
        // Returns the live slot array that the pick handlers keep writing into.
        return liandongDevice;
    }

    /**
     * Loads DeviceBean rows through LitePal and builds one map per row, with every row starting
     * offline. In select mode a row is flagged when any slot holds its MAC. A new adapter is then
     * created, with the delete and rename dialogs attached. Strings are read from ctxt rather than
     * from the fragment.
     */
    public void initData(int category, Context ctxt) {
        Log.e("DeviceComment", "initData: ");
        mCategoryType = category;
        deviceDatas = new ArrayList<>();
        // Category 0 loads every row. Category 4, for example, queries with type = "4".
        if (mCategoryType == 0) {
            deviceBeans = LitePal.findAll(DeviceBean.class);
        } else {
            deviceBeans = LitePal.where("type = ?", "" + mCategoryType).find(DeviceBean.class);
        }
        for (DeviceBean deviceBean : deviceBeans) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("name", deviceBean.getShowName());
            map.put("img", CATEGORY_IMAGES.get(deviceBean.getImage()));
            map.put("line", ctxt.getResources().getString(R.string.list_connect));
            map.put("unLine", ctxt.getResources().getString(R.string.list_offline));
            map.put("isOnline", false);

            if(isSelectMode){
                if(liandongDevice[0] !=null && deviceBean.getMac().equals(liandongDevice[0].getMac())) {
                    map.put("isSelect", true);
                }
                if(liandongDevice[1] !=null && deviceBean.getMac().equals(liandongDevice[1].getMac())) {
                    map.put("isSelect", true);
                }
                if(liandongDevice[2] !=null && deviceBean.getMac().equals(liandongDevice[2].getMac())) {
                    map.put("isSelect", true);
                }

                if(liandongDevice[3] !=null && deviceBean.getMac().equals(liandongDevice[3].getMac())) {
                    map.put("isSelect", true);
                }
                if(liandongDevice[4] !=null && deviceBean.getMac().equals(liandongDevice[4].getMac())) {
                    map.put("isSelect", true);
                }
                if(liandongDevice[5] !=null && deviceBean.getMac().equals(liandongDevice[5].getMac())) {
                    map.put("isSelect", true);
                }

                if(liandongDevice[6] !=null && deviceBean.getMac().equals(liandongDevice[6].getMac())) {
                    map.put("isSelect", true);
                }
            }

            deviceDatas.add(map);
        }
        // The keys name, img, line and unLine bind in that order to dev_name, dev_img, online_btn
        // and offline_btn.
        mAdapter = new DeviceItemAdapter(MyApplication.getContext(), deviceDatas, R.layout.item_bledevice,
                new String[]{"name", "img", "line", "unLine"},
                new int[]{R.id.dev_name, R.id.dev_img, R.id.online_btn, R.id.offline_btn});
        mAdapter.setListener(new DeviceItemAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int position) {
                DialogUtil.simpleDialog(getContext(), getResources().getString(R.string.dialog_delete_tip), new DialogUtil.SimpleDialogListener() {
                    @Override
                    public void onOk() {
                        // Deletes the database record at the tapped position, then reloadData
                        // re-queries so the positions match the list again.
                        deviceBeans.get(position).delete();
                        reloadData();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            @Override
            public void onRenameClick(int position) {
                DeviceBean bean = deviceBeans.get(position);
                DialogUtil.renameDialog(getContext(), bean.getShowName(), new DialogUtil.RenameDialogListener() {
                    @Override
                    public void onRename(String name) {
                        // The new show name is saved to the database before the reload reads it
                        // back.
                        bean.setShowName(name);
                        bean.save();
                        reloadData();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
    }

    /**
     * Re-queries the same category and refills deviceDatas in place. The adapter keeps a reference
     * to this same list, so notifyDataSetChanged is enough to show the new rows.
     */
    public void reloadData() {
        if (mCategoryType == 0) {
            deviceBeans = LitePal.findAll(DeviceBean.class);
        } else {
            deviceBeans = LitePal.where("type = ?", "" + mCategoryType).find(DeviceBean.class);
        }
        deviceDatas.clear();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter or Bluetooth off, every row is offline and unselected, even in select
        // mode, and neither scan is read.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            for (DeviceBean deviceBean : deviceBeans) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("name", deviceBean.getShowName());
                map.put("img", CATEGORY_IMAGES.get(deviceBean.getImage()));
                map.put("isSelect", false);
                map.put("isOnline", false);
                map.put("line", getResources().getString(R.string.list_connect));
                map.put("unLine", getResources().getString(R.string.list_offline));
                deviceDatas.add(map);
            }
            mAdapter.notifyDataSetChanged();

            return;
        }
        // getAllSearched supplies the MAC strings that the BLE search has found, which decide the
        // online state of every device other than type 3 subtype 6.
        BLEManager manager = BLEManager.getInstance(null);
        ArrayList<String> searchedList = manager.getAllSearched();
        List<ScanResult> scanResults = null;
        wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null) {
            state = wifiManager.getWifiState();
        }
        // Scan results are read only when Wi-Fi is not disabled. Otherwise scanResults stays null
        // and every Wi-Fi-checked device shows offline.
        if(state != WifiManager.WIFI_STATE_DISABLED){
            scanResults = wifiManager.getScanResults();
        }

        for (DeviceBean deviceBean : deviceBeans) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("name", deviceBean.getShowName());
            map.put("img", CATEGORY_IMAGES.get(deviceBean.getImage()));
            map.put("isSelect", false);

            if(isSelectMode){
                if(liandongDevice[0] !=null && deviceBean.getMac().equals(liandongDevice[0].getMac())) {
                    map.put("isSelect", true);
                }
                if(liandongDevice[1] !=null && deviceBean.getMac().equals(liandongDevice[1].getMac())) {
                    map.put("isSelect", true);
                }
                if(liandongDevice[2] !=null && deviceBean.getMac().equals(liandongDevice[2].getMac())) {
                    map.put("isSelect", true);
                }

                if(liandongDevice[3] !=null && deviceBean.getMac().equals(liandongDevice[3].getMac())) {
                    map.put("isSelect", true);
                }
                if(liandongDevice[4] !=null && deviceBean.getMac().equals(liandongDevice[4].getMac())) {
                    map.put("isSelect", true);
                }
                if(liandongDevice[5] !=null && deviceBean.getMac().equals(liandongDevice[5].getMac())) {
                    map.put("isSelect", true);
                }

                if(liandongDevice[6] !=null && deviceBean.getMac().equals(liandongDevice[6].getMac())) {
                    map.put("isSelect", true);
                }
            }

            map.put("isOnline", false);
            map.put("line", getResources().getString(R.string.list_connect));
            map.put("unLine", getResources().getString(R.string.list_offline));
            String address = deviceBean.getMac();
            // Type 3 subtype 6 is checked against Wi-Fi scans: it is online if its stored mac
            // string contains any scanned BSSID. The test is a case-sensitive substring match.
            // Every other device is online only if the BLE search list holds its exact MAC.
            if (deviceBean.getType() == 3 && deviceBean.getSubType() ==6) {

                if(scanResults != null){
                    for (ScanResult result : scanResults) {
                        if(address.contains(result.BSSID)){
                            map.put("isOnline", true);
                            break;
                        }
                        // The false written on each miss is temporary. A later match overwrites it
                        // and breaks out of the loop.
                        map.put("isOnline", false);
                    }
                } else {
                    map.put("isOnline", false);
                }
            } else {
                if (searchedList.contains(deviceBean.getMac())) {
                    // When this fragment's activity is the current activity, an online device's
                    // BLE link is disconnected while the list is being rebuilt.
                    if (ActivityManager.getInstance().currentActivity().getLocalClassName().equals(getActivity().getLocalClassName())) {
                        BLEManager.getInstance(getContext()).getBleClient().disconnect(deviceBean.getMac());
                    }
                    map.put("isOnline", true);
                } else {
                    map.put("isOnline", false);
                }
            }
            deviceDatas.add(map);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setOnDataLoadListener(OnDataLoadedListener listener) {
        this.onDataLoadListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus registration lasts from onCreate to onDestroy, pairing with the subscriber
        // eventReceive.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops the pending 3000 ms connection check so it does not start an activity or show a
        // toast after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    public void isSelect(boolean selectMode) {
    // Sets only isSelectMode. It does not change isLongSelect, the row flags or the adapter, so
    // the next reload decides which rows show as selected.
    this.isSelectMode = selectMode;
    }

    public void setDevice(DeviceBean[] liandongDevice) {
    // Replaces the slot array with the caller's array. Later picks, reloads and broadcasts all use
    // that array.
    this.liandongDevice = liandongDevice;
    }
}
