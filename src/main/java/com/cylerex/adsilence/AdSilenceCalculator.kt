package com.cylerex.adsilence

import androidx.annotation.Keep

/**
 * 广告静默作息逻辑
 */
@Keep
interface AdSilenceCalculator{
    /**
     * 获取有效的记录时间
     */
    suspend fun getValidRecordTime():Long?
}
