/*
 * Holds two release percentages, one for the silent period and one for the non-silent period, and
 * turns each into an on/off decision. A value of 100 means on, and any other value is passed to
 * DisplaySwitch.shouldBeReleased.
 */
package com.cylerex.adsilence.ploy;

import androidx.annotation.IntRange;

import com.cylerex.adsilence.util.Logger;

/**
 * 基础开关
 */
public class DefaultDisplaySwitch implements DisplaySwitch {
    public int releaseQuantityForSilent = DEFAULT_QUANTITY_PERCENT_SILENT;
    /**
     * Non-silent release starts at 100, so isTurnedOnDuringNonSilent is true until a setter lowers
     * it.
     */
    public int releaseQuantityForNonSilent = 100;

    public void setReleaseQuantityForSilent(@IntRange(from = 0, to = 100) int quantity) {
        Logger.i("silent:: release quantity ---> " + quantity);
        releaseQuantityForSilent = quantity;
    }

    @Override
    public int releaseQuantityForSilent() {
        return releaseQuantityForSilent;
    }

    @Override
    public boolean isTurnedOnDuringSilent() {
        int quantity = releaseQuantityForSilent();
        return quantity == 100 || DisplaySwitch.shouldBeReleased(quantity);
    }

    public void setReleaseQuantityForNonSilent(@IntRange(from = 0, to = 100) int quantity) {
        Logger.i("non-silent:: release quantity ---> " + quantity);
        releaseQuantityForNonSilent = quantity;
    }

    @Override
    public int releaseQuantityForNonSilent() {
        return releaseQuantityForNonSilent;
    }

    @Override
    public boolean isTurnedOnDuringNonSilent() {
        int quantity = releaseQuantityForNonSilent();
        return quantity == 100 || DisplaySwitch.shouldBeReleased(quantity);
    }

}
