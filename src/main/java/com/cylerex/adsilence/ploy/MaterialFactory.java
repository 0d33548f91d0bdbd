/*
 * Contract for building display materials of type T for the charging, browser, phone-master,
 * translate and xshare targets. Each is offered as a plain list, a weighted list for
 * WeightRandomChooser, or a single pick drawn from a chooser. Calls take a NetState (OFFLINE or
 * ONLINE) and an int scene. The default methods return browser version-code ranges for each net
 * state and map the app's last package segment to a link tag.
 */
package com.cylerex.adsilence.ploy;

import android.content.Context;
import android.util.Range;

import androidx.annotation.CheckResult;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylerex.adsilence.util.Tools;
import com.cylerex.adsilence.util.WeightRandomChooser;
import com.cylerex.adsilence.util.WeightRandomChooser.ItemWithWeight;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

public interface MaterialFactory<T> {

    int OFFLINE = 0x0;
    int ONLINE = 0x1;

    /**
     * Source-retention IntDef, so lint checks that NetState-annotated ints are OFFLINE or ONLINE.
     * Nothing is kept at runtime.
     */
    @IntDef({OFFLINE, ONLINE})
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
    @interface NetState {
    }

    /**
     * Used as the upper bound so the version ranges are open-ended in practice.
     */
    int UN_LIMIT = Integer.MAX_VALUE;

    /**
     * By default version codes below 2002020 fall outside the range, and scene is ignored.
     */
    default Range<Integer> browserVersionLimitedForSilentOnline(int scene) {
        // Range bounds are inclusive, so version code 2002020 itself is inside the range.
        return Range.create(2002020, UN_LIMIT);
    }

    /**
     * By default version codes below 2005001 fall outside the range, and scene is ignored.
     */
    default Range<Integer> browserVersionLimitedForOffline(int scene) {
        return Range.create(2005001, UN_LIMIT);
    }

    default String browserLinkTagForOnline(Context context) {
        // Takes the last package segment. For example, a package ending in .phonemaster becomes pm
        // and one ending in .translate becomes ht, while .xshare and any other name pass through
        // unchanged.
        String linkTag = Tools.getSubPackageName(context);
        switch (linkTag) {
            case "xshare":
                linkTag = "xshare";
                break;
            case "phonemaster":
                linkTag = "pm";
                break;
            case "translate":
                linkTag = "ht";
                break;
            default:
                break;
        }
        return linkTag;
    }

    List<T> createChargeMaterialList(@NetState int netState, int scene);

    List<ItemWithWeight<T>> createChargeMaterialListWithWeight(@NetState int netState, int scene);

    T createChargeMaterial(WeightRandomChooser<T> chooser, @NetState int netState, int scene);

    List<T> createBrowserMaterialList(@NetState int netState, int scene);

    List<ItemWithWeight<T>> createBrowserMaterialListWithWeight(@NetState int netState, int scene);

    T createBrowserMaterial(WeightRandomChooser<T> chooser, @NetState int netState, int scene);

    T createTranslateMaterial(int netState);

    T createXShareMaterial(int netState);

    List<T> createPhoneMasterMaterialList(@NetState int netState, int scene);

    List<ItemWithWeight<T>> createPhoneMasterMaterialListWithWeight(@NetState int netState, int scene);

    @Nullable
    T createPhoneMasterMaterial(WeightRandomChooser<T> chooser, @NetState int netState, int scene);

    List<ItemWithWeight<T>> createMaterialListWithWeight(@NetState int netState, int scene,
                                                         @NonNull String packageName);

    @CheckResult
    T createMaterialByWeight(WeightRandomChooser<T> wrc, @NetState int netState, int scene,
                             @NonNull String packageName);

}
