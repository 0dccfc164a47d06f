/*
 * Builds Android dialogs for the app's screens. Each public static factory inflates a layout or
 * creates a view, fills in text, wires button clicks to a caller-supplied listener interface, and
 * returns the Dialog without showing it, so the caller must call show(). A few factories share
 * static state: directionDialog keeps its reply in the static type field, and loopStartWorkDialog
 * keeps its grid data, adapters and chosen indices in static fields that it resets on every call.
 * createShepin saves its switch and picker values to preferences and forwards picker changes to
 * the given Light, and change posts the chosen value on the EventBus after calling onOk.
 */
package com.solvidex.yconion.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.adapter.SelectEndPointAdapter;
import com.solvidex.yconion.adapter.SelectStartPointAdapter;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.myModel.BleOperationUtil;
import com.solvidex.yconion.myModel.Light;
import com.solvidex.yconion.view.EffectGridLOLLYView;
import com.solvidex.yconion.view.EffectGridView;
import com.solvidex.yconion.view.IntPicker;
import com.solvidex.yconion.view.YusheGridView;
import com.solvidex.yconion.view.YusheListView;

import java.text.DecimalFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义对话框
 */
public class DialogUtil {
    //是否打开蓝牙广播
    public final static String SWITCH_KEY = "SWITCH_KEY";
    private static final String SWITCH_KEY_VALUE = "SWITCH_KEY_VALUE";
    /**
     * Preference key for the channel value in createShepin; it is written from the channel
     * argument and from the picker, then read back to position the picker and to build what is
     * sent to the light.
     */
    private static final String PIN_DAO_KEY = "PIN_DAO_KEY";
    /**
     * Preference key for the sync value in createShepin, handled like PIN_DAO_KEY but for the
     * second picker and Light.sendSync.
     */
    private static final String SYNC_KEY = "SYNC_KEY";
    /**
     * Reply value of directionDialog, one of 0 to 3. The method sets it when it opens, the radio
     * buttons overwrite it and OK reads it, so every directionDialog shares this one slot.
     */
    static int type;

    /**
     * Start-point grid adapter of the latest loopStartWorkDialog; each call replaces it with a new
     * anonymous subclass that records selections in startIndex.
     */
    private static SelectStartPointAdapter adapter1;
    /**
     * Rows for the start-point grid, rebuilt by initLoopWorkData on each loopStartWorkDialog call;
     * each row is a JSONObject with index, check, click and, for the first six, name.
     */
    private static JSONArray loopDataStart;
    /**
     * Rows for the end-point grid, built alongside loopDataStart from separate JSONObjects, so
     * flags changed in one grid's rows do not appear in the other's.
     */
    private static JSONArray loopDataEnd;
    private static SelectEndPointAdapter adapter2;
    /**
     * Selected start index in the loop dialog, or -1 when none is selected; the adapter's setCheck
     * sets it, cancelCheck clears it, and the OK handler checks it.
     */
    private static int startIndex = -1;
    /**
     * Selected end index in the loop dialog, or -1 when none is selected, kept the same way as
     * startIndex by the end-point adapter.
     */
    private static int endIndex = -1;

    public interface InputDialogListener {
        void onRename(String name);

        void onCancel();
    }

    /**
     * Result callback for createNewDialog and renameDialog: onRename gets the chosen name, and
     * onCancel is called when the dialog is closed without one.
     */
    public interface RenameDialogListener  {
        void onRename(String name);

        void onCancel();
    }

    /**
     * Two-button callback used by simpleDialog, affirmDialog, startLoopDialog and startDelay; in
     * those dialogs the callback runs before dismiss, so the dialog is still showing while it
     * runs.
     */
    public interface SimpleDialogListener {
        void onOk();

        void onCancel();
    }

    /**
     * Callback for setTimeDialog; onOk receives the minutes as typed or passed in and the seconds
     * capped at 59.
     */
    public interface SetTimeDialogListener {
        void onOk(int minutes, int seconds);

        void onCancel();
    }

    /**
     * Callback for settingDialog and settingDialog2; onOk receives the integer parsed from the
     * input field.
     */
    public interface SettingDialogListener {
        void onOk(int setValue);

        void onCancel();
    }

    /**
     * Three-choice callback for the dialogs built on the change-mode layout. The two move
     * callbacks map to the MoveA and MoveB texts, and each callback is called after the dialog is
     * dismissed.
     */
    public interface AlertDialogListener {
        void onMoveA();

        void onMoveB();

        void onCancel();
    }

    /**
     * Two-choice callback for the confirmation dialogs and for change; in those dialogs the dialog
     * is dismissed before onOk or onCancel runs, so a listener may open a new dialog at once.
     */
    public interface CommonDialogListener {
        void onOk();

        void onCancel();
    }

