/*
 * Builds DisplayMaterial promotion entries for five families: charge, browser, translate, xshare
 * and phonemaster, each filled with string and drawable resources plus a deep link or url. Charge,
 * browser and phonemaster each go through three layers: a list builder, a wrapper that pairs each
 * entry with a weight, and a picker. The picker returns null for an empty list and the sole entry
 * for a one-item list; otherwise it refreshes a WeightRandomChooser and draws.
 * createMaterialByWeight mixes xshare, translate and one phonemaster pick, minus an excluded
 * family, under the factory-wide weights. Browser entries are kept only if checkVersionLimit
 * accepts the installed version of the target package.
 */
package com.cylerex.adsilence.ploy;

import android.content.Context;
import android.text.TextUtils;
import android.util.Range;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.cylerex.adsilence.R;
import com.cylerex.adsilence.data.DisplayMaterial;
import com.cylerex.adsilence.util.Logger;
import com.cylerex.adsilence.util.Tools;
import com.cylerex.adsilence.util.WeightRandomChooser;

import java.util.ArrayList;
import java.util.List;

/**
 * 物料工厂 默认实现
 */
public class DefaultMaterialFactory implements MaterialFactory<DisplayMaterial> {

    /**
     * Application context, used for the browser link tag and for installed-version lookups.
     */
    public final Context appContext;

    /**
     * Cross-family weights used only in createMaterialListWithWeight; all start at 1, giving equal
     * odds, and the setters store values as given since the 1 to 9 range is only a lint hint.
     */
    public int xShareWeight = 1;
    public int translateWeight = 1;
    public int phoneMasterWeight = 1;

    public DefaultMaterialFactory(Context context) {
        appContext = context.getApplicationContext();
    }

    public void setXShareWeight(@IntRange(from = 1, to = 9) int weight) {
        xShareWeight = weight;
    }

    public void setTranslateWeight(@IntRange(from = 1, to = 9) int weight) {
        translateWeight = weight;
    }

    public void setPhoneMasterWeight(@IntRange(from = 1, to = 9) int weight) {
        phoneMasterWeight = weight;
    }

    /**
     * Returns one charge entry regardless of netState and scene, so createChargeMaterial hands it
     * back without using a chooser.
     */
    @Override
    public List<DisplayMaterial> createChargeMaterialList(int netState, int scene) {
        DisplayMaterial charge = new DisplayMaterial();
        charge.type = DisplayMaterial.TYPE_CHARGE;

        charge.title = R.string.traffic_charge_title;
        charge.desc = R.string.traffic_charge_descr;
        charge.btnTxt = R.string.traffic_charge_btntxt;
        charge.appname = R.string.traffic_charge_appname;
        charge.image = R.drawable.image_charge;
        charge.icon = R.drawable.logo_charge;

        charge.logo = R.drawable.icon_charge;
        charge.bg = R.drawable.bg_charge;
        charge.banner_bg = R.drawable.banner_charge;

        // The charge entry carries an empty deep link and a web url instead.
        charge.link = "";
        charge.url = "https://topup-service.example/#/main?utm_source=jingmo";

        charge.weight = 1;

        ArrayList<DisplayMaterial> rets = new ArrayList<>();
        rets.add(charge);
        return rets;
    }

    @Override
    public List<WeightRandomChooser.ItemWithWeight<DisplayMaterial>> createChargeMaterialListWithWeight(int netState, int scene) {
        // Each charge and phonemaster entry keeps its own weight field when wrapped; browser
        // entries below get a fixed 1.
        List<DisplayMaterial> materials = createChargeMaterialList(netState, scene);

        ArrayList<WeightRandomChooser.ItemWithWeight<DisplayMaterial>> rets = new ArrayList<>();
        for (DisplayMaterial material : materials) {
            rets.add(new WeightRandomChooser.ItemWithWeight<>(material, material.weight));
        }
        return rets;
    }

