/*
 * Returns an identifier for the device. It uses the Google advertising ID when it can be read,
 * otherwise a random UUID created once and kept under "app_uuid" in default shared preferences, so
 * the fallback value stays the same across calls.
 */
package app.activation

import android.content.Context
import android.preference.PreferenceManager
import android.util.Log
import androidx.core.content.edit
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.UUID

object AdvertisingIdProvider {
    fun getDeviceId(context: Context): String {
        // 获取广告 ID
        var gaid: String? = try {
            val info: AdvertisingIdClient.Info? =
                AdvertisingIdClient.getAdvertisingIdInfo(context)
            info?.id
        } catch (e: Exception) {
            Log.d("cjslog", "get gaid error", e)
            e.printStackTrace()
            null
        }
        // 若 ID 为空，使用本地保存的 UUID，没有则生成并保存
        if (gaid.isNullOrEmpty()) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            gaid = prefs.getString("app_uuid", null)
            // An empty stored string also leads to a new UUID.
            if (gaid.isNullOrEmpty()) {
                gaid = UUID.randomUUID().toString()
                prefs.edit {
                    putString("app_uuid", gaid)
                }
            }
        }

        return gaid
    }
}
