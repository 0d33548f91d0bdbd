package com.cylerex.adsilence

import androidx.annotation.Keep

/**
 * The app's own activation time in epoch millis, used when no first-setup date is stored and no
 * Flurry time exists; 0 or below means none.
 */
@Keep
data class CustomActivateTime(
    val customActivateTime: Long
)
