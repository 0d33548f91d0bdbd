/*
 * Static device and app helpers: connectivity, system properties read by reflection,
 * pinned-shortcut lookup, country lookup, the package-name suffix, installed version codes and a
 * model-name check. getOobeCountry caches its property in a public static field that later calls
 * reuse.
 */
package com.cylerex.adsilence.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Locale;

public final class Tools {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Nullable
    @SuppressLint("PrivateApi")
    public static String getSystemProperty(String key) {
        try {
            // android.os.SystemProperties is a hidden class, so it is reached by reflection. The
            // static get takes a null receiver and returns an empty string for an unset key.
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            // Any reflection failure is logged and returns null instead of throwing.
            Logger.e("Failed to read system property " + key, e);
        }
        return null;
    }

    public static boolean isCreatedShortCut(final Context context, final String shortcutId) {
        if (TextUtils.isEmpty(shortcutId)) return false;
        boolean wasCreatedShortcut = false;
        // ShortcutManager exists from API 25 (N_MR1), so earlier devices always get false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            @SuppressLint("NewApi")
            List<ShortcutInfo> shortcuts = shortcutManager.getPinnedShortcuts();
            // Scanning continues after a match, and the result is true if any pinned shortcut has
            // the id.
            for (ShortcutInfo item : shortcuts) {
                if (TextUtils.equals(item.getId(), shortcutId)) {
                    wasCreatedShortcut = true;
                }
            }
        }
        return wasCreatedShortcut;
    }

    /**
     * Null or empty means not loaded yet. Because the empty check runs on every call, an unset
     * property is queried again each time.
     */
    public static String cachedOobeCountry;

    @Nullable
    public static String getOobeCountry() {
        if (TextUtils.isEmpty(cachedOobeCountry)) {
            cachedOobeCountry = getSystemProperty("persist.sys.oobe_country");
        }
        return cachedOobeCountry;
    }

    /**
     * Order is the telephony network country, then the first configured locale, then the JVM
     * default locale. Each result is upper-cased, so ng becomes NG. The locale paths run only when
     * a TelephonyManager exists.
     */
    public static String getCountryCode(@Nullable Context context) {
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String netCountryIso = telephonyManager.getNetworkCountryIso();
                if (!TextUtils.isEmpty(netCountryIso)) {
                    return netCountryIso.toUpperCase();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    LocaleList localeList = context.getResources().getConfiguration().getLocales();
                    // A locale may have no country, so an empty string can be returned.
                    return localeList.get(0).getCountry().toUpperCase();
                } else {
                    return context.getResources().getConfiguration().locale.getCountry().toUpperCase();
                }
            }
        }
        return Locale.getDefault().getCountry().toUpperCase();
    }

    @NonNull
    public static String getSubPackageName(@NonNull Context context) {
        String packageName = context.getPackageName();
        // For example, com.example.phonemaster gives phonemaster, and a name with no dot is
        // returned whole.
        int i = packageName.lastIndexOf(".");
        if (i != -1) {
            packageName = packageName.substring(i + 1);
        }
        return packageName;
    }

    public static int getAppVersionCode(Context context, @NonNull String pkg) {
        PackageManager pm = context.getPackageManager();
        int ver;
        try {
            ver = pm.getPackageInfo(pkg, 0).versionCode;
        } catch (Throwable e) {
            ver = -1;
        }
        return ver;
    }

    public static boolean isTranssionDevice() {
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            // Case-sensitive substring match on the model name. A null or empty model gives false.
            return model.contains("TECNO") || model.contains("Infinix") || model.contains("itel");
        }
        return false;
    }

}
