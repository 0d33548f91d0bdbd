/*
 * Key and value strings; SilenceTime picks its entry by key.
 */
package com.cylerex.adsilence.network.data

import androidx.annotation.Keep

@Keep
data class SilenceData(
    val key: String,
    val value: String
)
