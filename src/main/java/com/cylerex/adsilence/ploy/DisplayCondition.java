/*
 * Declares the checks a display strategy answers (a pinned shortcut, whether a scene is inside its
 * display cycle, and which country group applies) and a shared helper that finds the device
 * country. getCountryCode tries the cached system property through Tools, then build.prop on the
 * system partition, then telephony or locale through Tools.getCountryCode.
 */
package com.cylerex.adsilence.ploy;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.cylerex.adsilence.util.Logger;
import com.cylerex.adsilence.util.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public interface DisplayCondition {
    boolean wasCreatedAShortcut(String shortcutId);

    default boolean inDisplayCycle(int scene) {
        return false;
    }

    boolean rechargeableCountry();

    boolean nonLimitedCountry();

    static  String getCountryCode(Context context) {
        String countryCode = Tools.getOobeCountry();
        if (TextUtils.isEmpty(countryCode)) {
            final String KEY_OOBE_COUNTRY = "persist.sys.oobe_country";
            final String DEFAULT_VALUE = "";
            Properties p = new Properties();
            // If the read fails, the error is only logged. p stays empty, so getProperty returns
            // the empty default and the next fallback runs.
            try (FileInputStream fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
                p.load(fis);
            } catch (IOException e) {
                Logger.e("读取系统属性失败==>" +e.getMessage());
            }
            countryCode = p.getProperty(KEY_OOBE_COUNTRY, DEFAULT_VALUE);
        }

        // "OTHERS" is handled like a missing value, so it also falls back to the telephony or
        // locale lookup.
        if (TextUtils.isEmpty(countryCode) || "OTHERS".equals(countryCode)) {
            countryCode = Tools.getCountryCode(context);
        }
        return countryCode;
    }

}
