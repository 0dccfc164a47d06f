/*
 * Routes the first screen by a saved flag: when is_guide_show is not yet true it opens
 * StartActivity2, otherwise StartActivity, then closes itself.
 */
package com.solvidex.yconion.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.solvidex.yconion.R
import com.solvidex.yconion.utils.PrefUtils

/**
 * 启动APP，第一个Activity
 */
class StartFirstActivity : Activity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_first)
        startGuideActivity()
    }

    /**
     * 启动过程中 加载相关页面
     * 获取sharePreference里边的值，如果他显示过，说明不是第一次启动该应用
     */
    private fun startGuideActivity() {
        //判断引导页是否显示过
        val isGuideShown = PrefUtils.getBoolean(applicationContext, "is_guide_show", false)
        // The flag defaults to false, so a fresh install or cleared preferences takes the
        // StartActivity2 route; this class never writes the flag.
        if (!isGuideShown) {
            //如果是第一次启动，则先进入功能引导页
            startActivity(Intent(applicationContext, StartActivity2::class.java))
        } else {
            //如果不是第一次启动，则直接进入启动页
            startActivity(Intent(applicationContext, StartActivity::class.java))
        }
        // Finishing here drops this activity from the back stack, so Back from the next screen
        // does not return to it.
        finish()
    }

}
