/*
 * Host-supplied callback that is handed to both calculators for reporting events.
 */
package com.cylerex.adsilence

import androidx.annotation.Keep

@Keep
interface IEventReporter {
    /**
     * 上报事件
     */
    fun reportEvent(eventId:String,parameters: String)
}
