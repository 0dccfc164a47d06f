/*
 * Application entry point that keeps a static application context and a static list of Bluetooth
 * search results shared across screens. onCreate starts the vibrator manager, the LitePal
 * database, file logging and the device SDK in that order. After that it starts Bugly crash
 * reporting, but only once the "is_guide_show" flag is set. It then works out the language and
 * seeds the built-in colour presets.
 */
package com.solvidex.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.inuker.bluetooth.library.search.SearchResult;
import com.solvidex.manager.VibratorManager;
import com.solvidex.yconion.myModel.ColorYusheBean;
import com.solvidex.yconion.utils.FileStorageHelper;
import com.solvidex.yconion.utils.LanguageUtil;
import com.solvidex.yconion.utils.LogToFile;
import com.solvidex.yconion.utils.PrefUtils;
import com.solvidex.yconion.utils.SPUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhiyun.sdk.ZYDeviceSDK;

import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

public class MyApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    private static Context mApplicationContext;
    /**
     * Holds the list reference passed to setSearchDeviceList, or null if it was never set.
     */
    public static List<SearchResult> mlist;

    public static Context getContext() {
        return mApplicationContext;
    }

    public static void setSearchDeviceList (List<SearchResult> results) {
        mlist = results;
    }

    public static List<SearchResult> getSearchDeviceList() {
        return mlist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because initLanguage reads preferences through getContext().
        mApplicationContext = this;

        VibratorManager.initManager(this);		//震动
        // LitePal must be initialized before getDatabase and before the preset queries in
        // initSysYushe.
        LitePal.initialize(this);				//数据库
        LogToFile.init(this);

        ZYDeviceSDK.init(this, "cert.json");

        LitePal.getDatabase();
        //Bugly
        initBugly();
        initLanguage();
        initSysYushe();
    }

    private void initBugly() {
        // Until the guide flag is true, the OTA asset files are not copied and crash reporting is
        // not started.
        if (PrefUtils.getBoolean(getApplicationContext(), "is_guide_show", false)) {
            FileStorageHelper.copyFilesFromAssets(this, "otafile/", getFilesDir() + "/otafile/");
            PackageManager packageManager = getBaseContext().getPackageManager();
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
            try {
                // If the package lookup throws, version and package name stay unset, but crash
                // reporting still starts.
                strategy.setAppVersion(packageManager.getPackageInfo(getBaseContext().getPackageName(), 0).versionName);
                strategy.setAppPackageName(packageManager.getPackageInfo(getBaseContext().getPackageName(), 0).packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            strategy.setDeviceID("com.solvidex.yconion");
            strategy.setAppChannel("myChannel");

            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        }


    }

    private void initLanguage() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
        } else{
            locale = getResources().getConfiguration().locale;
        }
        String defaultLang = locale.getLanguage();
        Log.e("MyApplication","local language:"+defaultLang);
        Log.e("MyApplication","local country:"+locale.getCountry());
        String languageToLoad = SPUtils.getString(getContext(),"language", defaultLang);
        Log.e("MyApplication","language:"+languageToLoad);
        // "sys" means use the system language.
        if (languageToLoad.equals("sys")) {
            languageToLoad = defaultLang;
        }

        // Unlike BaseActivity, this also maps an explicitly stored "zh". For example, stored "zh"
        // on a zh_HK device gives "zh-rHK".
        if (languageToLoad.equals("zh")) {

            if (locale.getCountry().equals("HK") || locale.getCountry().equals("TW")||locale.getCountry().equals("MO")){
                languageToLoad = "zh-rHK";
            }
        }

        Log.e("MyApplication","language ==============" + languageToLoad);

        // On N and later this method only logs. The language is applied per activity by the base
        // classes' attachBaseContext.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            LanguageUtil.changeAppLanguage(mApplicationContext, languageToLoad);
        }
    }

    private void initSysYushe() {
        // Loads the built-in presets, marked isSys=1.
        List<ColorYusheBean> ysList = LitePal.where("isSys=?", "1").find(ColorYusheBean.class);

        // Anything other than exactly seven built-in rows (none, partial, or duplicated) deletes
        // them all and writes the seven again; rows with other isSys values are untouched. The
        // third argument steps 0 to 300 by 60 alongside red, yellow, green, cyan, blue and
        // magenta.
        if (ysList.size() != 7) {
            String[] conditions = new String[]{"isSys=?","1"};
            LitePal.deleteAll(ColorYusheBean.class, conditions);

            ColorYusheBean colorYusheBean1 = new ColorYusheBean(true, 1, 0, 100);
            colorYusheBean1.setSingleColor(Color.RED);
            colorYusheBean1.save();

            ColorYusheBean colorYusheBean2 = new ColorYusheBean(true, 1, 60, 100);
            colorYusheBean2.setSingleColor(Color.YELLOW);
            colorYusheBean2.save();

            ColorYusheBean colorYusheBean3 = new ColorYusheBean(true, 1, 120, 100);
            colorYusheBean3.setSingleColor(Color.GREEN);
            colorYusheBean3.save();

            ColorYusheBean colorYusheBean4 = new ColorYusheBean(true, 1, 180, 100);
            colorYusheBean4.setSingleColor(Color.CYAN);
            colorYusheBean4.save();

            ColorYusheBean colorYusheBean5 = new ColorYusheBean(true, 1, 240, 100);
            colorYusheBean5.setSingleColor(Color.BLUE);
            colorYusheBean5.save();

            ColorYusheBean colorYusheBean6 = new ColorYusheBean(true, 1, 300, 100);
            colorYusheBean6.setSingleColor(Color.MAGENTA);
            colorYusheBean6.save();

            // The white entry uses 0 for both the third and fourth arguments.
            ColorYusheBean colorYusheBean7 = new ColorYusheBean(true, 1, 0, 0);
            colorYusheBean7.setSingleColor(Color.WHITE);
            colorYusheBean7.save();
        }
    }
}