    @Override
    public DisplayMaterial createChargeMaterial(WeightRandomChooser<DisplayMaterial> chooser, int netState, int scene) {
        List<WeightRandomChooser.ItemWithWeight<DisplayMaterial>> itemWithWeights = createChargeMaterialListWithWeight(netState, scene);

        // No entries gives null, which callers must handle.
        if (itemWithWeights.isEmpty()) {
            return null;
        }

        // A single entry is returned directly, so a chooser passed in is left untouched.
        if (itemWithWeights.size() == 1) {
            return itemWithWeights.get(0).getItem();
        }
        // A null chooser is replaced by a fresh one local to this call.
        if (chooser == null) {
            chooser = new WeightRandomChooser<>();
        }
        chooser.refresh(itemWithWeights);

        return chooser.randomWithWeight();
    }

    /**
     * ONLINE builds the online variant; any other net state builds the offline one. If the version
     * check fails, the list comes back empty and createBrowserMaterial returns null.
     */
    @Override
    public List<DisplayMaterial> createBrowserMaterialList(int netState, int scene) {
        DisplayMaterial browser = new DisplayMaterial();
        browser.type = DisplayMaterial.TYPE_BROWSER;

        ArrayList<DisplayMaterial> rets = new ArrayList<>();
        if (netState == ONLINE) { // 在线场景
            // The tag from browserLinkTagForOnline becomes the utm_source of the online deep link.
            String landingTag = browserLinkTagForOnline(appContext);
            Logger.i("TS/mat", "DeepLink 跳转 后缀--->" + landingTag);

            browser.title = R.string.traffic_browser_title;
            browser.desc = R.string.traffic_browser_descr;
            browser.btnTxt = R.string.traffic_browser_btntxt;
            browser.appname = R.string.traffic_browser_appname;
            browser.image = R.drawable.image_browser;
            browser.icon = R.drawable.logo_browser;

            browser.logo = R.drawable.icon_hibrowser;
            browser.bg = R.drawable.bg_browser;
            browser.banner_bg = R.drawable.banner_browser;

            browser.link = "hibrowser://com.cylerex/route/BrowserHomeActivity?id=aaaa&utm_source=" + landingTag;
            browser.packageName = "com.cylerex.hibrowser";

            // The allowed version range depends on scene; a null range skips the version check,
            // even if the browser is not installed.
            Range<Integer> range = browserVersionLimitedForSilentOnline(scene);
            if (!checkVersionLimit(appContext, range, browser.packageName)) {
                return rets; // empty
            }
        } else { // 离线场景
            // Offline swaps in offline texts, image and background; icon, logo, banner and package
            // stay the same as online.
            browser.title = R.string.traffic_browser_title_offline;
            browser.desc = R.string.traffic_browser_descr_offline;
            browser.btnTxt = R.string.traffic_browser_btntxt_offline;
            browser.appname = R.string.traffic_browser_appname_offline;
            browser.image = R.drawable.image_browser_offline;
            browser.icon = R.drawable.logo_browser;

            browser.logo = R.drawable.icon_hibrowser;
            browser.bg = R.drawable.bg_browser_offline;
            browser.banner_bg = R.drawable.banner_browser;

            browser.link = "hibrowser://com.cylerex/route/BrowserHomeActivity?id=vpn_connect";
            browser.packageName = "com.cylerex.hibrowser";

            // The offline range also takes scene, so each scene can require a different browser
            // version.
            Range<Integer> range = browserVersionLimitedForOffline(scene);
            if (!checkVersionLimit(appContext, range, browser.packageName)) {
                return rets; // empty
            }
        }

        // Reached only when the version check passes, so the list holds at most one entry.
        rets.add(browser);
        return rets;
    }

    @Override
    public List<WeightRandomChooser.ItemWithWeight<DisplayMaterial>> createBrowserMaterialListWithWeight(int netState, int scene) {
        List<DisplayMaterial> materials = createBrowserMaterialList(netState, scene);

        ArrayList<WeightRandomChooser.ItemWithWeight<DisplayMaterial>> rets = new ArrayList<>();
        for (DisplayMaterial material : materials) {
            // Fixed weight 1D, so browser.weight plays no part in the draw.
            rets.add(new WeightRandomChooser.ItemWithWeight<>(material, 1D));
        }
        return rets;
    }

