/*
 * Works out a single activation timestamp in milliseconds and caches it in default shared
 * preferences. It first settles a local first-setup time, trying in order a stored value, the
 * Flurry initial run time, the injected custom time and finally the current clock. It then asks
 * the server for an activation time until one request succeeds, keeps the earlier of the server
 * and local times, and logs which source won. Every call reports the final date formatted as text.
 */
package app.activation

import android.content.Context
import android.preference.PreferenceManager
import android.text.format.DateFormat
import android.util.Log
import androidx.core.content.edit
import api.ApiClient
import com.cylerex.adsilence.AdSilenceCalculator
import com.cylerex.adsilence.CustomActivateTime
import com.cylerex.adsilence.IEventReporter

/**
 * Description:计算激活时间的计算器
 */
class ActivateTimeCalculator(
    private val context: Context,
    private val customActivateTime: CustomActivateTime?,
    private val eventReporter: IEventReporter?
) : AdSilenceCalculator {


    override suspend fun getValidRecordTime(): Long {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)

        var firstSetUpDate = prefs.getLong("key_first_set_up_date", -1)
        // The missing default is -1 and zero also counts as unset; once a positive value is stored
        // this block is skipped, so the first fallback chosen stays fixed.
        if (firstSetUpDate <= 0) {
            val flurryRunTime =
                context.getSharedPreferences(
                    "FLURRY_SHARED_PREFERENCES",
                    Context.MODE_PRIVATE
                )
                    .getLong("com.flurry.sdk.initial_run_time", 0)
            firstSetUpDate = if (flurryRunTime <= 0) {
                //如果flurry时间也为0，就采用外部传入的时间。如果外部也没有传入该时间，就采用当前时间。
                val localTime = customActivateTime?.customActivateTime ?: 0
                Log.d("okhttp", "传入的本地激活时间：${localTime}")
                // takeIf rejects a zero or negative custom time; for example, Flurry 0 and custom
                // 0 give the current clock.
                localTime.takeIf { it > 0 } ?: System.currentTimeMillis()
            } else {
                flurryRunTime
            }
            prefs.edit {
                putLong("key_first_set_up_date", firstSetUpDate)
            }
        }

        Log.d("okhttp", "最终本地计算的激活日期：${firstSetUpDate}")

        var activateDate = prefs.getLong("activate_valid", -1)
        val isMarkActivateSuccess = prefs.getBoolean("mark_activate_success", false)
        // Refetches while no date is stored or the last request failed, so a date saved after a
        // failed request is retried on each later call.
        if (activateDate <= 0 || !isMarkActivateSuccess) {
            // Seeds the result with the local time so that a failed request still leaves a usable
            // value.
            activateDate = firstSetUpDate
            Log.d("okhttp", "开始请求激活日期")
            val activateDateFromServer =
                try {
                    // Any exception from the lookup, the request or the parsing becomes null.
                    ApiClient.api.fetchActivateTime(
                        context.packageName,
                        AdvertisingIdProvider.getDeviceId(context)
                    ).getActivateTime()
                } catch (e: Exception) {
                    Log.d("okhttp", "请求激活日期失败")
                    e.printStackTrace()
                    null
                }
            Log.d("okhttp", "网络返回的激活日期:${activateDateFromServer}")
            // The flag depends only on whether the server answered, even if the local time wins
            // the comparison below.
            prefs.edit {
                putBoolean("mark_activate_success", activateDateFromServer != null)
            }
            activateDate = activateDateFromServer ?: activateDate

            // Keeps the earlier time: server 1000 and setup 2000 give 1000 with "device_active",
            // while server 3000 gives 2000 with "app_active". A null server value equals the setup
            // time and reports "device_active".
            activateDate = if (activateDate <= firstSetUpDate) {
                eventReporter?.reportEvent("active_time_standard", "device_active")
                activateDate
            } else {
                eventReporter?.reportEvent("active_time_standard", "app_active")
                firstSetUpDate
            }

            Log.d("okhttp", "最终的激活日期:${activateDate}")
            prefs.edit {
                putLong("activate_valid", activateDate)
            }
        }

        Log.d("okhttp", "函数返回的激活日期：${activateDate}")
        val formattedActivateDate =
            DateFormat.format("yyyy-MM-dd HH:mm:ss", activateDate).toString()
        // Reported on every call, including those that return the cached value.
        eventReporter?.reportEvent("active_date", formattedActivateDate)
        return activateDate


    }
}