    // 输入名称对话框
    public static Dialog createNewDialog(
            Context context, String title, String hint, RenameDialogListener mDialogListener) {
        // Inflates the rename layout and sets a caller title. Unlike renameDialog, an empty field
        // is not treated as a cancel: the hint is used as the name.
        View view = View.inflate(context, R.layout.dialog_rename, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        Button button = view.findViewById(R.id.save_btn);
        TextView titleTxt = view.findViewById(R.id.rename_title);
        titleTxt.setText(title);
        final EditText nameEdit = view.findViewById(R.id.rename_edit);
        nameEdit.setHint(hint);
        // OK reports the name first and then dismisses; the cancel text does the reverse,
        // dismissing before onCancel.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = nameEdit.getText().toString();
                // Empty input falls back to the hint. For example, with the hint "Group 1" and
                // nothing typed, onRename receives "Group 1".
                if(newName.isEmpty()) {
                    newName = hint;
                }
                mDialogListener.onRename(newName);
                mdialog.dismiss();
            }
        });
        TextView cancel = view.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(v -> {
            mdialog.dismiss();
            mDialogListener.onCancel();
        });
        return mdialog;
    }

    // 输入名称对话框
    public static Dialog renameDialog(
            Context context, String hint, RenameDialogListener mDialogListener) {
        // Same layout as createNewDialog but without a title. Here an empty field makes OK behave
        // like cancel.
        View view = View.inflate(context, R.layout.dialog_rename, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        Button button = view.findViewById(R.id.save_btn);
        final EditText nameEdit = view.findViewById(R.id.rename_edit);
        nameEdit.setHint(hint);
        button.setOnClickListener(v -> {
            String newName = nameEdit.getText().toString();
            // Nothing typed means onCancel instead of onRename, so listeners never receive an
            // empty name from this dialog; the dialog is dismissed on both paths.
            if(newName.isEmpty()) {
                mDialogListener.onCancel();
            } else {
                mDialogListener.onRename(newName);
            }
            mdialog.dismiss();
        });
        TextView cancel = view.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(v -> {
            mdialog.dismiss();
            mDialogListener.onCancel();
        });
        return mdialog;
    }




    // 消息对话框
    public static Dialog simpleDialog(
            Context context, String msg, SimpleDialogListener simpleDialogListener) {
        // Shows msg with OK and cancel buttons. Both callbacks run before dismiss.
        View view = View.inflate(context, R.layout.dialog_simple, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView msgTxt = view.findViewById(R.id.message_txt);
        Button saveBtn = view.findViewById(R.id.save_btn);
        msgTxt.setText(msg);
        saveBtn.setOnClickListener(v->{
            simpleDialogListener.onOk();
            mdialog.dismiss();
        });
        TextView cancel = view.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(v -> {
            simpleDialogListener.onCancel();
            mdialog.dismiss();
        });
        return mdialog;
    }

    // 计时设置对话框
    public static Dialog setTimeDialog(
            Context context, int minutes, int seconds, SetTimeDialogListener listener) {
        // The current minutes and seconds go in as hints, not text, so a field the user leaves
        // empty keeps the value passed in rather than becoming zero.
        View view = View.inflate(context, R.layout.dialog_timesetting, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        final EditText minEdit = view.findViewById(R.id.min_edit);
        final EditText secEdit = view.findViewById(R.id.sec_edit);
        minEdit.setHint("" + minutes);
        secEdit.setHint("" + seconds);
        Button saveBtn = view.findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(v->{
            // Start from the values passed in; each field overrides its value only when the user
            // typed something.
            int m = minutes;
            int s = seconds;
            String min = minEdit.getText().toString();
            String sec = secEdit.getText().toString();
            if(!min.isEmpty()) {
                // Minutes are taken as typed, with no upper limit.
                m = Integer.parseInt(min);
            }
            if(!sec.isEmpty()) {
                // Seconds of 60 or more are clamped to 59. For example, "75" gives 59 and "30"
                // gives 30.
                if(Integer.parseInt(sec) >= 60) {
                    s = 59;
                } else {
                    s = Integer.parseInt(sec);
                }
            }
            listener.onOk(m, s);
            mdialog.dismiss();
        });
        TextView cancel = view.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(v -> {
            listener.onCancel();
            mdialog.dismiss();
        });
        return mdialog;
    }

    // 左数字选择，右单位
    public static Dialog settingDialog(Context context, int value, int hint, String unit,
                                       SettingDialogListener settingDialogListener){
        // Number-entry dialog with a unit label. The current value appears as a hint, and OK with
        // an empty field reports cancel rather than a number.
        View view = View.inflate(context, R.layout.dialog_setting, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        Button button = view.findViewById(R.id.save_btn);
        TextView dialog_title = view.findViewById(R.id.dialog_title);
        // hint is an int, so this setText overload treats it as a string resource id, not as a
        // number to display.
        dialog_title.setText(hint);//标题
        final EditText nameEdit = view.findViewById(R.id.input_edit);
        nameEdit.setHint("" + value);
        TextView unitTxt = view.findViewById(R.id.unit_txt);
        unitTxt.setText(unit);
        button.setOnClickListener(v->{
            String result = nameEdit.getText().toString();
            // Empty input goes to onCancel; otherwise the text is parsed and passed to onOk. The
            // dialog is dismissed after either callback.
            if(result.isEmpty()) {
                settingDialogListener.onCancel();
            } else {
                int d = Integer.parseInt(result);
                settingDialogListener.onOk(d);
            }
            mdialog.dismiss();

        });
        TextView cancel = view.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(v -> {
            mdialog.dismiss();
            settingDialogListener.onCancel();

        });
        return mdialog;
    }

    // Listview对话框
    public static Dialog createListDialog(Activity activity) {
        // Wraps a YusheListView in a dialog and sizes the window from the screen width rather than
        // its content.
        YusheListView view = new YusheListView(activity);
        final Dialog mdialog = new Dialog(activity, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float density = dm.density;
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        Window window = mdialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is 80 percent of the screen width and the height is four thirds of the same
        // width. For example, a 1080 px wide screen gives 864 by 1440 px.
        params.width = (int) (screenWidth*0.8f);
        params.height = screenWidth*4/3;
        window.setAttributes(params);
        return mdialog;
    }

    /**
     * 开始播放时确认对话框
     * */
    public static Dialog affirmDialog(Context context, DialogUtil.SimpleDialogListener listener) {
        // Confirmation before playback starts, with OK and cancel wired to the listener before
        // dismiss.
        View view = View.inflate(context, R.layout.dialog_affirm, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView msgTxt = view.findViewById(R.id.message_txt);
        TextView saveBtn = view.findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(v->{
            listener.onOk();
            mdialog.dismiss();
        });
        TextView cancel = view.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(v -> {
            listener.onCancel();
            mdialog.dismiss();
        });
        // Touches outside do not close it, but it stays cancelable by the back key, in which case
        // neither listener callback runs.
        mdialog.setCanceledOnTouchOutside(false);
        return mdialog;
    }
    /**
     * 延时水冲拍时间大于总时间警告窗口
     * */
    public static Dialog alertTotalTimeDialog(Context context, String txt) {
        // Message-only warning with no buttons wired here; the caller dismisses it, or the user
        // closes it with back or an outside touch.
        View view = View.inflate(context, R.layout.dialog_alert_total_time, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView msgTxt = view.findViewById(R.id.message_txt);
        msgTxt.setText(txt);// 超过总时间了
        return mdialog;
    }

    /*
     * 进度条对话框
     * */
    public static Dialog progressDialog(Context context, String txt) {
        // Progress dialog showing txt. Because it is not cancelable, back and outside touches
        // cannot close it; only a dismiss from the caller does.
        View view = View.inflate(context, R.layout.dialog_progress, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView msgTxt = view.findViewById(R.id.message_txt);
        msgTxt.setText(txt);
        mdialog.setCancelable(false);
        return mdialog;
    }

    /*
     * 进度条对话框2
     * */
    public static Dialog progressDialog2(Context context, String txt,boolean canBack) {
        // Like progressDialog, but when canBack is true the close image and the second message are
        // made visible so the user can close it.
        View view = View.inflate(context, R.layout.dialog_progress, null);
        Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView msgTxt = view.findViewById(R.id.message_txt);
        TextView msgTxt2 = view.findViewById(R.id.message_txt2);
        ImageView closeImg = view.findViewById(R.id.close_img);
        // When canBack is false these views keep whatever visibility the layout gives them.
        if(canBack) {
            closeImg.setVisibility(View.VISIBLE);
            msgTxt2.setVisibility(View.VISIBLE);
        }
        // The close image only dismisses; no callback tells the caller that the user closed the
        // dialog.
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.dismiss();
            }
        });
        msgTxt.setText(txt);
        mdialog.setCancelable(false);
        return mdialog;
    }


    /*
     * 进度条对话框可返回
     * */
    public static Dialog progressDialogCanBack(Context context, String txt) {
        // Progress dialog with an animated image loaded into the wait view. It stays cancelable,
        // so the back key can close it.
        View view = View.inflate(context, R.layout.dialog_progress, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView msgTxt = view.findViewById(R.id.message_txt);
        ImageView wait = view.findViewById(R.id.wait);
        GlideUtils.loadGif(context, wait);
        msgTxt.setText(txt);
        return mdialog;
    }

    // 特效列表对话框
    public static Dialog createEffectDialog(
            Context context, AdapterView.OnItemClickListener onItemClickListener) {
        // Full-screen effect grid. The caller's item-click listener is attached directly, so
        // picking an item does not close the dialog unless the listener does.
        View view = View.inflate(context, R.layout.dialog_effect, null);
        EffectGridView effectGridView = view.findViewById(R.id.effect_gridview);
        effectGridView.setOnItemClickListener(onItemClickListener);
        Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }


    // CCT特效列表对话框
    public static Dialog createEffectDialog2(
            Context context, AdapterView.OnItemClickListener onItemClickListener) {
        // Same layout and behaviour as createEffectDialog, but setIsCCT is called on the grid
        // before the listener is attached.
        View view = View.inflate(context, R.layout.dialog_effect, null);
        EffectGridView effectGridView = view.findViewById(R.id.effect_gridview);
        effectGridView.setIsCCT();
        effectGridView.setOnItemClickListener(onItemClickListener);
        Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    // LOLLY特效列表对话框
    public static Dialog createEffectLOLLYDialog(
            Context context, AdapterView.OnItemClickListener onItemClickListener) {
        // Effect picker built on the LOLLY layout and grid class; item clicks go straight to the
        // caller's listener.
        View view = View.inflate(context, R.layout.dialog_effect_lolly, null);
        EffectGridLOLLYView effectGridView = view.findViewById(R.id.effect_gridview);
        effectGridView.setOnItemClickListener(onItemClickListener);
        Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    // Wi-Fi (Toast) light effect list dialog: its grid reads this light's own effect list
    public static Dialog createToastEffectDialog(
            Context context, AdapterView.OnItemClickListener onItemClickListener) {
        // No adapter is set here, and the grid is a plain GridView from the layout; clicks reach
        // the caller's listener unchanged.
        View view = View.inflate(context, R.layout.dialog_effect_toast, null);
        GridView effectGridView = view.findViewById(R.id.effect_gridview);
        effectGridView.setOnItemClickListener(onItemClickListener);
        Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    // 二维码对话框
    public static Dialog qrcodeDialog(Context context, String txt, Bitmap logo){
        // Encodes txt into a 250 by 250 bitmap with the given logo. The extra string arguments and
        // the black-on-white colours are passed to QRCodeUtils as they are.
        View view = View.inflate(context, R.layout.dialog_qrcode, null);
        Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView qrcode_img = view.findViewById(R.id.qrcode_img);
        Bitmap bitmap = QRCodeUtils.createQRCodeBitmap(txt, 250, 250,
                "UTF-8", "H", "0",
                Color.BLACK, Color.WHITE, logo);
        // If encoding returns null the image view is left as the layout defines it.
        if(bitmap != null){
            qrcode_img.setImageBitmap(bitmap);
        }
        return dialog;
    }

    // 预设列表对话框
    public static Dialog createYusheDialog(Context context, ItemSelectListener listener) {
        // Preset grid. Each tap is passed to the listener, and the grid reloads its data only when
        // the listener returns true; the dialog itself stays open.
        View view = View.inflate(context, R.layout.light_dialog_yushe, null);
        YusheGridView yusheGridView = view.findViewById(R.id.yushe_gridview);
        yusheGridView.setOnItemClickListener((p, v, index, id)->{
            boolean doRefresh = listener.onItemSelect(index);
            if(doRefresh) {
                yusheGridView.reloadData();
            }
        });
        Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    // 预设列表项选择响应
    // return true： dialog整体刷新
    public interface ItemSelectListener {
        /**
         * index is the grid position tapped; returning true makes the preset grid call reloadData.
         */
        boolean onItemSelect(int index);
    }


    /*
     * 用户协议和隐私政策对话框btn
     * */
    public static Dialog createXiYi(Context context, String title, String msg, CommonDialogListener listener) {
        // Agreement dialog with a title and a plain-text message. The cancel button is relabelled
        // as a refusal, and both buttons dismiss before calling the listener.
        View view = View.inflate(context, R.layout.dialog_xieyihezhengce, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView msgTxt = view.findViewById(R.id.title_text);
        msgTxt.setText(title);
        Button saveBtn = view.findViewById(R.id.save_btn);
        TextView msg_text = view.findViewById(R.id.message_text);
        msg_text.setText(msg);
        saveBtn.setOnClickListener(v->{
            mdialog.dismiss();
            listener.onOk();
        });
        TextView cancel = view.findViewById(R.id.cancel_btn);
        cancel.setText(R.string.dialog_refuse);
        cancel.setOnClickListener(v -> {
            mdialog.dismiss();
            listener.onCancel();
        });
        return mdialog;
    }

    /*
     * 用户协议和隐私政策对话框2
     * */
    public static Dialog createXiYi2(Context context, String title, String msg, CommonDialogListener listener) {
        // Chooses which hosted privacy page to load, based on the saved app language.
        String url;
        // The saved language defaults to the system language when nothing is stored; the stored
        // value "sys" also means "follow the system".
        String savedLanguage = SPUtils.getString(context, "language", Locale.getDefault().getLanguage());
        boolean isLanguageChinese;
        // For example, a saved "zh-TW" selects the Chinese page, and "sys" on a device set to
        // English selects the English page; the comparison is a lower-case prefix test on "zh".
        if(savedLanguage.equals("sys")) {
            isLanguageChinese = Locale.getDefault().getLanguage().toLowerCase().startsWith("zh");
        } else {
            isLanguageChinese = savedLanguage.toLowerCase().startsWith("zh");
        }
        if(isLanguageChinese){
            url = "https://app.vendor.example/doc/app/privacy_CNA.html";
        }else {
            url = "https://app.vendor.example/doc/app/privacy_ENA.html";
        }
        View view = View.inflate(context, R.layout.dialog_xieyihezhengce2, null);
        // Uses the second dialog style and full-width layout params so the page can span the
        // screen.
        final Dialog mdialog = new Dialog(context, R.style.MyDialog2);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = mdialog.getWindow();
        // Removing the decor view padding and forcing the minimum width to the screen width lets
        // the window reach both edges instead of keeping the style's margins.
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.horizontalMargin = 0;
        window.setAttributes(lp);
        window.getDecorView().setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        TextView msgTxt = view.findViewById(R.id.title_text);
        msgTxt.setText(title);
        Button saveBtn = view.findViewById(R.id.save_btn);
        WebView msg_wb = view.findViewById(R.id.message_wb);
        //设置访问链接
        msg_wb.loadUrl(url);
        msg_wb.getSettings().setJavaScriptEnabled(true);
        //设置web页面正文的样式
        StringBuilder sb = new StringBuilder();
        // Builds a javascript: URL that defines and calls a function setting word wrapping and the
        // font on the page body.
        sb.append("javascript:function hideOther() {");
        sb.append("var body= document.getElementsByTagName('body')[0];");
        sb.append("body.style.cssText='word-wrap:break-word;font-family:Arial'};");
        sb.append("hideOther() ;");
        msg_wb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView wv, int newProgress) {
                // The script runs only after loading reports 100 percent, when the body element
                // exists; loading a javascript: URL runs it in the current page.
                if (newProgress == 100) {
                    wv.loadUrl(sb.toString());
                }
            }
        });
        // The WebView background is painted in a fixed light colour behind the page.
        msg_wb.setBackgroundColor(Color.parseColor("#F6F9FB"));
        saveBtn.setOnClickListener(v->{
            mdialog.dismiss();
            listener.onOk();
        });
        TextView cancel = view.findViewById(R.id.cancel_btn);
        cancel.setText(R.string.dialog_refuse);
        cancel.setOnClickListener(v -> {
            mdialog.dismiss();
            listener.onCancel();
        });
        // Neither back nor outside touches close this dialog, so the user must pick one of the two
        // buttons and the listener always hears the answer.
        mdialog.setCancelable(false);
        mdialog.setCanceledOnTouchOutside(false);
        return mdialog;
    }

    /**
     * 切换工作模式是否保存警告窗口
     * */
    public static Dialog alertChang2Take(Context context, AlertDialogListener listener) {
        // Three-choice prompt on the change-mode layout with its default text. Back is disabled,
        // so one of the three callbacks always ends it.
        View view = View.inflate(context, R.layout.dialog_alert_change_mode, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView moveA = view.findViewById(R.id.MoveATxt);
        TextView moveB = view.findViewById(R.id.MoveBTxt);
        TextView cancel = view.findViewById(R.id.CancelTxt);
        // Every choice dismisses first and then calls the matching callback.
        moveA.setOnClickListener(v->{
            mdialog.dismiss();
            listener.onMoveA();
        });
        moveB.setOnClickListener(v -> {
            mdialog.dismiss();
            listener.onMoveB();
        });
        cancel.setOnClickListener(v -> {
            Log.e("DialogUtil", "cancel__ dismiss");
            mdialog.dismiss();
            listener.onCancel();
        });
        mdialog.setCancelable(false);

        return mdialog;
    }

    /*
     * 从摄影切换到录像弹窗
     * */
    public static Dialog alertChange2Video(Context context, AlertDialogListener listener){
        // Same three-choice layout with the message replaced by the switch-to-video string; it is
        // also not cancelable by back.
        View view = View.inflate(context, R.layout.dialog_alert_change_mode, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView alertTxt = view.findViewById(R.id.alertTxt);
        TextView moveA = view.findViewById(R.id.MoveATxt);
        TextView moveB = view.findViewById(R.id.MoveBTxt);
        TextView cancel = view.findViewById(R.id.CancelTxt);
        alertTxt.setText(R.string.alertChangeVideoMsg);
        moveA.setOnClickListener(v->{
            mdialog.dismiss();
            listener.onMoveA();
        });
        moveB.setOnClickListener(v -> {
            mdialog.dismiss();
            listener.onMoveB();
        });
        cancel.setOnClickListener(v -> {
            Log.e("DialogUtil", "cancel__ dismiss");
            mdialog.dismiss();
            listener.onCancel();
        });
        mdialog.setCancelable(false);
        return mdialog;
    }

    /**
     * 结束摄影任务选择窗口
     * */
    public static Dialog finishMissionTip(Context context, AlertDialogListener listener) {
        // Three-choice prompt on the same layout with the end-mission message. Unlike the two
        // above it stays cancelable, so back closes it without any callback.
        View view = View.inflate(context, R.layout.dialog_alert_change_mode, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView alertTxt = view.findViewById(R.id.alertTxt);
        TextView moveA = view.findViewById(R.id.MoveATxt);
        TextView moveB = view.findViewById(R.id.MoveBTxt);
        TextView cancel = view.findViewById(R.id.CancelTxt);
        alertTxt.setText(R.string.endMissionMsg);
        moveA.setOnClickListener(v->{
            mdialog.dismiss();
            listener.onMoveA();
        });
        moveB.setOnClickListener(v -> {
            mdialog.dismiss();
            listener.onMoveB();
        });
        cancel.setOnClickListener(v -> {
            Log.e("DialogUtil", "cancel__ dismiss");
            mdialog.dismiss();
            listener.onCancel();
        });
        return mdialog;
    }

    /*
     * 提示移动到对立面
     * */
    public static Dialog move2OppositeTip(Context context, String msg, CommonDialogListener listener){
        // Two-button prompt showing msg; it cannot be closed by back or by an outside touch, so
        // only its buttons end it.
        View view = View.inflate(context, R.layout.dialog_mission_tip, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView msgTxt = view.findViewById(R.id.message_text);
        Button saveBtn = view.findViewById(R.id.save_btn);
        TextView cancel = view.findViewById(R.id.cancel_btn);
        msgTxt.setText(msg);
        saveBtn.setOnClickListener(v->{
            mdialog.dismiss();
            listener.onOk();
        });
        cancel.setOnClickListener(v -> {
            mdialog.dismiss();
            listener.onCancel();
        });
        mdialog.setCancelable(false);
        mdialog.setCanceledOnTouchOutside(false);
        return mdialog;
    }

    /*
     * 清空A/B时的提示
     * */
    public static Dialog cleanABInfo(Context context, String msg, CommonDialogListener listener){
        // Same shape as move2OppositeTip but on the clean-A/B layout; each button dismisses before
        // calling the listener.
        View view = View.inflate(context, R.layout.dialog_clean_ab, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView msgTxt = view.findViewById(R.id.message_text);
        Button saveBtn = view.findViewById(R.id.save_btn);
        TextView cancel = view.findViewById(R.id.cancel_btn);
        msgTxt.setText(msg);
        saveBtn.setOnClickListener(v->{
            mdialog.dismiss();
            listener.onOk();
        });
        cancel.setOnClickListener(v -> {
            mdialog.dismiss();
            listener.onCancel();
        });
        mdialog.setCancelable(false);
        mdialog.setCanceledOnTouchOutside(false);
        return mdialog;
    }

    /*
     * 用户协议和隐私政策对话框
     * */
    public static Dialog privacyConfirmDialog(Context context, String title, String msg, Boolean showClose, CommonDialogListener listener) {
        // Privacy confirmation on the common layout, with the buttons relabelled as agree and no.
        // Back and outside touches are blocked.
        View view = View.inflate(context, R.layout.dialog_common, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView msgTxt = view.findViewById(R.id.title_text);
        msgTxt.setText(title);
        Button saveBtn = view.findViewById(R.id.save_btn);
        TextView msg_text = view.findViewById(R.id.message_text);
        saveBtn.setText(R.string.dialog_agree);
        TextView closeTxt = view.findViewById(R.id.close_txt);
        msg_text.setText(msg);
        saveBtn.setOnClickListener(v->{
            mdialog.dismiss();
            listener.onOk();
        });
        TextView cancel = view.findViewById(R.id.cancel_btn);
        cancel.setText(R.string.dialog_no);
        cancel.setOnClickListener(v -> {
            mdialog.dismiss();
            listener.onCancel();
        });
        // showClose only controls the close text's visibility here; no click handler is attached
        // to it in this method.
        if(showClose) {
            closeTxt.setVisibility(View.VISIBLE);
        } else {
            closeTxt.setVisibility(View.GONE);
        }
        mdialog.setCancelable(false);
        mdialog.setCanceledOnTouchOutside(false);
        return mdialog;
    }


    /*
     * 公共对话框
     * */
    public static Dialog commonDialog(Context context, String title, String msg, Boolean showClose, CommonDialogListener listener) {
        // General two-button dialog on the common layout with caller title and message; closable
        // only through its buttons.
        View view = View.inflate(context, R.layout.dialog_common, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView msgTxt = view.findViewById(R.id.title_text);
        msgTxt.setText(title);
        Button saveBtn = view.findViewById(R.id.save_btn);
        TextView msg_text = view.findViewById(R.id.message_text);
        TextView closeTxt = view.findViewById(R.id.close_txt);
        msg_text.setText(msg);
        saveBtn.setOnClickListener(v->{
            mdialog.dismiss();
            listener.onOk();
        });
        TextView cancel = view.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(v -> {
            mdialog.dismiss();
            listener.onCancel();
        });
        if(showClose) {
            closeTxt.setVisibility(View.VISIBLE);
        } else {
            closeTxt.setVisibility(View.GONE);
        }
        mdialog.setCancelable(false);
        mdialog.setCanceledOnTouchOutside(false);
        return mdialog;
    }

    /*
     * 公共对话框
     * */
    public static Dialog animDialog(Context context, String title, String msg, Boolean showClose, CommonDialogListener listener) {
        // Common dialog whose OK button is disabled while a fade-in animation plays, so the user
        // cannot confirm until it finishes.
        View view = View.inflate(context, R.layout.dialog_common, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView msgTxt = view.findViewById(R.id.title_text);
        msgTxt.setText(title);
        Button saveBtn = view.findViewById(R.id.save_btn);
        TextView msg_text = view.findViewById(R.id.message_text);
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setEnabled(false);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fadein);
        // The duration is set in code to 5 × 1000 = 5000 ms, replacing whatever the animation
        // resource declares.
        animation.setDuration((long)5*1000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                // When the fade ends, OK is enabled and the finished animation is removed from the
                // button.
                saveBtn.setEnabled(true);
                saveBtn.clearAnimation();
            }
        });
        saveBtn.startAnimation(animation);

        TextView closeTxt = view.findViewById(R.id.close_txt);
        msg_text.setText(msg);
        saveBtn.setOnClickListener(v->{
            mdialog.dismiss();
            listener.onOk();
        });
        TextView cancel = view.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(v -> {
            mdialog.dismiss();
            listener.onCancel();
        });
        if(showClose) {
            closeTxt.setVisibility(View.VISIBLE);
        } else {
            closeTxt.setVisibility(View.GONE);
        }
        mdialog.setCancelable(false);
        mdialog.setCanceledOnTouchOutside(false);
        return mdialog;
    }

    /*
     * 编辑器对话框
     * */
    public static Dialog editorDialog(Context context, String title, String msg, String Ok, String cancel, Boolean showClose, CommonDialogListener listener) {
        // Common dialog with caller-supplied labels for both buttons. The close text, when shown,
        // only dismisses and calls neither callback.
        View view = View.inflate(context, R.layout.dialog_common, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView msgTxt = view.findViewById(R.id.title_text);
        msgTxt.setText(title);
        Button saveBtn = view.findViewById(R.id.save_btn);
        TextView msg_text = view.findViewById(R.id.message_text);
        TextView closeTxt = view.findViewById(R.id.close_txt);
        msg_text.setText(msg);
        saveBtn.setText(Ok);
        saveBtn.setOnClickListener(v->{
            mdialog.dismiss();
            listener.onOk();
        });
        TextView cancelTxt = view.findViewById(R.id.cancel_btn);
        cancelTxt.setText(cancel);
        cancelTxt.setOnClickListener(v -> {
            mdialog.dismiss();
            listener.onCancel();
        });
        if(showClose) {
            closeTxt.setVisibility(View.VISIBLE);
        } else {
            closeTxt.setVisibility(View.GONE);
        }
        closeTxt.setOnClickListener(v -> {
            mdialog.dismiss();
        });
        mdialog.setCancelable(false);
        mdialog.setCanceledOnTouchOutside(false);
        return mdialog;
    }

    /**
     * 设置蓝牙广播
     * */
    public static Dialog createShepin(Context mContext, Light light, String serialNumber, Integer channel, Integer aisle, boolean switchOn) {
        // Broadcast settings dialog: a switch picks which serial is sent through BleOperationUtil,
        // and two pickers send channel and sync values to the light. Each starting value comes
        // from the arguments, which are first written to preferences.
        Log.d("蓝牙数据","createShepin" + "\t\tchannel\t" + channel + "\taisle\t" + aisle);
        View view = View.inflate(mContext, R.layout.dialog_create_she_pin, null);
        Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Switch leftSwitch = view.findViewById(R.id.left_switch);
        // The switchOn argument is written to SWITCH_KEY before anything else. The read further down
        // therefore takes its starting state from switchOn, not from an earlier session.
        PrefUtils.putBoolean(mContext,SWITCH_KEY,switchOn);


        // The listener is attached before setChecked below, so restoring a checked state runs it
        // once, since the switch fires only when its checked state actually changes.
        leftSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            try {
                // Checked sends the fixed string as the serial and stores true; unchecked sends
                // the device's own serialNumber and stores false.
                if (isChecked) {
                    Thread.sleep(40); // 短暂延迟
                    BleOperationUtil bleOperationUtil = new BleOperationUtil();
                    bleOperationUtil.setSN("0000000000000000");;
                    PrefUtils.putBoolean(mContext,SWITCH_KEY,true);
                } else {
                    Thread.sleep(40); // 短暂延迟
                    BleOperationUtil bleOperationUtil = new BleOperationUtil();
                    bleOperationUtil.setSN(serialNumber);
                    PrefUtils.putBoolean(mContext,SWITCH_KEY,false);
                }
                Thread.sleep(80); // 短暂延迟
            }catch (Exception e){
                Log.d("蓝牙数据","设置广播出错了 ");
            }
        });

        boolean state = PrefUtils.getBoolean(mContext,SWITCH_KEY,false);
        leftSwitch.setChecked(state);





        IntPicker pindaoIntPicker = view.findViewById(R.id.pindaoIntPicker);
        IntPicker syncInpicker = view.findViewById(R.id.syncInpicker);
        // Storing the channel argument first means the read below positions the picker at the
        // value passed in, not at one left from an earlier session.
        PrefUtils.putInt(mContext,PIN_DAO_KEY,channel);
        // Each picker change stores the value, waits 80 ms and sends the stored value with
        // sendShePin; any exception is logged and swallowed.
        pindaoIntPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int mPinDao) {
                try {
                    PrefUtils.putInt(mContext,PIN_DAO_KEY,mPinDao);
                    Thread.sleep(80); // 短暂延迟
                    light.sendShePin(true,PrefUtils.getInt(mContext,PIN_DAO_KEY,1));
                }catch (Exception e){
                    Log.d("蓝牙数据","设置channel出错了 ");
                }
            }
        });
       int channels= PrefUtils.getInt(mContext,PIN_DAO_KEY,1);
        pindaoIntPicker.setCurrentShow(channels);


        // The sync argument is stored the same way, so syncInpicker starts at aisle.
        PrefUtils.putInt(mContext,SYNC_KEY,aisle);
        // Sync changes follow the same store, wait and send pattern, calling sendSync with the
        // stored value.
        syncInpicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int mSync) {
                try {
                    PrefUtils.putInt(mContext,SYNC_KEY,mSync);
                    Thread.sleep(80); // 短暂延迟
                    light.sendSync(true,PrefUtils.getInt(mContext,SYNC_KEY,1));
                }catch (Exception e){
                    Log.d("蓝牙数据","设置aisle出错了 ");
                }
            }
        });
        int syncCount= PrefUtils.getInt(mContext,SYNC_KEY,1);
        syncInpicker.setCurrentShow(syncCount);

        return dialog;

    }

    /**
     * 切换工作模式是否保存警告窗口
     * */
    public static Dialog alertChange2(Context context, String msg, AlertDialogListener listener) {
        // Three-choice prompt on the change-mode layout with caller text; back is disabled.
        View view = View.inflate(context, R.layout.dialog_alert_change_mode, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView alertTxt = view.findViewById(R.id.alertTxt);
        TextView moveA = view.findViewById(R.id.MoveATxt);
        TextView moveB = view.findViewById(R.id.MoveBTxt);
        TextView cancel = view.findViewById(R.id.CancelTxt);
        alertTxt.setText(msg);
        moveA.setOnClickListener(v->{
            mdialog.dismiss();
            listener.onMoveA();
        });
        moveB.setOnClickListener(v -> {
            mdialog.dismiss();
            listener.onMoveB();
        });
        cancel.setOnClickListener(v -> {
            Log.e("DialogUtil", "cancel__ dismiss");
            mdialog.dismiss();
            listener.onCancel();
        });
        mdialog.setCancelable(false);

        return mdialog;
    }

    /*
     * 进入视频快速模式前提示
     * */
    public static Dialog alertVideoQuick(Context context, AlertDialogListener listener) {
        // Three-choice prompt with the quick-mode tip. It remains cancelable by back, which closes
        // it without a callback.
        View view = View.inflate(context, R.layout.dialog_alert_change_mode, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView alertTxt = view.findViewById(R.id.alertTxt);
        TextView moveA = view.findViewById(R.id.MoveATxt);
        TextView moveB = view.findViewById(R.id.MoveBTxt);
        TextView cancel = view.findViewById(R.id.CancelTxt);
        alertTxt.setText(R.string.hdse_quick_tip);
        moveA.setOnClickListener(v->{
            mdialog.dismiss();
            listener.onMoveA();
        });
        moveB.setOnClickListener(v -> {
            mdialog.dismiss();
            listener.onMoveB();
        });
        cancel.setOnClickListener(v -> {
            Log.e("DialogUtil", "cancel__ dismiss");
            mdialog.dismiss();
            listener.onCancel();
        });
        return mdialog;
    }

    /*
     * 公共对话框
     * */
    public static Dialog commonDialog2(Context context, String title, String msg, String Ok, Boolean showClose, CommonDialogListener listener) {
        // Common dialog in which a null Ok hides the cancel button and keeps the layout's OK
        // label, giving a single-button notice; otherwise Ok becomes the OK label.
        View view = View.inflate(context, R.layout.dialog_common, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView msgTxt = view.findViewById(R.id.title_text);
        msgTxt.setText(title);
        Button saveBtn = view.findViewById(R.id.save_btn);
        TextView msg_text = view.findViewById(R.id.message_text);
        TextView closeTxt = view.findViewById(R.id.close_txt);
        msg_text.setText(msg);
        saveBtn.setOnClickListener(v->{
            mdialog.dismiss();
            listener.onOk();
        });
        TextView cancel = view.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(v -> {
            mdialog.dismiss();
            listener.onCancel();
        });
        // For example, Ok null shows only the layout's OK button, while Ok "Retry" shows "Retry"
        // and the cancel button.
        if(Ok == null) {
            cancel.setVisibility(View.GONE);
        }else {
            saveBtn.setText(Ok);
        }
        if(showClose) {
            closeTxt.setVisibility(View.VISIBLE);
        } else {
            closeTxt.setVisibility(View.GONE);
        }
        mdialog.setCancelable(false);
        mdialog.setCanceledOnTouchOutside(false);
        return mdialog;
    }

    /*
     * 进度条对话框可返回
     * */
    public static Dialog progressDialogCanBack2(Context context, String txt) {
        // Progress dialog on the second progress layout with message txt. It stays cancelable and
        // has no callbacks.
        View view = View.inflate(context, R.layout.dialog_progress2, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView msgTxt = view.findViewById(R.id.message_txt);
        msgTxt.setText(txt);
        ProgressBar pb = view.findViewById(R.id.progress_circular);
        return mdialog;
    }

    /*
     * 公共对话框3
     * */
    public static Dialog commonDialog3(Context context, String title, String msg, String Ok, Boolean showClose, Boolean showCancel, CommonDialogListener listener) {
        // Like commonDialog2 on the second common layout, with separate control over the cancel
        // button's visibility.
        View view = View.inflate(context, R.layout.dialog_common2, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView msgTxt = view.findViewById(R.id.title_text);
        msgTxt.setText(title);
        Button saveBtn = view.findViewById(R.id.save_btn);

        TextView msg_text = view.findViewById(R.id.message_text);
        TextView closeTxt = view.findViewById(R.id.close_txt);
        msg_text.setText(msg);
        saveBtn.setOnClickListener(v->{
            mdialog.dismiss();
            listener.onOk();
        });
        TextView cancel = view.findViewById(R.id.cancel_btn);
        if(showCancel) {
            cancel.setVisibility(View.VISIBLE);
        } else {
            cancel.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(v -> {
            mdialog.dismiss();
            listener.onCancel();
        });
        // This check runs after the showCancel one, so a null Ok hides cancel even when showCancel
        // is true; showCancel only matters when Ok is non-null.
        if(Ok == null) {
            cancel.setVisibility(View.GONE);
        }else {
            saveBtn.setText(Ok);
        }
        if(showClose) {
            closeTxt.setVisibility(View.VISIBLE);
        } else {
            closeTxt.setVisibility(View.GONE);
        }
        mdialog.setCancelable(false);
        mdialog.setCanceledOnTouchOutside(false);
        return mdialog;
    }

    /**
     * 间隔数值选择对话框，确认后通过EventBus发送所选数值
     */
    public static Dialog change( Context mContext,String pindao,Integer gap,String txt,
                                 final CommonDialogListener choosePointDialogListener) {
        // Shows a label and an integer picker starting at gap, and on confirm reports the picked
        // number through the EventBus rather than the listener.
        View view = View.inflate(mContext, R.layout.dialog_delay, null);

        final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView channelTxt = view.findViewById(R.id.pindao);
        channelTxt.setText(pindao);

        TextView txt1 = view.findViewById(R.id.txt);
        txt1.setText(txt);

        IntPicker pindaoIntPicker = view.findViewById(R.id.pindaoIntPicker);

        // A one-element array lets the anonymous listener update the value, since Java lambdas and
        // inner classes cannot assign captured locals.
        final  int[] delayTime = {gap};
        pindaoIntPicker.setCurrentShow(gap);
        pindaoIntPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int mPinDao) {
                // Only the latest selection is kept; with no selection, confirm sends the starting
                // gap, for example 5 when gap is 5.
                delayTime[0] = mPinDao;
            }
        });



        Button confirm_btn = view.findViewById(R.id.save_btn);
        Button cancel_btn = view.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(v -> {
            dialog.dismiss();
            choosePointDialogListener.onCancel();
        });
        // The order is dismiss, then onOk, then the post, so the listener's onOk runs before the
        // event carrying the value is posted.
        confirm_btn.setOnClickListener(v -> {

            dialog.dismiss();
            choosePointDialogListener.onOk();
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DIALOG_OK, delayTime[0]));
        });


        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /*
     * 左数字选择，右单位
     * */
    public static Dialog settingDialog2(Context context, int value, int hint, String unit,
                                        SettingDialogListener settingDialogListener){
        // Same as settingDialog, with both buttons restyled to the black-blue background and white
        // text.
        View view = View.inflate(context, R.layout.dialog_setting, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        Button button = view.findViewById(R.id.save_btn);
        TextView dialog_title = view.findViewById(R.id.dialog_title);
        dialog_title.setText(hint);//标题
        final EditText nameEdit = view.findViewById(R.id.input_edit);
        nameEdit.setHint("" + value);
        TextView unitTxt = view.findViewById(R.id.unit_txt);
        unitTxt.setText(unit);
        button.setOnClickListener(v->{
            String result = nameEdit.getText().toString();
            if(result.isEmpty()) {
                settingDialogListener.onCancel();
            } else {
                int d = Integer.parseInt(result);
                settingDialogListener.onOk(d);
            }
            mdialog.dismiss();

        });
        TextView cancel = view.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(v -> {
            mdialog.dismiss();
            settingDialogListener.onCancel();

        });
        button.setBackgroundResource(R.drawable.cb_bg_black_blue);
        cancel.setBackgroundResource(R.drawable.cb_bg_black_blue);
        // -1 as an ARGB colour int is 0xFFFFFFFF, which is opaque white.
        button.setTextColor(-1);
        cancel.setTextColor(-1);
        return mdialog;
    }

    /**
     * Receives the value 0 to 3 chosen in directionDialog.
     */
    public interface directionResponse{
        public void ok(int i);
    }

    /**
     * Result of loopStartWorkDialog: select gets two different indices, and cancel is called when
     * the close image is tapped.
     */
    public interface FinishSelectListener{
        void  cancel();
        void select(int start, int end);
    }

    /**
     * Values from the parameter dialogs, passed as the raw field text; the animation dialog passes
     * empty strings for exposure and interval.
     */
    public interface ParameterSettingDialogResponse{
        void ok(String numberofShot,String exposureTime,String stopTime,String Interval);
    }

    /**
     * Result of startWorkDialog: choosePoint receives 0 to 5 for points A to F, and onCancel is
     * called when the cancel image is tapped.
     */
    public interface ChoosePointDialogListener{
        void choosePoint(int point);
        void onCancel();
    }

    /**
     * Bottom-padded, full-width dialog with a single switch. Each toggle calls isopen or close at
     * once, and the cancel view calls close before dismissing.
     */
    public static Dialog OpenNetDialog(Context context, boolean isOpen,NetDialogRespose netDialogRespose){
        View view = View.inflate(context, R.layout.layout_open_net, null);
        Dialog mdialog=new Dialog(context);
        // A transparent window background lets the layout draw its own shape instead of the
        // default dialog frame.
        mdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Switch aSwitch=view.findViewById(R.id.net_switch);
        // The initial state is set before the listener is attached, so showing isOpen does not
        // trigger a callback.
        aSwitch.setChecked(isOpen);
        aSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                netDialogRespose.isopen();
            }else{
                netDialogRespose.close();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports close whatever the switch shows, so a caller that treats close as
                // "off" turns the feature off on cancel.
                netDialogRespose.close();
                mdialog.dismiss();
            }
        });
        Window window = mdialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        WindowManager.LayoutParams lp = window.getAttributes();
        // dimAmount 0.2 keeps the screen behind the dialog lightly darkened.
        lp.dimAmount = 0.2f;//设置dialog以外其它地区半透明度
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Padding is in pixels: 50 px on the left, right and bottom, none on top.
        window.getDecorView().setPadding(50, 0, 50, 50);//设置dialog的内边距
        window.setAttributes(lp);
        mdialog.setContentView(view);
        return mdialog;


    }

    /**
     * Bottom sheet for choosing one of the points A to F. startP hides its own row and labels the
     * view with its letter, and endP hides every row from index endP up.
     */
    public static Dialog startWorkDialog(Context mContext, int startP, int endP,
                                         final ChoosePointDialogListener choosePointDialogListener) {
        View view = View.inflate(mContext, R.layout.dialog_choose_point, null);
        Dialog mdialog = new Dialog(mContext);
        Window dialogWindow = mdialog.getWindow();
        dialogWindow.setContentView(view);
        WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT; // 设置对话框宽度为屏幕宽度
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL; // 设置对话框位于屏幕下方

            // 设置对话框背景颜色
            dialogWindow.getDecorView().setBackgroundColor(Color.BLACK);

            // 设置对话框内边距
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

            dialogWindow.setAttributes(params);
        }

        mdialog.setContentView(view);

        TextView destination = view.findViewById(R.id.destination); //终点
        // 6 means no choice made; the checkbox handlers store 0 to 5.
        int[] que = new int[]{6};
        CheckBox cb1 = view.findViewById(R.id.check_box_a);
        CheckBox cb2 = view.findViewById(R.id.check_box_b);
        CheckBox cb3 = view.findViewById(R.id.check_box_c);
        CheckBox cb4 = view.findViewById(R.id.check_box_d);
        CheckBox cb5 = view.findViewById(R.id.check_box_e);
        CheckBox cb6 = view.findViewById(R.id.check_box_f);
        //第一次展示，不能有重复点
        ConstraintLayout clA = view.findViewById(R.id.clA);
        ConstraintLayout clB = view.findViewById(R.id.clB);
        ConstraintLayout clC = view.findViewById(R.id.clC);
        ConstraintLayout clD = view.findViewById(R.id.clD);
        ConstraintLayout clE = view.findViewById(R.id.clE);
        ConstraintLayout clF = view.findViewById(R.id.clF);
        //端点
        switch (startP){
            case 0:
                clA.setVisibility(View.GONE);
                destination.setText("A");
                break;
            case 1:
                clB.setVisibility(View.GONE);
                destination.setText("B");
                break;
            case 2:
                clC.setVisibility(View.GONE);
                destination.setText("C");
                break;
            case 3:
                clD.setVisibility(View.GONE);
                destination.setText("D");
                break;
            case 4:
                clE.setVisibility(View.GONE);
                destination.setText("E");
                break;
            case 5:
                clF.setVisibility(View.GONE);
                destination.setText("F");
                break;
            default:
                destination.setText("");
                break;
        }
        // endP is the count of usable points: rows with index endP and above are hidden. For
        // example, startP 1 and endP 3 leave only rows A and C visible. A value of 0 or 6 or more
        // hides nothing here.
        switch (endP){
            case 1:
                clB.setVisibility(View.GONE);
                clC.setVisibility(View.GONE);
                clD.setVisibility(View.GONE);
                clE.setVisibility(View.GONE);
                clF.setVisibility(View.GONE);
                break;
            case 2:
                clC.setVisibility(View.GONE);
                clD.setVisibility(View.GONE);
                clE.setVisibility(View.GONE);
                clF.setVisibility(View.GONE);
                break;
            case 3:
                clD.setVisibility(View.GONE);
                clE.setVisibility(View.GONE);
                clF.setVisibility(View.GONE);
                break;
            case 4:
                clE.setVisibility(View.GONE);
                clF.setVisibility(View.GONE);
                break;
            case 5:
                clF.setVisibility(View.GONE);
                break;
            default:
                break;
        }


        // Each checkbox click stores its index and unchecks the other five, so the boxes act like
        // a single-choice group.
        cb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                que[0] = 0;
                cb2.setChecked(false);
                cb3.setChecked(false);
                cb4.setChecked(false);
                cb5.setChecked(false);
                cb6.setChecked(false);
            }
        });
        cb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                que[0] = 1;
                cb1.setChecked(false);
                cb3.setChecked(false);
                cb4.setChecked(false);
                cb5.setChecked(false);
                cb6.setChecked(false);
            }
        });
        cb3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                que[0] = 2;
                cb1.setChecked(false);
                cb2.setChecked(false);
                cb4.setChecked(false);
                cb5.setChecked(false);
                cb6.setChecked(false);
            }
        });
        cb4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                que[0] = 3;
                cb1.setChecked(false);
                cb3.setChecked(false);
                cb2.setChecked(false);
                cb5.setChecked(false);
                cb6.setChecked(false);
            }
        });
        cb5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                que[0] = 4;
                cb1.setChecked(false);
                cb3.setChecked(false);
                cb4.setChecked(false);
                cb2.setChecked(false);
                cb6.setChecked(false);
            }
        });
        cb6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                que[0] = 5;
                cb1.setChecked(false);
                cb3.setChecked(false);
                cb4.setChecked(false);
                cb5.setChecked(false);
                cb2.setChecked(false);
            }
        });
        /*确认*/
        Button confirm_btn = view.findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm with no choice shows a toast and keeps the dialog open; otherwise it
                // dismisses and then reports the index.
                if (que[0] ==6){
                    ToastManager.show(mContext, "请选择终点");
                }else {
                    mdialog.dismiss();
                    choosePointDialogListener.choosePoint(que[0]);
                }
            }
        });
        ImageView cancel_btn = view.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses first and then calls onCancel.
                mdialog.dismiss();
                choosePointDialogListener.onCancel();
            }
        });
        mdialog.setCancelable(false);
        mdialog.setCanceledOnTouchOutside(false);
        return mdialog;
    }
    /**
     * Builds max rows for each grid, each with its index, check false and click true. Indices 0 to
     * 5 get names A to F; higher indices get no name.
     */
    private static void initLoopWorkData(int max){
        loopDataStart = new JSONArray();
        loopDataEnd = new JSONArray();
        Boolean check = false;
        // For example, max 3 gives A, B and C in both arrays; max 0 or less leaves both arrays
        // empty.
        for (int i= 0;i<max; i++) {
            JSONObject jsonObjA = new JSONObject();
            JSONObject jsonObjB = new JSONObject();
            jsonObjA.put("index", i);
            jsonObjB.put("index", i);
            jsonObjA.put("check", check);
            jsonObjA.put("click", true);
            jsonObjB.put("check", check);
            jsonObjB.put("click", true);
            switch (i) {
                case 0:
                    jsonObjA.put("name", "A");
                    jsonObjB.put("name", "A");
                    break;
                case 1:
                    jsonObjA.put("name", "B");
                    jsonObjB.put("name", "B");
                    break;
                case 2:
                    jsonObjA.put("name", "C");
                    jsonObjB.put("name", "C");
                    break;
                case 3:
                    jsonObjA.put("name", "D");
                    jsonObjB.put("name", "D");
                    break;
                case 4:
                    jsonObjA.put("name", "E");
                    jsonObjB.put("name", "E");
                    break;
                case 5:
                    jsonObjA.put("name", "F");
                    jsonObjB.put("name", "F");
                    break;
            }
            // Each grid gets its own JSONObject per point, so the two lists never share a row
            // object.
            loopDataStart.add(jsonObjA);
            loopDataEnd.add(jsonObjB);
        }
    }

    /**
     * 循环起点、终点选择窗口
     */
    public static Dialog loopStartWorkDialog(Context mContext, int mMaxLoopB, FinishSelectListener choosePointDialogListener) {
        // Both indices are reset before the new dialog is built, so a choice left over from an
        // earlier loop dialog cannot reach the OK check.
        startIndex = -1;
        endIndex = -1;

        View view = View.inflate(mContext, R.layout.dialog_loop_start_work, null);
        initLoopWorkData(mMaxLoopB);
        final Dialog mdialog = new Dialog(mContext);
        /*确认*/
        Button confirm_btn = view.findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validation order: a missing start, then a missing end, then start equal to end,
                // each shown as a toast with the dialog left open. For example, start 2 and end 2
                // give the "same" message.
                if (startIndex == -1){
                    // 请选择起点
                    ToastManager.show(mContext,mContext.getResources().getString(R.string.txt_please_select_start));
                }else if(endIndex == -1){
                    // 请选择终点
                    ToastManager.show(mContext,mContext.getResources().getString(R.string.txt_please_select_end));
                }else if (startIndex == endIndex){
                    // 起点、终点相同
                    ToastManager.show(mContext,mContext.getResources().getString(R.string.txt_start_end_same));
                }else {
                    mdialog.dismiss();
                    // Only when both indices are set and differ is the dialog dismissed and select
                    // called.
                    choosePointDialogListener.select(startIndex,endIndex);
                }

            }
        });
        ImageView cancelBtn = view.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here cancel is reported before dismiss, the reverse of startWorkDialog.
                choosePointDialogListener.cancel();
                mdialog.dismiss();
            }
        });

        GridView gv_list_start = view.findViewById(R.id.gv_list);
        GridView gv_list_end = view.findViewById(R.id.gv_list2);
        /**
         * 起点
         */
        adapter1 = new SelectStartPointAdapter(mContext) {
            @Override
            public void setCheck(int index) {
                super.setCheck(index);
                Log.e("abc","index=="+index);
                startIndex = index;
            }

            @Override
            public void cancelCheck(int index) {
                super.cancelCheck(index);
                startIndex = -1;

            }
        };

        /**
         * 终点
         */
        adapter2 = new SelectEndPointAdapter(mContext) {
            @Override
            public void setCheck(int index) {
                super.setCheck(index);
                endIndex = index;
            }

            @Override
            public void cancelCheck(int index) {
                super.cancelCheck(index);
                endIndex = -1;
            }
        };
        gv_list_start.setAdapter(adapter1);
        gv_list_end.setAdapter(adapter2);

        // The rows are handed to the adapters after the adapters are attached to their grids.
        adapter1.setData(loopDataStart);
        adapter2.setData(loopDataEnd);



        // The window setup matches OpenNetDialog: transparent, centred, full width, lightly
        // dimmed, with 50 px side and bottom padding.
        mdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = mdialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.2f;//设置dialog以外其它地区半透明度
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(50, 0, 50, 50);//设置dialog的内边距
        window.setAttributes(lp);
        mdialog.setContentView(view);

        return mdialog;
    }

    /**
     * Loop start confirmation; both buttons call the listener before dismiss, and outside touches
     * do not close it.
     */
    public static Dialog startLoopDialog(
            Context context, SimpleDialogListener simpleDialogListener) {
        View view = View.inflate(context, R.layout.dialog_start_loop, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView msgTxt = view.findViewById(R.id.message_txt);

        TextView saveBtn = view.findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(v -> {
            simpleDialogListener.onOk();
            mdialog.dismiss();
        });
        TextView cancel = view.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(v -> {
            simpleDialogListener.onCancel();
            mdialog.dismiss();
        });
        mdialog.setCanceledOnTouchOutside(false);
        return mdialog;
    }

    /**
     * Inside this method the parameter named type hides the static field, so the static field is
     * always written as DialogUtil.type. The type parameter picks which radio button starts
     * checked, and so the reply's start value: 1 checks rbQkl, any other value checks rbShuTiao.
     * The value handed to response.ok comes from the static field alone.
     */
    public static Dialog directionDialog(Context context, int side, int type, directionResponse response) {
        // The reply starts as the value of the button checked below. If OK is pressed without
        // touching a radio button, that value is sent: 0 or 1 for side 0, 2 or 3 for other sides.
        DialogUtil.type = (side == 0 ? 0 : 2) + (type == 1 ? 1 : 0);
        View view = View.inflate(context, R.layout.dialog_direction, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button okBtn = view.findViewById(R.id.bt_ok);
        RadioGroup rgLayout = view.findViewById(R.id.rg_layout);
        RadioButton rbQkl = view.findViewById(R.id.rb_qkl);
        RadioButton rbShuTiao = view.findViewById(R.id.rb_shutiao);
        if(type == 1)  rbQkl.setChecked(true);
        else rbShuTiao.setChecked(true);
        rbQkl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked button and the side together give the reply: rbQkl gives 1 on side 0
                // and 3 on other sides.
                if(side == 0) DialogUtil.type = 1;
                else DialogUtil.type = 3;
            }
        });
        rbShuTiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rbShuTiao gives 0 on side 0 and 2 on other sides.
                if(side == 0) DialogUtil.type = 0;
                else DialogUtil.type = 2;
            }
        });
        okBtn.setOnClickListener(v -> {
            // This reads the shared static field rather than a per-dialog local. Another
            // directionDialog call made before OK is pressed resets it to that dialog's start value.
            response.ok(DialogUtil.type);
            mdialog.dismiss();
        });
        mdialog.setCanceledOnTouchOutside(false);
        return mdialog;
    }

    /**
     * Delayed start confirmation, wired like startLoopDialog: callback first, then dismiss.
     */
    public static Dialog startDelay(Context context, SimpleDialogListener simpleDialogListener) {
        View view = View.inflate(context, R.layout.dialog_start_delay, null);
        final Dialog mdialog = new Dialog(context, R.style.MyDialog);
        mdialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView msgTxt = view.findViewById(R.id.message_txt);

        TextView saveBtn = view.findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(v -> {
            simpleDialogListener.onOk();
            mdialog.dismiss();
        });
        TextView cancel = view.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(v -> {
            simpleDialogListener.onCancel();
            mdialog.dismiss();
        });
        mdialog.setCanceledOnTouchOutside(false);
        return mdialog;
    }

    /*
     * 参数设置对话框
     * */
    public static Dialog parameterSettingStepDialog(Context mContext, double dongjie, int distance, int exposureTime, int numberOfShot, int stopTime, ParameterSettingDialogResponse mDialogListener) {
        // Step-mode parameter dialog: shots, exposure and stop time are editable integers, the
        // interval shows exposure plus stop time, and a step value moves in 0.01 increments.
        View view = View.inflate(mContext, R.layout.dialog_parameter_setting_step, null);
        final Dialog mdialog = new Dialog(mContext, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        EditText txt_number_of_shot_value = view.findViewById(R.id.txt_number_of_shot_value);
        EditText txt_exposure_value = view.findViewById(R.id.txt_exposure_value);
        EditText txt_stop_time_value = view.findViewById(R.id.txt_stop_time_value);
        TextView txt_interval_value = view.findViewById(R.id.txt_interval_value);

        txt_number_of_shot_value.setText(numberOfShot + "");
        txt_exposure_value.setText(exposureTime + "");
        txt_stop_time_value.setText(stopTime + "");
        // The interval starts as the sum. For example, exposure 2 and stop time 3 show 5.
        txt_interval_value.setText((exposureTime + stopTime) + "");

        ImageView img_left = view.findViewById(R.id.img_left);
        ImageView img_right = view.findViewById(R.id.img_right);
        ImageView img_left_exposure = view.findViewById(R.id.img_left_exposure);
        ImageView img_right_exposure = view.findViewById(R.id.img_right_exposure);
        ImageView img_left_stop_time = view.findViewById(R.id.img_left_stop_time);
        ImageView img_right_stop_time = view.findViewById(R.id.img_right_stop_time);
        TextView tv_step_value = view.findViewById(R.id.tv_step_value);
        ImageView img_left_step = view.findViewById(R.id.img_left_step);
        ImageView img_right_step = view.findViewById(R.id.img_right_step);
        TextView txt_end_value = view.findViewById(R.id.txt_end_value);
        // The step first appears in Java's default double text, for example 0.1 as "0.1"; after
        // any step button press it is shown with two decimals.
        tv_step_value.setText(dongjie +"");
        txt_end_value.setText(distance +"");

        img_left_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step never goes below 0.01: a value of 0.01 or less becomes 0.01, and 0.05
                // becomes 0.04.
                double newStep = 0.01;
                double step = Double.parseDouble(tv_step_value.getText().toString());
                if(!(step<=0.01)){
                    newStep = Double.parseDouble(tv_step_value.getText().toString())-0.01;
                }

                // Formatting with two decimals rounds away binary error from the subtraction, so
                // 0.03 minus 0.01 is shown as "0.02".
                DecimalFormat df = new DecimalFormat("0.00");
                // This log line only writes a computed total; it changes no field.
                Log.e("abc","total=="+(int)(Integer.parseInt(txt_number_of_shot_value.getText().toString())*newStep*237286.70739414368));

                tv_step_value.setText(df.format(newStep));

            }
        });
        img_right_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step rises by 0.01 with no upper limit.
                double newStep = Double.parseDouble(tv_step_value.getText().toString())+0.01;
                DecimalFormat df = new DecimalFormat("0.00");
                Log.e("abc","total=="+(int)(Integer.parseInt(txt_number_of_shot_value.getText().toString())*newStep*237286.70739414368));
                tv_step_value.setText(df.format(newStep));
            }
        });

        ImageView img_dis = view.findViewById(R.id.img_dis);
        img_dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss image closes the dialog without calling the listener.
                mdialog.dismiss();
            }
        });
        TextView img_ok = view.findViewById(R.id.img_ok);
        TextView img_skip = view.findViewById(R.id.img_skip);

        /**
         * 输入监听
         */
        txt_exposure_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The interval is recomputed only when both fields are non-empty, since both
                // are read.
                if (!TextUtils.isEmpty(txt_exposure_value.getText()) && !TextUtils.isEmpty(txt_stop_time_value.getText())) {
                    txt_interval_value.setText((Integer.parseInt(txt_exposure_value.getText().toString()) + Integer.parseInt(txt_stop_time_value.getText().toString())) + "");
                }
            }
        });
        txt_stop_time_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(txt_stop_time_value.getText()) && !TextUtils.isEmpty(txt_exposure_value.getText())) {
                    txt_interval_value.setText((Integer.parseInt(txt_exposure_value.getText().toString()) + Integer.parseInt(txt_stop_time_value.getText().toString())) + "");
                }
            }
        });
        // The minus buttons never go below 1: 1 stays 1 and 5 becomes 4. The plus buttons have no
        // upper limit.
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_number_of_shot_value.setText(Integer.parseInt(txt_number_of_shot_value.getText().toString()) > 1 ? (Integer.parseInt(txt_number_of_shot_value.getText().toString()) - 1) + "" : 1 + "");
            }
        });
        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_number_of_shot_value.setText((Integer.parseInt(txt_number_of_shot_value.getText().toString()) + 1) + "");
            }
        });
        img_left_exposure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_exposure_value.setText(Integer.parseInt(txt_exposure_value.getText().toString()) > 1 ? (Integer.parseInt(txt_exposure_value.getText().toString()) - 1) + "" : 1 + "");
            }
        });
        img_right_exposure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_exposure_value.setText((Integer.parseInt(txt_exposure_value.getText().toString()) + 1) + "");
            }
        });
        img_left_stop_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_stop_time_value.setText(Integer.parseInt(txt_stop_time_value.getText().toString()) > 1 ? (Integer.parseInt(txt_stop_time_value.getText().toString()) - 1) + "" : 1 + "");
            }
        });
        img_right_stop_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_stop_time_value.setText((Integer.parseInt(txt_stop_time_value.getText().toString()) + 1) + "");
            }
        });
        img_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty fields count as 0 through parseFieldOrZero, so they fail the checks below
                // with a toast. Success calls ok but does not dismiss; the listener or caller
                // closes the dialog.
                if (parseFieldOrZero(txt_number_of_shot_value.getText()) <= 0) {
                    //拍照次数不能小于0
                    ToastManager.show(mContext, mContext.getResources().getString(R.string.take_photo_count_mes));
                } else if (parseFieldOrZero(txt_exposure_value.getText()) <= 0) {
                    //曝光时间不能小于0
                    ToastManager.show(mContext, mContext.getResources().getString(R.string.txt_exposure_time_mes));
                } else if (parseFieldOrZero(txt_stop_time_value.getText()) <= 0) {
                    //停止时间不能小于0
                    ToastManager.show(mContext, mContext.getResources().getString(R.string.txt_stop_time_mes));
                } else if (Integer.parseInt(txt_interval_value.getText().toString()) <= 0) {
                    //间隔时间不能小于0
                    ToastManager.show(mContext, mContext.getResources().getString(R.string.txt_interval_mes));
                } else {
                    mDialogListener.ok(txt_number_of_shot_value.getText().toString(), txt_exposure_value.getText().toString(), txt_stop_time_value.getText().toString(), txt_interval_value.getText().toString());
                }
            }
        });
        img_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip closes the dialog without calling the listener.
                mdialog.dismiss();
            }
        });
        // Unlike most dialogs here, an outside touch closes this one, again without a callback.
        mdialog.setCanceledOnTouchOutside(true);
        return mdialog;
    }

    /**
     * Returns 0 for null or empty text and otherwise parses it. For example, "" gives 0 and "12"
     * gives 12.
     */
    private static int parseFieldOrZero(CharSequence text) {
        return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text.toString());
    }



    /**
     * Same parameter dialog as the step version without the step and distance controls. The
     * interval follows exposure plus stop time, and OK checks every field before calling ok.
     */
    public static Dialog parameterSettingDialog(Context mContext, int exposureTime, int numberOfShot, int stopTime, ParameterSettingDialogResponse mDialogListener) {
        View view = View.inflate(mContext, R.layout.dialog_parameter_setting, null);
        final Dialog mdialog = new Dialog(mContext, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        EditText txt_number_of_shot_value = view.findViewById(R.id.txt_number_of_shot_value);
        EditText txt_exposure_value = view.findViewById(R.id.txt_exposure_value);
        EditText txt_stop_time_value = view.findViewById(R.id.txt_stop_time_value);
        TextView txt_interval_value = view.findViewById(R.id.txt_interval_value);

        txt_number_of_shot_value.setText(numberOfShot + "");
        txt_exposure_value.setText(exposureTime + "");
        txt_stop_time_value.setText(stopTime + "");
        txt_interval_value.setText((exposureTime + stopTime) + "");

        ImageView img_left = view.findViewById(R.id.img_left);
        ImageView img_right = view.findViewById(R.id.img_right);
        ImageView img_left_exposure = view.findViewById(R.id.img_left_exposure);
        ImageView img_right_exposure = view.findViewById(R.id.img_right_exposure);
        ImageView img_left_stop_time = view.findViewById(R.id.img_left_stop_time);
        ImageView img_right_stop_time = view.findViewById(R.id.img_right_stop_time);

        ImageView img_dis = view.findViewById(R.id.img_dis);
        img_dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.dismiss();
            }
        });
        TextView img_ok = view.findViewById(R.id.img_ok);
        TextView img_skip = view.findViewById(R.id.img_skip);

        /**
         * 输入监听
         */
        txt_exposure_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same rule as the step dialog: the interval follows the sum only while both
                // fields are non-empty.
                if (!TextUtils.isEmpty(txt_exposure_value.getText()) && !TextUtils.isEmpty(txt_stop_time_value.getText())) {
                    txt_interval_value.setText((Integer.parseInt(txt_exposure_value.getText().toString()) + Integer.parseInt(txt_stop_time_value.getText().toString())) + "");
                }
            }
        });
        txt_stop_time_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(txt_stop_time_value.getText()) && !TextUtils.isEmpty(txt_exposure_value.getText())) {
                    txt_interval_value.setText((Integer.parseInt(txt_exposure_value.getText().toString()) + Integer.parseInt(txt_stop_time_value.getText().toString())) + "");
                }
            }
        });
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shot count minus button, floored at 1 as in the step dialog.
                txt_number_of_shot_value.setText(Integer.parseInt(txt_number_of_shot_value.getText().toString()) > 1 ? (Integer.parseInt(txt_number_of_shot_value.getText().toString()) - 1) + "" : 1 + "");
            }
        });
        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_number_of_shot_value.setText((Integer.parseInt(txt_number_of_shot_value.getText().toString()) + 1) + "");
            }
        });
        img_left_exposure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_exposure_value.setText(Integer.parseInt(txt_exposure_value.getText().toString()) > 1 ? (Integer.parseInt(txt_exposure_value.getText().toString()) - 1) + "" : 1 + "");
            }
        });
        img_right_exposure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_exposure_value.setText((Integer.parseInt(txt_exposure_value.getText().toString()) + 1) + "");
            }
        });
        img_left_stop_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_stop_time_value.setText(Integer.parseInt(txt_stop_time_value.getText().toString()) > 1 ? (Integer.parseInt(txt_stop_time_value.getText().toString()) - 1) + "" : 1 + "");
            }
        });
        img_right_stop_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_stop_time_value.setText((Integer.parseInt(txt_stop_time_value.getText().toString()) + 1) + "");
            }
        });
        img_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same validation chain as the step dialog: empty counts as 0, the first
                // failing field shows a toast, and success calls ok without dismissing.
                if (parseFieldOrZero(txt_number_of_shot_value.getText()) <= 0) {
                    //拍照次数不能小于0
                    ToastManager.show(mContext, mContext.getResources().getString(R.string.take_photo_count_mes));
                } else if (parseFieldOrZero(txt_exposure_value.getText()) <= 0) {
                    //曝光时间不能小于0
                    ToastManager.show(mContext, mContext.getResources().getString(R.string.txt_exposure_time_mes));
                } else if (parseFieldOrZero(txt_stop_time_value.getText()) <= 0) {
                    //停止时间不能小于0
                    ToastManager.show(mContext, mContext.getResources().getString(R.string.txt_stop_time_mes));
                } else if (Integer.parseInt(txt_interval_value.getText().toString()) <= 0) {
                    //间隔时间不能小于0
                    ToastManager.show(mContext, mContext.getResources().getString(R.string.txt_interval_mes));
                } else {
                    mDialogListener.ok(txt_number_of_shot_value.getText().toString(), txt_exposure_value.getText().toString(), txt_stop_time_value.getText().toString(), txt_interval_value.getText().toString());
                }
            }
        });
        img_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.dismiss();
            }
        });
        // An outside touch closes the dialog with no callback.
        mdialog.setCanceledOnTouchOutside(true);
        return mdialog;
    }
    /**
     * Animation parameter dialog with only the shot count and stop time. OK checks both and calls
     * ok with empty strings for exposure and interval.
     */
    public static Dialog parameterAnimationSettingDialog(Context mContext, int numberOfShot, int stopTime, ParameterSettingDialogResponse mDialogListener) {
        View view = View.inflate(mContext, R.layout.dialog_parameter_animation, null);
        final Dialog mdialog = new Dialog(mContext, R.style.MyDialog);
        mdialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        EditText txt_number_of_shot_value = view.findViewById(R.id.txt_number_of_shot_value);
        EditText txt_stop_time_value = view.findViewById(R.id.txt_stop_time_value);

        txt_number_of_shot_value.setText(numberOfShot + "");
        txt_stop_time_value.setText(stopTime + "");

        ImageView img_left = view.findViewById(R.id.img_left);
        ImageView img_right = view.findViewById(R.id.img_right);
        ImageView img_left_stop_time = view.findViewById(R.id.img_left_stop_time);
        ImageView img_right_stop_time = view.findViewById(R.id.img_right_stop_time);

        ImageView img_dis = view.findViewById(R.id.img_dis);
        img_dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.dismiss();
            }
        });
        TextView img_ok = view.findViewById(R.id.img_ok);
        TextView img_skip = view.findViewById(R.id.img_skip);

        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus buttons are floored at 1; the plus buttons have no upper limit.
                txt_number_of_shot_value.setText(Integer.parseInt(txt_number_of_shot_value.getText().toString()) > 1 ? (Integer.parseInt(txt_number_of_shot_value.getText().toString()) - 1) + "" : 1 + "");
            }
        });
        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_number_of_shot_value.setText((Integer.parseInt(txt_number_of_shot_value.getText().toString()) + 1) + "");
            }
        });

        img_left_stop_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_stop_time_value.setText(Integer.parseInt(txt_stop_time_value.getText().toString()) > 1 ? (Integer.parseInt(txt_stop_time_value.getText().toString()) - 1) + "" : 1 + "");
            }
        });
        img_right_stop_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_stop_time_value.setText((Integer.parseInt(txt_stop_time_value.getText().toString()) + 1) + "");
            }
        });
        img_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field counts as 0 and fails with a toast; the dialog stays open after a
                // successful ok.
                if (parseFieldOrZero(txt_number_of_shot_value.getText()) <= 0) {
                    //拍照次数不能小于0
                    ToastManager.show(mContext, mContext.getResources().getString(R.string.take_photo_count_mes));
                } else if (parseFieldOrZero(txt_stop_time_value.getText()) <= 0) {
                    //停止时间不能小于0
                    ToastManager.show(mContext, mContext.getResources().getString(R.string.txt_stop_time_mes));
                } else {
                    mDialogListener.ok(txt_number_of_shot_value.getText().toString(), "", txt_stop_time_value.getText().toString(), "");
                }
            }
        });
        img_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.dismiss();
            }
        });
        // Outside touches close this dialog as well, without telling the listener.
        mdialog.setCanceledOnTouchOutside(true);
        return mdialog;
    }
}
