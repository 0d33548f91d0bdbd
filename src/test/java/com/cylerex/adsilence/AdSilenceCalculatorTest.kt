/*
 * Tests calExceedTimeLimit, the blocking check of whether the silence period has passed since
 * activation. setUp gives the service 3 silence days and today as its init date. It also installs
 * WorkManager's test instance so that the unique ResetWorker work the check enqueues can be read
 * back.
 */
package com.cylerex.adsilence

import android.content.ContextWrapper
import android.content.SharedPreferences
import android.text.format.DateUtils.DAY_IN_MILLIS
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AdSilenceCalculatorTest {
    /**
     * Today as the service's init date is later than any past caller time, so the caller's time
     * decides the activation, as the app_active event shows.
     */
    private val today = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(Date())

    @Before
    fun setUp() {
        TestService.reset(silenceDays = "3", initDate = today)
        WorkManagerTestInitHelper.initializeTestWorkManager(app())
    }

    private fun resetWork() = WorkManager.getInstance(app()).getWorkInfosForUniqueWork("ResetWorker").get().single()

    @Test
    fun trueOnceTheSilencePeriodHasPassedSinceActivation() {
        val fourDaysAgo = CustomActivateTime(System.currentTimeMillis() - 4 * DAY_IN_MILLIS)
        val events = Events()

        // Four days since activation exceed the 3 silence days.
        assertTrue(onWorker { calExceedTimeLimit(app(), fourDaysAgo, events) })
        assertTrue("slience_time_standard=online_confige" in events.list)
        assertTrue("active_time_standard=app_active" in events.list)
        assertEquals(WorkInfo.State.ENQUEUED, resetWork().state)
    }

    @Test
    fun falseWithinTheSilencePeriodAndTheWeeklyWorkIsKept() {
        val oneDayAgo = CustomActivateTime(System.currentTimeMillis() - DAY_IN_MILLIS)
        assertFalse(onWorker { calExceedTimeLimit(app(), oneDayAgo) })
        val first = resetWork().id
        assertFalse(onWorker { calExceedTimeLimit(app(), oneDayAgo) })
        // The second call leaves the enqueued work in place, so its id stays the same.
        assertEquals(first, resetWork().id)
    }

    @Test
    fun refusesTheMainThreadAndAnyFailureGivesFalse() {
        // Robolectric runs tests on the main thread, where this call throws.
        assertThrows(IllegalStateException::class.java) { calExceedTimeLimit(app()) }

        val broken = object : ContextWrapper(app()) {
            override fun getSharedPreferences(name: String?, mode: Int): SharedPreferences = throw IllegalStateException()
        }
        // A context whose preferences throw yields false rather than an exception.
        assertFalse(onWorker { calExceedTimeLimit(broken) })
    }
}
