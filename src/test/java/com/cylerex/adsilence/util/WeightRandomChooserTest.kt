package com.cylerex.adsilence.util

import com.cylerex.adsilence.util.WeightRandomChooser.ItemWithWeight
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Tests that WeightRandomChooser draws in proportion to weight and drops items without a positive
 * weight.
 */
@RunWith(RobolectricTestRunner::class)
class WeightRandomChooserTest {
    @Test
    fun picksInProportionToWeight() {
        val chooser = WeightRandomChooser(listOf(ItemWithWeight("a", 1.0), ItemWithWeight("b", 3.0)))
        val a = (1..8000).count { chooser.randomWithWeight() == "a" }
        // A weight of 1 out of 4 expects 2000 of 8000, and the range allows for random spread.
        assertTrue("$a of 8000", a in 1700..2300)
    }

    @Test
    fun leavesOutItemsWithoutPositiveWeight() {
        val chooser = WeightRandomChooser(
            listOf(ItemWithWeight("zero", 0.0), ItemWithWeight("negative", -1.0), ItemWithWeight("c", 2.0))
        )
        // Zero and negative weights are left out of items.
        assertEquals(listOf("c"), chooser.items)
        assertTrue((1..100).all { chooser.randomWithWeight() == "c" })
    }
}
