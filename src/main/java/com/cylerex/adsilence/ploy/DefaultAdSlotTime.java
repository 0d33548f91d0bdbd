/*
 * Answers whether an ad slot is in its silent period by delegating to
 * AdSilenceCalculatorKt.calExceedTimeLimit with an optional custom activation time.
 */
package com.cylerex.adsilence.ploy;

import android.content.Context;

import androidx.annotation.Nullable;

import com.cylerex.adsilence.AdSilenceCalculatorKt;
import com.cylerex.adsilence.AdSlotTraffic;
import com.cylerex.adsilence.CustomActivateTime;

public class DefaultAdSlotTime implements AdSlotTraffic.AdSlotTime {
    @Nullable public final CustomActivateTime customActivateTime;

    public DefaultAdSlotTime() {
        this(null);
    }

    public DefaultAdSlotTime(@Nullable CustomActivateTime customActivateTime) {
        this.customActivateTime = customActivateTime;
    }

    @Override
    public boolean inSilentPeriod(Context context) {
        // customActivateTime is null when built with the no-argument constructor, and is passed on
        // unchanged.
        return AdSilenceCalculatorKt.calExceedTimeLimit(context, customActivateTime);
    }

}
