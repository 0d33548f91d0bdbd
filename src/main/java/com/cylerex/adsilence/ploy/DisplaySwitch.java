/*
 * Defines, for the silent and non-silent periods, whether release is turned on and what percentage
 * of chances release. A static coin flip takes those percentages as input.
 */
package com.cylerex.adsilence.ploy;

import androidx.annotation.IntRange;

import java.util.Random;

public interface DisplaySwitch {

    /**
     * 100% release in silence period
     */
    int DEFAULT_QUANTITY_PERCENT_SILENT = 100;
    /**
     * 15% release in non-silence period
     */
    int DEFAULT_QUANTITY_PERCENT_NON_SILENT = 15;

    /**
     * 随机一个数,判断是否发生在其概率内
     */
    static boolean shouldBeReleased(@IntRange(from = 0, to = 100) int percent) {
        // nextInt(100) returns 0..99, so 0 never releases and 100 always does. For example, 15
        // releases only on draws 0..14, which is about 15% of calls.
        return new Random().nextInt(100) < percent;
    }

    default boolean isTurnedOnDuringSilent() {
        return true;
    }

    @IntRange(from = 0, to = 100)
    default int releaseQuantityForSilent() {
        return DEFAULT_QUANTITY_PERCENT_SILENT;
    }

    default boolean isTurnedOnDuringNonSilent() {
        return true;
    }

    @IntRange(from = 0, to = 100)
    default int releaseQuantityForNonSilent() {
        return DEFAULT_QUANTITY_PERCENT_NON_SILENT;
    }

}
