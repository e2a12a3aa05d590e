/*
 * Stores the home tab list as a JSON string in private shared preferences and reads it back, using
 * Gson for both directions. Reading returns a built-in list of ten entries whenever nothing has
 * been saved yet, so the stored data only appears after a save.
 */
package com.example.open_main.helper

import android.content.Context
import androidx.core.content.edit
import com.example.open_main.bean.HomeTabBean
import com.example.open_main.bean.HomeTabBean.Data
import com.google.gson.Gson

object SharePreferencesHelper {

    private const val HOME_TAB_KEY = "HOME_TAB_KEY"

    @JvmStatic
    fun getHomeTabListInfo(mContext: Context): HomeTabBean {
        val mSharedPreferences = mContext.getSharedPreferences("home_tab_key", Context.MODE_PRIVATE)
        // A missing key gives an empty string, and Gson returns null for empty input, so an empty
        // store falls through to the built-in list below; malformed stored JSON makes Gson throw
        // instead.
        val info = mSharedPreferences.getString(HOME_TAB_KEY, "") ?: ""
        val mHomeTabBean = Gson().fromJson(info, HomeTabBean::class.java)
        return mHomeTabBean ?: mockData()
    }

    @JvmStatic
    fun saveHomeTabListInfo(mContext: Context, info: HomeTabBean) {
        // The local name shadows the parameter, so the bean is replaced by its JSON text from here
        // on.
        val info = Gson().toJson(info) ?: ""
        val mSharedPreferences = mContext.getSharedPreferences("home_tab_key", Context.MODE_PRIVATE)
        // The core-ktx edit block applies the change by default, so the write finishes in the
        // background after this method returns.
        mSharedPreferences.edit {
            putString(HOME_TAB_KEY, info)
        }
    }

    /**
     * A new list is built on each call, so callers can change the returned list without affecting
     * later calls.
     */
    private fun mockData(): HomeTabBean{
        return HomeTabBean(200,mutableListOf(
            Data("#24D4DA", "http://files.example/同步听力.png", 2, 1, 1, "课本同步听力", 1, 2, 2),
            Data("#24D4DA", "http://files.example/同步听力.png", 12, 1, 1, "老师第二课堂", 1, 12, 2),
            Data("#24D4DA", "http://files.example/同步听力.png", 7, 1, 1, "每日英语", 1, 7, 2),
            Data("#24D4DA", "http://files.example/同步听力.png", 13, 1, 1, "课外阅读", 1, 13, 1),
            Data("#24D4DA", "http://files.example/同步听力.png", 14, 1, 1, "试卷下载", 1, 14, 2),
            Data("#24D4DA", "http://files.example/同步听力.png", 1, 1, 1, "同步阅读", 1, 2, 1),
            Data("#24D4DA", "http://files.example/同步听力.png", 15, 1, 1, "地区专练", 1, 15, 1),
            Data("#24D4DA", "http://files.example/同步听力.png", 5, 1, 1, "人机对话", 1, 5, 1),
            Data("#24D4DA", "http://files.example/同步听力.png", 6, 1, 1, "单元能力测评", 1, 6, 1),
            Data("#24D4DA", "http://files.example/同步听力.png", 3, 1, 1, "课本听说测试", 1, 3, 1)
        ),"")
    }
}
