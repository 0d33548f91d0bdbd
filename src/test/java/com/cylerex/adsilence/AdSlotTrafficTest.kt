/*
 * Tests AdSlotTraffic.getDisplayMaterialForAdSlot, which returns a material or null for a scene.
 * traffic() builds an instance under a chosen package name, with a switch, a fixed silent answer
 * and two shortcut ids. Country, network, installed packages and shortcuts are set on the
 * Robolectric device, and pick() runs off the main thread.
 */
package com.cylerex.adsilence

import androidx.work.testing.WorkManagerTestInitHelper
import com.cylerex.adsilence.AdSlotTraffic.SCENE_HOME_FLOW
import com.cylerex.adsilence.AdSlotTraffic.SCENE_RESULT
import com.cylerex.adsilence.AdSlotTraffic.SCENE_SPLASH
import com.cylerex.adsilence.data.DisplayMaterial
import com.cylerex.adsilence.ploy.DefaultDisplaySwitch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdSlotTrafficTest {
    /**
     * Types given by the weighted choice, not by a country rule or a browser rule.
     */
    private val weighted = setOf("xshare", "hitranslate", "phonemaster")

    private fun traffic(
        pkg: String = "com.example.app",
        silent: Boolean = true,
        switch: DefaultDisplaySwitch = DefaultDisplaySwitch()
    ) = AdSlotTraffic.Builder(AppContext(app(), pkg))
        .setDisplaySwitch(switch)
        .setAdSlotTime { silent }
        .setChargeShortcutId("charge")
        .setBrowserShortcutId("browser")
        .build()

    private fun AdSlotTraffic.pick(scene: Int = SCENE_HOME_FLOW): DisplayMaterial? =
        onWorker { getDisplayMaterialForAdSlot(scene) }

    @Test
    fun silentDeviceGetsAMaterialOncePerSplashCycle() {
        TestService.reset()
        WorkManagerTestInitHelper.initializeTestWorkManager(app())
        setCountry("eg")
        val traffic = AdSlotTraffic.Builder(app()).build()

        assertTrue(traffic.pick(SCENE_SPLASH)!!.type in weighted)
        // A second splash pick in the same cycle gets null, while the result scene is not held
        // back by that cycle.
        assertNull(traffic.pick(SCENE_SPLASH))
        assertNotNull(traffic.pick(SCENE_RESULT))
    }

    @Test
    fun switchesAndNetworkDecideInAndOutOfTheSilentPeriod() {
        setCountry("eg")
        assertNotNull(traffic(silent = true).pick())
        // A silent release quantity of 0 turns the silent material off, and an online device
        // outside that period gets nothing.
        assertNull(traffic(silent = true, switch = DefaultDisplaySwitch().apply { releaseQuantityForSilent = 0 }).pick())
        assertNull(traffic(silent = false).pick())

        setOffline()
        // When offline, the non-silent period still gets a material unless its quantity is 0.
        assertNotNull(traffic(silent = false).pick())
        assertNull(traffic(silent = false, switch = DefaultDisplaySwitch().apply { releaseQuantityForNonSilent = 0 }).pick())
    }

    @Test
    fun onlineChoiceFollowsCountryInstalledBrowserAndApp() {
        setCountry("ng")
        assertEquals(DisplayMaterial.TYPE_CHARGE, traffic().pick()!!.type)

        setCountry("us")
        assertNull(traffic().pick())
        install("com.cylerex.hibrowser", 2002020)
        val browser = traffic().pick()!!
        assertEquals(DisplayMaterial.TYPE_BROWSER, browser.type)
        assertTrue(browser.link.endsWith("utm_source=app"))
        // When the host is the browser itself, a weighted type comes instead.
        assertTrue(traffic("com.cylerex.hibrowser").pick()!!.type in weighted)

        setCountry("eg")
        // Repeated because the choice is random; a host never gets its own group.
        repeat(20) {
            val type = traffic("com.example.xshare").pick()!!.type
            assertTrue(type == "hitranslate" || type == "phonemaster")
        }
    }

    @Test
    fun offlineChoiceFollowsResultSceneAndPinnedShortcuts() {
        setOffline()
        setCountry("ng")
        // Offline, this host gets nothing in the result scene, yet the browser host gets a
        // weighted material there.
        assertNull(traffic("com.transsion.phonemaster").pick(SCENE_RESULT))
        assertNotNull(traffic("com.transsion.phonemaster").pick())
        assertTrue(traffic("com.cylerex.hibrowser").pick(SCENE_RESULT)!!.type in weighted)
        assertEquals(DisplayMaterial.TYPE_CHARGE, traffic().pick()!!.type)
        pinShortcut("charge")
        // Once the charge shortcut is pinned, the charge material turns into a weighted one.
        assertTrue(traffic().pick()!!.type in weighted)

        setCountry("us")
        install("com.cylerex.hibrowser", 2005001)
        // Offline at this version the browser material is offered, until its shortcut is pinned.
        assertTrue(traffic().pick()!!.link.endsWith("id=vpn_connect"))
        pinShortcut("browser")
        assertTrue(traffic().pick()!!.type in weighted)
    }

    @Test
    fun aBuilderBuildsOnce() {
        val builder = AdSlotTraffic.Builder(app())
        builder.build()
        assertThrows(IllegalStateException::class.java) { builder.build() }
    }
}
