/*
 * Response wrapper whose getActivateTime turns the first Detail's yyyyMMdd initDate into epoch
 * milliseconds.
 */
package com.cylerex.adsilence.network.data

import android.util.Log
import androidx.annotation.Keep
import java.text.SimpleDateFormat
import java.util.Locale

@Keep
data class ActivateTime(
    val msg: String?,
    val code: Int,
    val data: ActivateData?
) {
    fun getActivateTime(): Long? {
        return try {
            val sdf = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
            // A missing data, list or first entry falls back to the current time, while any thrown
            // parse error returns null.
            data?.list?.firstOrNull()?.initDate?.let {
                sdf.parse(it)?.time
            } ?: System.currentTimeMillis()
        } catch (e: Exception) {
            Log.d("cjslog", "get activate tim：& null", e)
            e.printStackTrace()
            null
        }
    }
}
