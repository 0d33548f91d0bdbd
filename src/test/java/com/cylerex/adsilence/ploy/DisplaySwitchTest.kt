package com.cylerex.adsilence.ploy

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Tests that release percentages switch DefaultDisplaySwitch on and off, that the interface
 * defaults are 100 and 15, and that shouldBeReleased fires at about its percentage.
 */
@RunWith(RobolectricTestRunner::class)
class DisplaySwitchTest {
    @Test
    fun releasePercentagesTurnTheSwitchesOnAndOff() {
        val switch = DefaultDisplaySwitch()
        assertTrue(switch.isTurnedOnDuringSilent && switch.isTurnedOnDuringNonSilent)
        // Setting 0 for both periods turns both off.
        switch.setReleaseQuantityForSilent(0)
        switch.setReleaseQuantityForNonSilent(0)
        assertFalse(switch.isTurnedOnDuringSilent || switch.isTurnedOnDuringNonSilent)

        // An object with no overrides shows the interface's default quantities.
        val defaults = object : DisplaySwitch {}
        assertEquals(100, defaults.releaseQuantityForSilent())
        assertEquals(15, defaults.releaseQuantityForNonSilent())
    }

    @Test
    fun shouldBeReleasedAboutItsPercentage() {
        assertTrue((1..200).none { DisplaySwitch.shouldBeReleased(0) })
        assertTrue((1..200).all { DisplaySwitch.shouldBeReleased(100) })
        val released = (1..4000).count { DisplaySwitch.shouldBeReleased(15) }
        // 15% of 4000 expects 600, and the range 400..800 leaves room for random spread.
        assertTrue("$released of 4000", released in 400..800)
    }
}
