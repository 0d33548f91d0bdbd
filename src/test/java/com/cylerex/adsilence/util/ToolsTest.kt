package com.cylerex.adsilence.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.cylerex.adsilence.AppContext
import com.cylerex.adsilence.app
import com.cylerex.adsilence.install
import com.cylerex.adsilence.setCountry
import com.cylerex.adsilence.setOffline
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSystemProperties
import java.util.Locale

/**
 * Tests the Tools helpers for network, system property, country, package and version lookups, and
 * the device model check. It covers both the Robolectric defaults and the fallback each helper
 * uses.
 */
@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    @Test
    fun answersDeviceAndAppQueries() {
        assertTrue(Tools.isNetworkAvailable(app()))
        ShadowSystemProperties.override("ro.example.key", "value")
        // Read through the system property that the shadow overrides.
        assertEquals("value", Tools.getSystemProperty("ro.example.key"))
        setCountry("ke")
        assertEquals("KE", Tools.getCountryCode(app()))
        // The last segment of the package name.
        assertEquals("phonemaster", Tools.getSubPackageName(AppContext(app(), "com.transsion.phonemaster")))
        install("com.example.installed", 42)
        assertEquals(42, Tools.getAppVersionCode(app(), "com.example.installed"))
        ShadowBuild.setModel("Infinix X6816")
        // A model of the form set here counts as such a device.
        assertTrue(Tools.isTranssionDevice())
    }

    @Test
    @Suppress("DEPRECATION")
    fun networkIsAvailableOnlyWhenConnected() {
        val connectivity = shadowOf(app().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING
        ))
        // A network that is still connecting counts as unavailable.
        assertFalse(Tools.isNetworkAvailable(app()))
        setOffline()
        assertFalse(Tools.isNetworkAvailable(app()))
    }

    @Test
    fun fallbacksForCountryPackageVersionAndModel() {
        // With no country set in this test, US comes back.
        assertEquals("US", Tools.getCountryCode(app()))
        // A null context falls back to the default locale's country, upper-cased.
        assertEquals(Locale.getDefault().country.uppercase(), Tools.getCountryCode(null))
        // A name without dots comes back whole.
        assertEquals("app", Tools.getSubPackageName(AppContext(app(), "app")))
        // -1 for a package that is not installed.
        assertEquals(-1, Tools.getAppVersionCode(app(), "com.example.missing"))
        ShadowBuild.setModel("Pixel 8")
        assertFalse(Tools.isTranssionDevice())
        ShadowBuild.setModel("")
        // An empty model is not a match.
        assertFalse(Tools.isTranssionDevice())
    }
}