    @Override
    public DisplayMaterial createBrowserMaterial(WeightRandomChooser<DisplayMaterial> chooser, int netState, int scene) {
        List<WeightRandomChooser.ItemWithWeight<DisplayMaterial>> itemWithWeights = createBrowserMaterialListWithWeight(netState, scene);

        if (itemWithWeights.isEmpty()) {
            return null;
        }

        if (itemWithWeights.size() == 1) {
            return itemWithWeights.get(0).getItem();
        }
        if (chooser == null) {
            chooser = new WeightRandomChooser<>();
        }
        chooser.refresh(itemWithWeights);

        return chooser.randomWithWeight();
    }

    /**
     * Translate and xshare each build one entry regardless of netState and have no list or picker
     * layer.
     */
    @Override
    public DisplayMaterial createTranslateMaterial(int netState) {
        DisplayMaterial translate = new DisplayMaterial();
        translate.type = DisplayMaterial.TYPE_TRANSLATE;

        translate.title = R.string.traffic_trans_title;
        translate.desc = R.string.traffic_trans_descr;
        translate.btnTxt = R.string.traffic_trans_btntxt;
        translate.appname = R.string.traffic_trans_appname;
        translate.image = R.drawable.image_trans;
        translate.icon = R.drawable.logo_trans;

        translate.logo = R.drawable.icon_trans;
        translate.bg = R.drawable.bg_trans;
        translate.banner_bg = R.drawable.banner_trans;

        translate.link = "hitranslate://com.zaz.translate/main";
        translate.packageName = "com.zaz.translate";
        return translate;
    }

    @Override
    public DisplayMaterial createXShareMaterial(int netState) {
        DisplayMaterial xshare = new DisplayMaterial();
        xshare.type = DisplayMaterial.TYPE_XSHARE;

        xshare.title = R.string.traffic_xshare_title;
        xshare.desc = R.string.traffic_xshare_descr;
        xshare.btnTxt = R.string.traffic_xshare_btntxt;
        xshare.appname = R.string.traffic_xshare_appname;
        xshare.image = R.drawable.image_xshare;
        xshare.icon = R.drawable.logo_xshare;

        xshare.logo = R.drawable.icon_xshare;
        xshare.bg = R.drawable.bg_xshare;
        xshare.banner_bg = R.drawable.banner_xshare;

        xshare.link = "xsinfinix://com.infinix/enter?act=status.saver&utm_source=pmsilent";
        xshare.packageName = "com.infinix.xshare";
        return xshare;
    }

    /**
     * Builds three phonemaster entries, clean, boost and antivirus, sharing one package and
     * weighted 2:1:1; with a proportional draw, clean comes up 2 of 4 times and the others 1 of 4
     * each.
     */
    @Override
    public List<DisplayMaterial> createPhoneMasterMaterialList(int netState, int scene) {
        DisplayMaterial phoneMaster = new DisplayMaterial();
        phoneMaster.type = DisplayMaterial.TYPE_PHONEMASTER;

        // 一键清理
        phoneMaster.title = R.string.traffic_pm_clean_title;
        phoneMaster.desc = R.string.traffic_pm_clean_descr;
        phoneMaster.btnTxt = R.string.traffic_pm_clean_btntxt;
        phoneMaster.appname = R.string.traffic_pm_appname;
        phoneMaster.image = R.drawable.image_pm_clean;
        phoneMaster.icon = R.drawable.logo_pm;

        phoneMaster.logo = R.drawable.icon_pm;
        phoneMaster.bg = R.drawable.bg_pm_clean;
        phoneMaster.banner_bg = R.drawable.banner_pm_clean;

        phoneMaster.link = "phonemaster://com.transsion.phonemaster/accesswithlistactivity?utm_source=jingmo";
        phoneMaster.packageName = "com.transsion.phonemaster";
        // Set before the clones below are taken, so each clone starts with weight 2 and must reset
        // it to 1.
        phoneMaster.weight = 2;

        // 一键加速
        DisplayMaterial accel = phoneMaster.clone();
        // accel is a clone of the finished clean entry, as antivirus is below; appname, icon, logo
        // and packageName are not reassigned, so they come from that clone.
        accel.title = R.string.traffic_pm_boost_title;
        accel.desc = R.string.traffic_pm_boost_descr;
        accel.btnTxt = R.string.traffic_pm_boost_btntxt;
        accel.image = R.drawable.image_pm_boost;
        accel.bg = R.drawable.bg_pm_boost;
        accel.banner_bg = R.drawable.banner_pm_boost;

        accel.link = "phonemaster://com.transsion.phonemaster/boost?utm_source=jingmo";
        accel.weight = 1;

        // 安全检测
        DisplayMaterial antivirus = phoneMaster.clone();
        antivirus.title = R.string.traffic_pm_anti_title;
        antivirus.desc = R.string.traffic_pm_anti_descr;
        antivirus.btnTxt = R.string.traffic_pm_anti_btntxt;
        antivirus.image = R.drawable.image_pm_anti;
        antivirus.bg = R.drawable.bg_pm_anti;
        antivirus.banner_bg = R.drawable.banner_pm_anti;

        antivirus.link = "phonemaster://com.transsion.phonemaster/antivirus?utm_source=jingmo";
        antivirus.weight = 1;

        ArrayList<DisplayMaterial> rets = new ArrayList<>();
        rets.add(phoneMaster);
        rets.add(accel);
        rets.add(antivirus);
        return rets;
    }

