/*
 * Wraps a total count and a nullable list of Detail records.
 */
package com.cylerex.adsilence.network.data

import androidx.annotation.Keep

@Keep
data class ActivateData(
    val total: Int,
    val list: List<Detail>?
)
