/*
 * Abstract activity base with the same layout, ActivityManager and language handling as
 * BaseActivity, plus helpers for opening activities and for a shared title bar. initTitle must run
 * after setContentView and before any title setter, because every title setter uses the views it
 * looks up. The layout must contain the ids layout_base_title, image_base_back, tv_base_title and
 * tv_back_right. Presses on the back and right views go to the two abstract handlers, which each
 * subclass implements.
 */
package com.solvidex.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvidex.manager.ActivityManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.LanguageUtil;
import com.solvidex.yconion.utils.SPUtils;

public abstract class BaseActivityReset extends PermissionsActivity {
    /**
     * The title-bar fields stay null until initTitle has run.
     */
    private RelativeLayout layout_base_title;//头布局
    private TextView tv_base_back;//返回图标
    private TextView title;//Title标题
    protected Context mContext;//获取上下文
    private TextView rightTitle;//右侧文字

    private Dialog progressDialog;

    /**
     * 返回按钮触发事件
     */
    public abstract void onPressBackButton();

    /**
     * 右侧文字（图片）触发事件
     */
    public abstract void onPressRightButton();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());

        mContext = this;

        ActivityManager.getInstance().pushActivity(this);
    }

    public abstract int getLayoutID();//抽象方法  实现这个方法必须在回调函数中设置layout

    /**
     * Unlike BaseActivity, this always builds a new dialog. A dialog that exists but is not
     * showing is not dismissed; only its reference is replaced.
     */
    protected void showProgressDialog(String msg) {
        hideProgressDialog();
        progressDialog = DialogUtil.progressDialogCanBack(this, msg);
        progressDialog.show();
    }

    protected void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 设置白色状态栏，并且状态栏文字为深色
     */
    protected void setStatusBar() {
        // On devices below M, nothing changes. The light status bar flag needs API 23, which is
        // why the whole block is gated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //将状态栏设置成白色
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorWhite));
            //将状态栏的文字设置成深色的
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 获取context
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 跳转页面
     * @param target
     */
    public void IntentActivity(Class<?> target) {
        Intent intent = new Intent(getContext(), target);
        startActivity(intent);
    }

    /**
     * 打开无参数的活动
     * @param target 要打开的活动
     */
    protected void openActivity(Class<?> target) {
        // Logs at error level, then delegates with a null bundle, so no extras are added.
        Log.e(getClass().getSimpleName(),"openActivity：："+target.getSimpleName());
        openActivity(target, null);
    }

    /**
     * 打开有参数的活动
     * @param target 要打开的活动
     * @param data 要传递的参数
     */
    protected void openActivity(Class<?> target, Bundle data) {
        // Explicit intent started from this activity; extras are copied only when a bundle is
        // given.
        Intent intent = new Intent(this, target);
        if (data != null) {
            intent.putExtras(data);
        }
        startActivity(intent);
    }

    /**
     * 打开有返回值的活动
     * @param target 要打开的活动
     * @param data 要传递的参数
     * @param request_code 请求码
     */
    protected void openActivityForResult(Class<?> target, Bundle data, int request_code) {
        Intent intent = new Intent(this, target);
        if (data != null) {
            intent.putExtras(data);
        }
        // The result arrives in onActivityResult tagged with request_code.
        startActivityForResult(intent, request_code);
    }

    /**
     * 打开有返回值的活动
     * @param target 要打开的活动
     * @param request_code 请求码
     */
    protected void openActivityForResult(Class<?> target, int request_code) {
        Log.e(getClass().getSimpleName(),"openActivity：："+target.getSimpleName());
        openActivityForResult(target, null, request_code);
    }

    /**
     * 根据 action 打开活动
     */
    protected void openActivity(String action) {
        openActivity(action, null);
    }

    /**
     * 根据 action 打开活动
     */
    protected void openActivity(String action, Bundle data) {
        // Implicit intent resolved by action string. startActivity throws
        // ActivityNotFoundException if nothing handles the action.
        Intent intent = new Intent(action);
        if (data != null) {
            intent.putExtras(data);
        }
        startActivity(intent);
    }

    /**
     * 初始化标题
     */
    public void initTitle() {
        // If the layout lacks any of these ids, findViewById returns null and the
        // setOnClickListener calls below throw.
        layout_base_title = findViewById(R.id.layout_base_title);//头布局

        tv_base_back = findViewById(R.id.image_base_back);//返回图标
        // Clicks are forwarded to the abstract handlers, so each subclass decides what back and
        // right do.
        tv_base_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPressBackButton();
            }
        });

        title = findViewById(R.id.tv_base_title);//Title标题

        rightTitle = findViewById(R.id.tv_back_right);//右侧文字
        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPressRightButton();
            }
        });
    }

    /**
     * 设置背景颜色
     */
    public void setTitleBackgroupColor(int color) {
        layout_base_title.setBackgroundColor(color);
    }

    /**
     * 设置右侧标头的图片
     */
    public void setTitleDrawable(int resId) {
        Drawable nav_up = getResources().getDrawable(resId);
        //设置标头右边
        rightTitle.setVisibility(View.VISIBLE);
        // setCompoundDrawables draws nothing without bounds, so the drawable's minimum width and
        // height are used as its size. The right view is made visible first in case the layout
        // hides it.
        nav_up.setBounds(0, 0,nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        rightTitle.setCompoundDrawables(null, null, nav_up, null);
    }

    /**
     * 设置文字
     */
    public void setTitle(String name) {title.setText(name);}

    /**
     * 设置右侧文字
     */
    public void setRightTitle(String name){
        //设置标头右边
        rightTitle.setVisibility(View.VISIBLE);
        // Replaces any earlier text; a drawable set by setTitleDrawable stays beside it.
        rightTitle.setText(name);
    }
    /**
     * 获取右侧文字
     */
    public TextView getRightTitle() {
        return rightTitle;
    }

    /**
     * 设置标题文字颜色为黑色
     */
    public void setTitleTextCorlor(){
        title.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * 获取左侧文字
     */
    public TextView getLeftTitle() {
        // Returns the back view found under image_base_back.
        return tv_base_back;
    }

    /**
     * 设置左侧标头的图片
     */
    public void setLeftDrawable(int resId) {
        Drawable nav_up = getResources().getDrawable(resId);
        tv_base_back.setVisibility(View.VISIBLE);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        // The drawable goes in the start slot, left of any text.
        tv_base_back.setCompoundDrawables(nav_up, null, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgressDialog();
        ActivityManager.getInstance().popActivity(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The fallback here comes from newBase's configuration, not Locale.getDefault(). There is
        // no zh-rHK mapping, so a zh_TW device with "sys" stored loads "zh".
        Configuration config = newBase.getResources().getConfiguration();
        String defaultLang = config.locale.getLanguage();
        String languageToLoad = SPUtils.getString(this,"language", defaultLang);
        if (languageToLoad.equals("sys")) {
            languageToLoad = defaultLang;
        }


        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, languageToLoad));
    }
}