    @Override
    public List<WeightRandomChooser.ItemWithWeight<DisplayMaterial>> createPhoneMasterMaterialListWithWeight(int netState, int scene) {
        List<DisplayMaterial> materials = createPhoneMasterMaterialList(netState, scene);

        ArrayList<WeightRandomChooser.ItemWithWeight<DisplayMaterial>> rets = new ArrayList<>();
        for (DisplayMaterial material : materials) {
            rets.add(new WeightRandomChooser.ItemWithWeight<>(material, material.weight));
        }
        return rets;
    }

    @Override
    public DisplayMaterial createPhoneMasterMaterial(WeightRandomChooser<DisplayMaterial> chooser, int netState, int scene) {
        List<WeightRandomChooser.ItemWithWeight<DisplayMaterial>> itemWithWeights = createPhoneMasterMaterialListWithWeight(netState, scene);

        if (itemWithWeights.isEmpty()) {
            return null;
        }

        // With the list built above there are three entries, so this path goes on to the chooser.
        if (itemWithWeights.size() == 1) {
            return itemWithWeights.get(0).getItem();
        }
        if (chooser == null) {
            chooser = new WeightRandomChooser<>();
        }
        Logger.d("TS/mat", "随机选择 PhoneMaster | from " + itemWithWeights.size() + " materials");
        chooser.refresh(itemWithWeights);

        return chooser.randomWithWeight();
    }

    /**
     * excluded must be non-null, since a switch on a null String throws NullPointerException; keys
     * other than xshare, translate and phonemaster, including empty, keep all three families.
     */
    @Override
    public List<WeightRandomChooser.ItemWithWeight<DisplayMaterial>> createMaterialListWithWeight(int netState, int scene, @NonNull String excluded) {
        DisplayMaterial xshare = null;
        DisplayMaterial translate = null;
        DisplayMaterial phonemaster = null;
        ArrayList<WeightRandomChooser.ItemWithWeight<DisplayMaterial>> rets = new ArrayList<>();

        // The log line starts with the excluded key and then lists the families and weights in
        // play.
        StringBuilder builder = new StringBuilder(excluded);
        switch (excluded) {
            case "xshare":
                translate = createTranslateMaterial(netState);
                // phonemaster is already one draw among its three sub-entries; with excluded
                // translate and weights 1:1, phonemaster wins half the outer draws and clean wins
                // half of its inner draws, so clean shows 25% of the time under proportional
                // draws.
                phonemaster = createPhoneMasterMaterial(null, netState, scene);
                builder.append(" | Randomly selected by weight: ").append("translateMaterial & phoneMasterMaterial")
                        .append(" | ").append(translateWeight).append(":").append(phoneMasterWeight);
                break;
            case "translate":
                xshare = createXShareMaterial(netState);
                phonemaster = createPhoneMasterMaterial(null, netState, scene);
                builder.append(" | Randomly selected by weight: ").append("xShareMaterial & phoneMasterMaterial")
                        .append(" | ").append(xShareWeight).append(":").append(phoneMasterWeight);
                break;
            case "phonemaster":
                xshare = createXShareMaterial(netState);
                translate = createTranslateMaterial(netState);
                builder.append(" | Randomly selected by weight: ").append("xShareMaterial & translateMaterial")
                        .append(" | ").append(xShareWeight).append(":").append(translateWeight);
                break;
            default:
                xshare = createXShareMaterial(netState);
                translate = createTranslateMaterial(netState);
                phonemaster = createPhoneMasterMaterial(null, netState, scene);
                builder.append(" | Randomly selected by weight: ").append("xShareMaterial & translateMaterial & phoneMasterMaterial")
                        .append(" | ").append(xShareWeight).append(":").append(translateWeight).append(":").append(phoneMasterWeight);
                break;
        }
        // The null checks drop the excluded families and a phonemaster picker that found no
        // entries; entries are added in xshare, translate, phonemaster order.
        if (xshare != null) {
            rets.add(new WeightRandomChooser.ItemWithWeight<>(xshare, xShareWeight));
        }
        if (translate != null) {
            rets.add(new WeightRandomChooser.ItemWithWeight<>(translate, translateWeight));
        }
        if (phonemaster != null) {
            rets.add(new WeightRandomChooser.ItemWithWeight<>(phonemaster, phoneMasterWeight));
        }
        Logger.i("TS/mat",builder.toString());
        return rets;
    }

