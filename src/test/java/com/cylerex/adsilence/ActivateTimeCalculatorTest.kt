/*
 * Checks how ActivateTimeCalculator settles the activation time: it takes the service's init date
 * when that is earlier than the first-setup date kept on the device, and otherwise the local date,
 * reporting the chosen standard and date through Events. activation() runs the suspend call under
 * runBlocking, and clear() empties preferences and events so a later step starts as a fresh
 * install.
 */
package com.cylerex.adsilence

import android.content.Context
import android.preference.PreferenceManager
import android.text.format.DateUtils.DAY_IN_MILLIS
import app.activation.ActivateTimeCalculator
import app.activation.AdvertisingIdProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class ActivateTimeCalculatorTest {
    private val events = Events()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app())
    /**
     * Reads -1 when the key is absent, so a date that was never written can be told apart from any
     * stored time.
     */
    private val firstSetUp get() = prefs.getLong("key_first_set_up_date", -1)

    private fun activation(custom: CustomActivateTime? = null) =
        runBlocking { ActivateTimeCalculator(app(), custom, events).getValidRecordTime() }

    private fun clear() {
        prefs.edit().clear().commit()
        events.list.clear()
    }

    @Test
    fun takesTheServiceDateWhenItIsEarlier() {
        TestService.reset(initDate = "20240101")

        val expected = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).parse("20240101")!!.time
        assertEquals(expected, activation())
        assertEquals("active_time_standard=device_active", events.list[0])
        assertTrue(events.list[1].startsWith("active_date=2024-01-01 00:00:00"))
        assertTrue(prefs.getBoolean("mark_activate_success", false))
        val request = TestService.requests.single()
        assertEquals(app().packageName, request.getHeader("source"))
        assertEquals(AdvertisingIdProvider.getDeviceId(app()), request.requestUrl!!.queryParameter("gaid"))
    }

    @Test
    fun firstSetUpDateIsFlurryTimeThenTheCallersThenNowAndIsFixedOnce() {
        TestService.reset(initDate = "20991231")
        val tenDaysAgo = System.currentTimeMillis() - 10 * DAY_IN_MILLIS
        val flurry = app().getSharedPreferences("FLURRY_SHARED_PREFERENCES", Context.MODE_PRIVATE)

        // A stored initial run time of 1000 beats the caller's time, and the service's 20991231 is
        // later still, so 1000 is returned and reported as app_active.
        flurry.edit().putLong("com.flurry.sdk.initial_run_time", 1000L).commit()
        assertEquals(1000L, activation(CustomActivateTime(tenDaysAgo)))
        assertEquals("active_time_standard=app_active", events.list[0])
        flurry.edit().clear().commit()

        // With no stored times, the caller's time becomes the first-setup date; the later call
        // with 1L leaves it as it is, so that date is written only once.
        clear()
        assertEquals(tenDaysAgo, activation(CustomActivateTime(tenDaysAgo)))
        assertEquals(tenDaysAgo, firstSetUp)
        activation(CustomActivateTime(1L))
        assertEquals(tenDaysAgo, firstSetUp)

        clear()
        val before = System.currentTimeMillis()
        // 0 counts as no custom time, so the current time is stored.
        activation(CustomActivateTime(0))
        assertTrue(firstSetUp in before..System.currentTimeMillis())
    }

    @Test
    fun aFailedOrUnreadableAnswerKeepsTheLocalDateAndIsAskedAgain() {
        TestService.reset(initDate = null)
        val tenDaysAgo = CustomActivateTime(System.currentTimeMillis() - 10 * DAY_IN_MILLIS)

        assertEquals(tenDaysAgo.customActivateTime, activation(tenDaysAgo))
        assertEquals("active_time_standard=device_active", events.list[0])
        // The default here is true, so false means the flag was written as false.
        assertFalse(prefs.getBoolean("mark_activate_success", true))

        TestService.initDate = "not a date"
        assertEquals(tenDaysAgo.customActivateTime, activation(tenDaysAgo))
        assertFalse(prefs.getBoolean("mark_activate_success", true))
        // Since no success was marked, each call asks the service again.
        assertEquals(2, TestService.requests.size)
    }

    @Test
    fun deviceIdFallsBackToAStoredUuid() {
        val id = AdvertisingIdProvider.getDeviceId(app())
        // Throws unless the id has UUID form, so this call is itself the check.
        UUID.fromString(id)
        assertEquals(id, prefs.getString("app_uuid", null))
        assertEquals(id, AdvertisingIdProvider.getDeviceId(app()))
    }
}
