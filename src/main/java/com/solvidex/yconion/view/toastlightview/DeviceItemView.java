/*
 * Shows one device row in the side list: a name label plus edit, connect and complete icons.
 * Tapping the row or the connect icon posts a device-connect message on the default EventBus.
 * setEdit and setChangeName switch the icons among three looks: normal, list edit and renaming.
 * onMessageReceive redraws the connect icon whenever a connection-change message arrives while the
 * view is attached. setDevice must be called before setEdit runs or a connection-change message
 * arrives, because both read the device's connection state.
 */
package com.solvidex.yconion.view.toastlightview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvidex.yconion.R;
import com.solvidex.yconion.model.toastlight.EventBusMessage;
import com.solvidex.yconion.model.toastlight.RootDevice;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceItemView extends ConstraintLayout {
    private Context mContext;
    private String name;

    private TextView nameTitleView;
    private ImageView editImageView;
    private ImageView connectImageView;
    private ImageView completeImageView;
    private RootDevice device;
    /**
     * Recorded by setChangeName but not reset by setEdit, so it keeps its last value after edit
     * mode ends.
     */
    private boolean isChangeName;
    private boolean isEdit;
    /**
     * Set only through the two-argument constructor. When false, list edit mode hides the pencil
     * icon, so the row offers no way to start renaming.
     */
    private boolean isCanEdit;

    public DeviceItemView(Context context) {
        super(context);
        initView(context);
    }
    public DeviceItemView(Context context, boolean canEdit) {
        super(context);
        initView(context);
        setCanEdit(canEdit);
    }

    public DeviceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DeviceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        // Inflating with this as root attaches the layout's views as children, so the findViewById
        // calls below find them. All three icons share one listener that dispatches on view id.
        LayoutInflater.from(context).inflate(R.layout.itemview_devicelist, this);

        nameTitleView = findViewById(R.id.item_text);
        editImageView = findViewById(R.id.edit_imageview);
        editImageView.setOnClickListener(onImageClick);
        connectImageView = findViewById(R.id.connect_imageview);
        connectImageView.setOnClickListener(onImageClick);
        completeImageView = findViewById(R.id.complete_imageview);
        completeImageView.setOnClickListener(onImageClick);

        // Tapping anywhere else on the row posts the same connect message as the connect icon,
        // carrying whatever device was last passed to setDevice.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DEVICE_CONNECT, device));
            }
        });

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The subscription lasts only while the view is in a window; the matching unregister in
        // onDetachedFromWindow stops a removed row from receiving events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(EventBusMessage result) {
        int resultCode = result.getCode();
        // 11: connection state changed
        if (resultCode == EventBusMessage.EVENT_CONNECTSTATUS_CHANGE) {
            // When connected, the icon shows green and visible. When disconnected, it turns grey
            // and stays visible only in edit mode, which matches what setEdit draws.
            if (device.isDeviceConnected()) {
                connectImageView.setImageResource(R.mipmap.icon_connect_green);
                connectImageView.setVisibility(VISIBLE);

            } else {
                connectImageView.setImageResource(R.mipmap.icon_connect);
                if (!isEdit) {
                    connectImageView.setVisibility(GONE);
                }
            }
        }
    }

    private View.OnClickListener onImageClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.edit_imageview:
                    setChangeName(true);
                    break;
                case R.id.connect_imageview:
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DEVICE_CONNECT, device));
                    break;
                case R.id.complete_imageview:
                    setChangeName(false);
                    break;
            }
        }
    };

    public RootDevice getDevice() {
        return device;
    }

    public void setDevice(RootDevice device) {
        this.device = device;

    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
        nameTitleView.setText(name);
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * With true, the name background is cleared and the connect icon is always visible, green or
     * grey by connection state. The pencil shows only if isCanEdit, and the complete icon is
     * hidden. With false, the connect icon shows only while connected, and the pencil and complete
     * icons are hidden. Both branches clear the name background, undoing the grey background set
     * while renaming.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        if (edit) {
            nameTitleView.setBackgroundColor(Color.TRANSPARENT);
            connectImageView.setVisibility(VISIBLE);
            if (device.isDeviceConnected()) {
                connectImageView.setImageResource(R.mipmap.icon_connect_green);
            } else {
                connectImageView.setImageResource(R.mipmap.icon_connect);
            }
            if (isCanEdit) {
                editImageView.setVisibility(VISIBLE);
            } else {
                editImageView.setVisibility(GONE);
            }
            completeImageView.setVisibility(GONE);
        } else {
            nameTitleView.setBackgroundColor(Color.TRANSPARENT);

            if (device.isDeviceConnected()) {
                connectImageView.setVisibility(VISIBLE);
                connectImageView.setImageResource(R.mipmap.icon_connect_green);
            } else {
                connectImageView.setVisibility(GONE);
                connectImageView.setImageResource(R.mipmap.icon_connect);
            }

            editImageView.setVisibility(GONE);
            completeImageView.setVisibility(GONE);

        }
    }

    private boolean isCanEdit() {
        return isCanEdit;
    }

    private void setCanEdit(boolean canEdit) {
        isCanEdit = canEdit;
    }

    private boolean isChangeName() {
        return isChangeName;
    }

    /**
     * Acts only in edit mode. Starting a rename greys the name background and swaps the connect
     * and pencil icons for the complete icon. Finishing goes back through setEdit(true), which
     * restores the edit-mode icons and clears the background.
     */
    private void setChangeName(boolean changeName) {
        isChangeName = changeName;
        if (isEdit) {
            if (changeName) {
                nameTitleView.setBackgroundResource(R.drawable.bg_gray_circle);
                connectImageView.setVisibility(GONE);
                editImageView.setVisibility(GONE);
                completeImageView.setVisibility(VISIBLE);

            } else {
                setEdit(true);
            }
        }

    }
}