    @Override
    public DisplayMaterial createMaterialByWeight(WeightRandomChooser<DisplayMaterial> chooser, int netState, int scene, @NonNull String excluded) {
        List<WeightRandomChooser.ItemWithWeight<DisplayMaterial>> itemWithWeights = createMaterialListWithWeight(netState, scene, excluded);

        if (itemWithWeights.isEmpty()) {
            return null;
        }

        // Unlike the family pickers there is no one-entry shortcut, so the chooser is refreshed
        // and drawn from even for a single entry.
        if (chooser == null) {
            chooser = new WeightRandomChooser<>();
        }
        chooser.refresh(itemWithWeights);

        return chooser.randomWithWeight();
    }

    //---------------------------------------------------------------------------------------------

    public final boolean checkVersionLimit(Context context, Range<Integer> range, String pkgName) {
        // A null range means no version limit, so true is returned without looking up the package.
        if (range == null) {
            Logger.d("TS/mat", "要求对 [" + pkgName + "] 的版本无限制--->");
            return true;
        }

        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        // Tools.getAppVersionCode returning -1 is treated as not installed, which fails the check.
        int vCode = Tools.getAppVersionCode(context, pkgName);
        if (vCode == -1) {
            Logger.w("TS/mat", "设备未安装-->" + pkgName);
            return false;
        }

        // The log text is built from the original bounds, so unlimited ends print as UN_LIMIT.
        StringBuilder info = new StringBuilder();
        Integer min = range.getLower();
        Integer max = range.getUpper();
        info.append("[").append(min == Integer.MAX_VALUE ? "UN_LIMIT" : min)
                .append(",").append(max == Integer.MAX_VALUE ? "UN_LIMIT" : max)
                .append("]");
        // Integer.MAX_VALUE 表示该端不限制
        if (min == Integer.MAX_VALUE) {
            // A lower bound of MAX_VALUE can only come with an upper of MAX_VALUE, since
            // android.util.Range rejects lower above upper, so [MAX_VALUE, MAX_VALUE] becomes
            // [MIN_VALUE, MAX_VALUE] and accepts any installed version.
            min = Integer.MIN_VALUE;
        }
        // An upper bound of MAX_VALUE already admits every int, so it is kept as is.
        if (max == Integer.MAX_VALUE) {
            max = Integer.MAX_VALUE;
        }
        // A new Range is made only when a bound changed, compared with equals on the boxed values.
        if (!range.getLower().equals(min) || !range.getUpper().equals(max)) {
            range = Range.create(min, max);
        }

        Logger.i("TS/mat", "设备已安装 [" + pkgName + "] | ver:" + vCode + " | 版本限制--->" + info);
        // Range.contains is inclusive at both ends; for example, [300, MAX_VALUE] accepts version
        // code 300 or 320 and rejects 250.
        return range.contains(vCode);
    }

}
