/*
 * Decides whether display conditions hold on the device: whether the splash scene is still inside
 * its throttling cycle, and whether the device country is in the rechargeable set or outside the
 * limited set. The country sets and the cycle length come from a LimitedCondition. The splash
 * check reads and writes a timestamp in the default SharedPreferences.
 */
package com.cylerex.adsilence.ploy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.cylerex.adsilence.AdSlotTraffic;
import com.cylerex.adsilence.util.Logger;
import com.cylerex.adsilence.util.Tools;

import java.util.Arrays;
import java.util.Set;

/**
 * 基础的展示条件
 */
public class DefaultDisplayCondition implements DisplayCondition {
    /**
     * Preference key for the wall-clock millis at which the splash cycle last started; a missing
     * key reads as 0.
     */
    public static final String SPLASH_LAST_SHOW_TIME = "splash_last_show_time";

    public final Context mContext;
    public final LimitedCondition mLimitedCondition;

    public DefaultDisplayCondition(Context context) {
        this(context, null);
    }

    public DefaultDisplayCondition(Context context, LimitedCondition limitedCondition) {
        mContext = context.getApplicationContext();
        // A null condition falls back to DefaultLimitedCondition, so mLimitedCondition is never
        // null.
        if (limitedCondition == null) {
            limitedCondition = new DefaultLimitedCondition();
        }
        mLimitedCondition = limitedCondition;
    }

    /**
     * Only SCENE_SPLASH is throttled; every other scene returns false at once without touching
     * preferences.
     */
    @Override
    public boolean inDisplayCycle(int scene) {
        // 0: 开屏场景
        if (scene == AdSlotTraffic.SCENE_SPLASH) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            long lastShowTime = prefs.getLong(SPLASH_LAST_SHOW_TIME, 0L);
            long cycleDuration = mLimitedCondition.displayCycleMs();

            long now = System.currentTimeMillis();
            // Example: with a cycle of 3,600,000 ms and a last start 1,000,000 ms ago, 1,000,000 <
            // 3,600,000, so the scene counts as in cycle.
            boolean inCycle = now - lastShowTime < cycleDuration;
            if (inCycle) {
                Logger.i("TS/cond", "scene::splash ---> 开屏 场景 | 还在显示控制周期内 -->" + DateUtils.formatElapsedTime(cycleDuration / DateUtils.SECOND_IN_MILLIS));
                return true;
            }

            // 存储上次显示时间
            try {
                // Out of cycle, now is stored as the new start, so this call opens the next cycle
                // and a repeat call within cycleDuration returns true.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(SPLASH_LAST_SHOW_TIME, now);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.i("TS/cond", "scene::splash ---> 开屏 场景 | 不在显示控制周期内 -->" + cycleDuration + " ms");
            return false;
        }
        return false;
    }

    @Override
    public boolean rechargeableCountry() {
        String countryCode = DisplayCondition.getCountryCode(mContext);
        Logger.i("TS/cond", "Device country code--->" + (countryCode == null ? "null" : countryCode));
        // A null or empty country code counts as not rechargeable.
        if (TextUtils.isEmpty(countryCode)) {
            return false;
        }
        Set<String> rechargeable_countries = mLimitedCondition.rechargeableCountries();
        Logger.d("TS/cond", "可充值国家--->" + Arrays.toString(rechargeable_countries.toArray()));
        return rechargeable_countries.contains(countryCode);
    }

    @Override
    public boolean nonLimitedCountry() {
        String countryCode = DisplayCondition.getCountryCode(mContext);
        Logger.i("TS/cond", "Device country code--->" + (countryCode == null ? "null" : countryCode));
        // An unknown country code also returns false, so it is treated as limited rather than
        // non-limited.
        if (TextUtils.isEmpty(countryCode)) {
            return false;
        }
        Set<String> limited_countries = mLimitedCondition.limitedCountries();
        Logger.d("TS/cond", "limit country--->" + Arrays.toString(limited_countries.toArray()));
        return !limited_countries.contains(countryCode);
    }

    @Override
    public boolean wasCreatedAShortcut(String key) {
        boolean exist = false;
        // A null or empty key returns false without asking Tools.
        if (!TextUtils.isEmpty(key)) {
            exist = Tools.isCreatedShortCut(mContext, key);
        }
        Logger.i("TS/cond", "shortcut[" + key + "]--->" + (exist ? "Created" : "Not found"));
        return exist;
    }

}
