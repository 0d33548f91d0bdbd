/*
 * Finds the entry keyed by KEY and converts its whole-day count into milliseconds, or null when
 * absent or non-numeric.
 */
package com.cylerex.adsilence.network.data

import androidx.annotation.Keep

@Keep
data class SilenceTime(
    val msg: String?,
    val code: Int,
    val value: List<SilenceData>?
) {
    fun getSilenceTime(): Long? {
        val str = value?.firstOrNull { it.key == KEY }?.value
        if (str.isNullOrEmpty()) return null
        // For example, "3" gives 3 * 24 * 3600 * 1000 = 259,200,000 ms.
        str.toIntOrNull()?.let { silenceDays ->
            return silenceDays * 24 * 3600 * 1000L
        }
        return null
    }

    companion object {
        const val KEY = "normal_version_ad_silent_switch"
    }
}
