/*
 * One record whose initDate is read from the JSON field "f1:init_dt".
 */
package com.cylerex.adsilence.network.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Detail(
    val rowkey: String?,
    @SerializedName("f1:init_dt") val initDate: String
)
