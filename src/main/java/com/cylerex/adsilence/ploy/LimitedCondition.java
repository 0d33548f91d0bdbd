/*
 * Provides the default display-cycle length and the country sets that implementers can override.
 * Codes are written as upper-case two-letter country codes, which is the case Tools.getCountryCode
 * returns.
 */
package com.cylerex.adsilence.ploy;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public interface LimitedCondition {

    @IntRange(from = 0)
    default long displayCycleMs() {
        // 12 × 60 × 1000 = 720000 ms, which is 12 minutes. The 1000L makes the final product a
        // long.
        return 12 * 60 * 1000L;
    }

    // 充值的限制
    @NonNull
    default Set<String> rechargeableCountries() {
        // Each call builds a new set, so a caller that changes the result does not affect later
        // calls. NG, GH, KE and TZ also appear in allAfricanCountries; PK and ID do not.
        Set<String> countries = new HashSet<>(54);
        countries.add("NG");
        countries.add("GH");
        countries.add("KE");
        countries.add("PK");
        countries.add("ID");
        countries.add("TZ");
        return countries;
    }

    @NonNull
    default Set<String> limitedCountries() {
        // By default the limited set is the full African list, so an override replaces that list
        // completely rather than adding to it.
        return allAfricanCountries();
    }

    static Set<String> allAfricanCountries() {
        // Builds a new set of 54 distinct codes on every call, which matches the initial capacity.
        Set<String> countries = new HashSet<>(54);

        countries.add("DZ");

        countries.add("EG");

        countries.add("ET");

        countries.add("AO");

        countries.add("BJ");

        countries.add("BW");

        countries.add("BF");

        countries.add("BI");

        countries.add("GQ");

        countries.add("TG");

        countries.add("ER");

        countries.add("CV");

        countries.add("GM");

        countries.add("CG");

        countries.add("CD");

        countries.add("DJ");

        countries.add("GN");

        countries.add("GW");

        countries.add("GH");

        countries.add("GA");

        countries.add("ZW");

        countries.add("CM");

        countries.add("KM");

        countries.add("CI");

        countries.add("KE");

        countries.add("LS");

        countries.add("LR");

        countries.add("LY");

        countries.add("RW");

        countries.add("MG");

        countries.add("MW");

        countries.add("ML");

        countries.add("MU");

        countries.add("MR");

        countries.add("MA");

        countries.add("MZ");

        countries.add("NA");

        countries.add("ZA");

        countries.add("NE");

        countries.add("NG");

        countries.add("SL");

        countries.add("SN");

        countries.add("SC");

        countries.add("ST");

        countries.add("SZ");

        countries.add("SD");

        countries.add("SO");

        countries.add("TZ");

        countries.add("TN");

        countries.add("UG");

        countries.add("EH");

        countries.add("ZM");

        countries.add("TD");

        countries.add("CF");

        return countries;
    }

}
