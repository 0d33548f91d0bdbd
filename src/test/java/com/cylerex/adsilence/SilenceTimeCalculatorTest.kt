/*
 * Tests SilenceTimeCalculator, which asks the service's /silent/get for whole silence days,
 * returns them in millis and stores the value. When the answer fails it falls back to 30 days. A
 * success flag decides whether the next call asks again, and ResetWorker clears that flag.
 */
package com.cylerex.adsilence

import android.preference.PreferenceManager
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import app.activation.AdvertisingIdProvider
import app.activation.SilenceTimeCalculator
import com.cylerex.adsilence.network.data.SilenceData
import com.cylerex.adsilence.network.data.SilenceTime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SilenceTimeCalculatorTest {
    /**
     * One day in millis: 24 × 60 × 60 × 1000.
     */
    private val day = 86_400_000L
    private val events = Events()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app())

    private fun silence() = runBlocking { SilenceTimeCalculator(app(), events).getValidRecordTime() }

    @Test
    fun asksTheServiceForTheSilenceDays() {
        TestService.reset(silenceDays = "5")

        // 5 days gives 432,000,000.
        assertEquals(5 * day, silence())
        assertEquals(listOf("slience_time_standard=online_confige", "silence_date=5"), events.list)
        assertEquals(5 * day, prefs.getLong("silence_valid", -1))
        val request = TestService.requests.single()
        assertTrue(request.path!!.startsWith("/silent/get?"))
        assertEquals(app().packageName, request.getHeader("source"))
        assertEquals(AdvertisingIdProvider.getDeviceId(app()), request.requestUrl!!.queryParameter("gaid"))
    }

    @Test
    fun fallsBackToThirtyDaysAndAsksAgainUntilAnAnswerCame() {
        TestService.reset(silenceDays = null)
        assertEquals(30 * day, silence())
        // A 500 from TestService gives the offline standard and 30 days.
        assertEquals(listOf("slience_time_standard=offline_confige", "silence_date=30"), events.list)
        assertFalse(prefs.getBoolean("mark_silence_success", true))

        TestService.silenceDays = "2"
        assertEquals(2 * day, silence())
        assertEquals(2, TestService.requests.size)
        assertEquals(2 * day, silence())
        // Once an answer has come, the stored value is returned without a new request.
        assertEquals(2, TestService.requests.size)
    }

    @Test
    fun onlyWholeDaysUnderItsKeyCount() {
        // Builds an answer holding one key and one value, in the form the service's value list
        // carries them.
        fun answer(key: String, value: String) = SilenceTime("ok", 0, listOf(SilenceData(key, value))).getSilenceTime()
        assertEquals(3 * day, answer(SilenceTime.KEY, "3"))
        // Non-numeric, empty, another key and a null list each give null rather than a time.
        assertNull(answer(SilenceTime.KEY, "three"))
        assertNull(answer(SilenceTime.KEY, ""))
        assertNull(answer("other_key", "3"))
        assertNull(SilenceTime("ok", 0, null).getSilenceTime())
    }

    @Test
    fun resetWorkerMakesTheNextCallAskAgain() {
        TestService.reset(silenceDays = "5")
        silence()
        // Runs the worker directly and waits for its result.
        val result = TestListenableWorkerBuilder<ResetWorker>(app()).build().startWork().get()

        assertEquals(ListenableWorker.Result.success(), result)
        assertFalse(prefs.getBoolean("mark_silence_success", true))
        TestService.silenceDays = "9"
        assertEquals(9 * day, silence())
        // The cleared flag sends the next call to the service, which now answers 9.
        assertEquals(2, TestService.requests.size)
    }
}
