package com.cylerex.adsilence.ploy

import com.cylerex.adsilence.app
import com.cylerex.adsilence.pinShortcut
import com.cylerex.adsilence.setCountry
import com.cylerex.adsilence.util.Tools
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemProperties

/**
 * Tests DefaultDisplayCondition: its country rules from DisplayCondition.getCountryCode, which
 * prefers a system country to the network one. It also covers the per-scene display cycle and the
 * pinned-shortcut check.
 */
@RunWith(RobolectricTestRunner::class)
class DisplayConditionTest {
    private val condition = DefaultDisplayCondition(app())

    @After
    fun tearDown() {
        // The system country is cached statically, so it is cleared here to keep it out of the
        // next test.
        Tools.cachedOobeCountry = null
    }

    @Test
    fun countriesDecideChargeAndLimits() {
        setCountry("ng")
        assertEquals("NG", DisplayCondition.getCountryCode(app()))
        assertTrue(condition.rechargeableCountry())
        // Under the default sets NG is rechargeable but limited, and US is the reverse.
        assertFalse(condition.nonLimitedCountry())

        setCountry("us")
        assertFalse(condition.rechargeableCountry())
        assertTrue(condition.nonLimitedCountry())

        val custom = DefaultLimitedCondition().apply {
            rechargeable_countries = setOf("US")
            limited_countries = setOf("US")
        }
        // A custom condition's sets replace the defaults.
        assertTrue(DefaultDisplayCondition(app(), custom).rechargeableCountry())
        assertFalse(DefaultDisplayCondition(app(), custom).nonLimitedCountry())
    }

    @Test
    @Config(qualifiers = "en")
    fun anUnknownCountryIsNeitherRechargeableNorFree() {
        // With an English locale that has no region and no network country, the code is empty and
        // matches neither rule.
        assertEquals("", DisplayCondition.getCountryCode(app()))
        assertFalse(condition.rechargeableCountry())
        assertFalse(condition.nonLimitedCountry())
    }

    @Test
    fun systemCountryComesFirstUnlessOthers() {
        setCountry("ng")
        ShadowSystemProperties.override("persist.sys.oobe_country", "KE")
        // The system property wins over the network country.
        assertEquals("KE", DisplayCondition.getCountryCode(app()))

        Tools.cachedOobeCountry = null
        // OTHERS is passed over in favour of the network country.
        ShadowSystemProperties.override("persist.sys.oobe_country", "OTHERS")
        assertEquals("NG", DisplayCondition.getCountryCode(app()))
    }

    @Test
    fun splashShowsOncePerCycle() {
        // The first call for a scene is outside the cycle and the next is within it; each scene is
        // counted separately.
        assertFalse(condition.inDisplayCycle(0))
        assertTrue(condition.inDisplayCycle(0))
        assertFalse(condition.inDisplayCycle(1))

        val noCycle = DefaultDisplayCondition(app(), object : DefaultLimitedCondition() {
            override fun displayCycleMs() = 0L
        })
        // A cycle of 0 ms never holds a scene.
        assertFalse(noCycle.inDisplayCycle(0))
    }

    @Test
    fun shortcutIsFoundOnlyWhenPinned() {
        pinShortcut("browser")
        assertTrue(condition.wasCreatedAShortcut("browser"))
        assertFalse(condition.wasCreatedAShortcut("charge"))
        // A null id is never found.
        assertFalse(condition.wasCreatedAShortcut(null))
    }
}
