package com.cylerex.adsilence.util

import android.util.Log
import com.cylerex.adsilence.AdSlotTraffic
import com.cylerex.adsilence.app
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * Tests that Logger prints only after debug is enabled through the builder, and only at or above
 * its level.
 */
@RunWith(RobolectricTestRunner::class)
class LoggerTest {
    @After
    fun tearDown() {
        // Turns logging off again so later tests start without it.
        Logger.enable(false, Log.WARN)
    }

    private fun logged() = ShadowLog.getLogsForTag("T").map { it.msg }

    @Test
    fun printsOnlyWithDebugOnAndAtItsLevel() {
        Logger.e("T", "off")
        assertEquals(emptyList<String>(), logged())

        AdSlotTraffic.Builder(app()).enableDebug(true).build()
        Logger.v("T", "verbose")
        Logger.d("T", "debug")
        Logger.setLevel(Log.ERROR)
        Logger.w("T", "warn")
        Logger.e("T", "error")
        // Verbose falls below the level in force after enableDebug, and warn falls below ERROR.
        assertEquals(listOf("debug", "error"), logged())
    }
}
