package com.cylerex.adsilence.ploy

import android.util.Range
import com.cylerex.adsilence.AppContext
import com.cylerex.adsilence.R
import com.cylerex.adsilence.app
import com.cylerex.adsilence.data.DisplayMaterial
import com.cylerex.adsilence.install
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Tests DefaultMaterialFactory as seen from one host package. It covers the materials each group
 * builds and how the browser material depends on the installed browser version. It also covers the
 * weighted list that leaves out the host's own group, and the inclusive version check.
 */
@RunWith(RobolectricTestRunner::class)
class DefaultMaterialFactoryTest {
    /**
     * The host package decides which group is its own and which source the browser link carries.
     */
    private val factory = DefaultMaterialFactory(AppContext(app(), "com.transsion.phonemaster"))
    private val online = MaterialFactory.ONLINE
    private val offline = MaterialFactory.OFFLINE

    @Test
    fun buildsEachGroupsMaterials() {
        val charge = factory.createChargeMaterial(null, online, 0)
        assertEquals(DisplayMaterial.TYPE_CHARGE, charge.type)
        assertEquals(R.string.traffic_charge_title, charge.title)
        assertEquals("com.zaz.translate", factory.createTranslateMaterial(online).packageName)
        assertEquals("com.infinix.xshare", factory.createXShareMaterial(online).packageName)

        val phoneMaster = factory.createPhoneMasterMaterialList(online, 0)
        // The first material weighs 2 and the other two weigh 1 each, and each has its own link.
        assertEquals(listOf(2, 1, 1), phoneMaster.map { it.weight })
        assertEquals(3, phoneMaster.map { it.link }.toSet().size)
        assertTrue(phoneMaster.all { it.appname == R.string.traffic_pm_appname && it.packageName == "com.transsion.phonemaster" })
    }

    @Test
    fun browserMaterialNeedsTheBrowserWithinItsVersionRange() {
        // No browser is installed, so there is no material.
        assertNull(factory.createBrowserMaterial(null, online, 0))

        install("com.cylerex.hibrowser", 2002020)
        val browser = factory.createBrowserMaterial(null, online, 0)
        assertTrue(browser.link.endsWith("utm_source=pm"))
        assertEquals(R.string.traffic_browser_title, browser.title)
        // At this version the browser gives an online material but no offline one.
        assertNull(factory.createBrowserMaterial(null, offline, 0))

        install("com.cylerex.hibrowser", 2005001)
        // A later version gets the offline material, which has a title of its own.
        assertEquals(R.string.traffic_browser_title_offline, factory.createBrowserMaterial(null, offline, 0).title)
    }

    @Test
    fun weightedChoiceLeavesOutTheAppsOwnGroupAndTakesSetWeights() {
        factory.setTranslateWeight(9)
        factory.setPhoneMasterWeight(4)
        val withoutXShare = factory.createMaterialListWithWeight(online, 0, "xshare")
        // Leaving out one group keeps the other two, in order, with the set weights as doubles.
        assertEquals(listOf("hitranslate" to 9.0, "phonemaster" to 4.0), withoutXShare.map { it.item.type to it.weight })
        // A name that matches no group leaves all three.
        assertEquals(3, factory.createMaterialListWithWeight(online, 0, "app").size)
        repeat(20) {
            // Repeated because the choice is random; the excluded group never comes back.
            assertNotEquals("phonemaster", factory.createMaterialByWeight(null, online, 0, "phonemaster").type)
        }
    }

    @Test
    fun versionLimitIsInclusiveAndNeedsTheAppUnlessUnlimited() {
        install("com.example.target", 300)
        // The upper bound of 300 is inclusive.
        assertTrue(factory.checkVersionLimit(app(), Range.create(100, 300), "com.example.target"))
        assertFalse(factory.checkVersionLimit(app(), Range.create(301, MaterialFactory.UN_LIMIT), "com.example.target"))
        assertFalse(factory.checkVersionLimit(app(), Range.create(1, 2), "com.example.missing"))
        // A null range passes even when the app is missing, while any range fails for a missing
        // app.
        assertTrue(factory.checkVersionLimit(app(), null, "com.example.missing"))
    }
}
