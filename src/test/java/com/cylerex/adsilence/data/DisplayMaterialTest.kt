/*
 * Checks that DisplayMaterial keeps every field through a Parcel and through clone(), comparing by
 * toString(). The id, url and version bounds are set on top of what the factory fills in.
 */
package com.cylerex.adsilence.data

import android.os.Parcel
import com.cylerex.adsilence.app
import com.cylerex.adsilence.ploy.DefaultMaterialFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DisplayMaterialTest {
    private val material = DefaultMaterialFactory(app()).createPhoneMasterMaterialList(1, 0)[0].apply {
        id = "id"
        url = "https://example.test/"
        minVCode = 5
        maxVCode = 9
    }

    @Test
    fun survivesAParcelRoundTrip() {
        val parcel = Parcel.obtain()
        material.writeToParcel(parcel, 0)
        // Rewinds so that reading starts at the written data, not at its end.
        parcel.setDataPosition(0)
        assertEquals(material.toString(), DisplayMaterial.CREATOR.createFromParcel(parcel).toString())
        parcel.recycle()
    }

    @Test
    fun cloneCopiesEveryFieldIntoAnIndependentObject() {
        val copy = material.clone()
        assertEquals(material.toString(), copy.toString())
        copy.weight = 7
        copy.link = "other"
        assertNotEquals(material.toString(), copy.toString())
        // The original keeps the weight of 2 that the factory gave it.
        assertEquals(2, material.weight)
    }
}
