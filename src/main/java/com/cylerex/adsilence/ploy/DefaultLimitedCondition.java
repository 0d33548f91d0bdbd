/*
 * Supplies the rechargeable and limited country sets, loading each lazily from LimitedCondition's
 * defaults on first request and caching it in a public field.
 */
package com.cylerex.adsilence.ploy;

import androidx.annotation.NonNull;

import java.util.Set;

/**
 * 基础的充值条件
 */
public class DefaultLimitedCondition implements LimitedCondition {
    /**
     * Assigning a set here before first use overrides the defaults; assigning null makes the next
     * call reload them.
     */
    public Set<String> rechargeable_countries;
    public Set<String> limited_countries;

    /**
     * 可充值国家
     */
    @NonNull
    @Override
    public Set<String> rechargeableCountries() {
        if (rechargeable_countries == null) {
            rechargeable_countries = LimitedCondition.super.rechargeableCountries();
        }
        return rechargeable_countries;
    }

    /**
     * 受限国家
     */
    @NonNull
    @Override
    public Set<String> limitedCountries() {
        if (limited_countries == null) {
            limited_countries = LimitedCondition.super.limitedCountries();
        }
        return limited_countries;
    }

}
