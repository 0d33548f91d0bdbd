/*
 * Decides, per request, whether an ad slot gets a material and which one.
 * getDisplayMaterialForAdSlot first lets the display condition veto the scene, then branches on
 * the silent period, the display switch and the network state. Only the allowed branches reach
 * pickMaterial, which chooses a charge, browser or weighted material from country checks, the
 * app's sub-package name and existing shortcuts. All collaborators come from the Builder at
 * construction and stay fixed afterwards, while one WeightRandomChooser is shared by every factory
 * call.
 */
package com.cylerex.adsilence;

import android.content.Context;
import android.util.Log;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;

import com.cylerex.adsilence.data.DisplayMaterial;
import com.cylerex.adsilence.ploy.DisplayCondition;
import com.cylerex.adsilence.ploy.DisplaySwitch;
import com.cylerex.adsilence.ploy.MaterialFactory;
import com.cylerex.adsilence.util.Logger;
import com.cylerex.adsilence.util.Tools;
import com.cylerex.adsilence.util.WeightRandomChooser;

public final class DefaultAdSlotTraffic implements AdSlotTraffic {

    public final Context appContext;

    public final MaterialFactory<DisplayMaterial> materialFactory;
    public final DisplaySwitch displaySwitch;
    public final DisplayCondition displayCondition;
    public final AdSlotTime adSlotTime;
    /**
     * Resolved once from the application context; pickMaterial compares it with "hibrowser" and
     * "phonemaster" to tailor the choice for each app.
     */
    public final String subPackageName;

    // 桌面快捷方式 id，用于判断是否已创建快捷方式
    public String chargeShortcutId;
    public String browserShortcutId;


    /**
     * One chooser instance is reused across requests and passed into every factory call, so any
     * state it keeps carries over from one pick to the next.
     */
    public final WeightRandomChooser<DisplayMaterial> materialChooser;

    public DefaultAdSlotTraffic(AdSlotTraffic.Builder builder) {
        // Applies the builder's debug flag to Logger before any logging in this class happens.
        Logger.enable(builder.debugEnabled, Log.DEBUG);
        this.appContext = builder.appContext.getApplicationContext();
        this.materialFactory = builder.materialFactory;
        this.displaySwitch = builder.displaySwitch;
        this.displayCondition = builder.displayCondition;
        this.adSlotTime = builder.adSlotTime;
        this.chargeShortcutId = builder.chargeShortcutId;
        this.browserShortcutId = builder.browserShortcutId;
        this.subPackageName = Tools.getSubPackageName(this.appContext);

        this.materialChooser = new WeightRandomChooser<>();
    }

    @CheckResult
    @Nullable
    @Override
    public synchronized DisplayMaterial getDisplayMaterialForAdSlot(@Scene int scene) {

        Logger.i("TS/ad", "app name::" + subPackageName +" | 使用场景scene--->" + AdSlotTraffic.getSceneName(scene));
        // A true result here ends the request with null before the silent period or the network is
        // examined.
        if (displayCondition.inDisplayCycle(scene)) {
            Logger.d("TS/ad", "not within the display control cycle | return-->null");
            return null;
        }

        if (adSlotTime.inSilentPeriod(appContext)) {
            // Within the silent period;
            Logger.i("TS/ad", "当前设备 处于--->silent");
            if (displaySwitch.isTurnedOnDuringSilent()) {
                Logger.d("TS/ad", "silent::广告位 switch--->on");
                // The ad on the slot is turned on within the silent period
                return pickMaterial(appContext, scene);
            } else {
                Logger.d("TS/ad", "silent::广告位 switch--->off | return-->null");
            }
        } else {
            // Non-silent period:
            Logger.i("TS/ad", "当前设备 处于--->non-silent");
            // Outside the silent period, only an offline device can reach a material; the online
            // case falls through to return null.
            if (!Tools.isNetworkAvailable(appContext)) {
                Logger.d("TS/ad", "non-silent:: network ---> offline");
                if (displaySwitch.isTurnedOnDuringNonSilent()) {
                    Logger.i("TS/ad", "non-silent-->offline :: 广告位 switch--->on");
                    return pickMaterial(appContext, scene);
                } else {
                    Logger.i("TS/ad", "non-silent-->offline :: 广告位 switch--->off | return-->null --> app logic");
                }
            } else {
                Logger.d("TS/ad", "non-silent:: network ---> online | return-->null --> app logic");

            }
        }
        // Shared exit for every branch that did not pick a material.
        return null;
    }

    /**
     * Holds no resources, so closing does nothing and does not stop later requests from working.
     */
    @Override
    public void close() {
        // Do nothing now.
    }

    /**
     * Checks the network itself instead of relying on the caller, because the silent path reaches
     * here without any network check. Online, a rechargeable country gives a charge material;
     * otherwise a non-browser app in a non-limited country gives a browser material; otherwise the
     * pick is weighted.
     */
    public final DisplayMaterial pickMaterial(Context context, int scene) {
        boolean isBrowser = "hibrowser".equals(subPackageName);

        if (Tools.isNetworkAvailable(context)) {
            Logger.d("TS/ad", "AdSlot:: network ---> online");
            // Online:
            if (displayCondition.rechargeableCountry()) {
                Logger.d("TS/ad", "AdSlot:: Material ---> rechargeable country");
                return materialFactory.createChargeMaterial(materialChooser, MaterialFactory.ONLINE, scene);
            } else if (!isBrowser && displayCondition.nonLimitedCountry()) {
                // 浏览器应用自身不展示浏览器素材
                Logger.d("TS/ad", "AdSlot:: Material ---> nonLimitedCountry | browser");
                return materialFactory.createBrowserMaterial(materialChooser, MaterialFactory.ONLINE, scene);
            } else {
                Logger.d("TS/ad", "AdSlot:: Material ---> no-rechargeable & nonLimitedCountry | random by weight");
                return materialFactory.createMaterialByWeight(materialChooser, MaterialFactory.ONLINE, scene,subPackageName);
            }
        } else {
            // 结果页场景，按应用单独处理离线素材
            if(scene == SCENE_RESULT){
                // PhoneMaster 不展示离线素材
                if("phonemaster".equals(subPackageName)){
                    // In the result scene while offline, the phonemaster app gets nothing and the
                    // browser app goes straight to a weighted offline pick, skipping the shortcut
                    // checks below; every other app falls through.
                    Logger.w("TS/ad", "PhoneMaster["+subPackageName+"] 结果页 场景，无 离线素材-->"+AdSlotTraffic.getSceneName(scene));
                    return null;
                }else if(isBrowser) {
                    Logger.i("TS/ad", "Browser["+subPackageName+"] 结果页 场景 | offline -->"+AdSlotTraffic.getSceneName(scene));
                    return materialFactory.createMaterialByWeight(materialChooser,MaterialFactory.OFFLINE, scene, subPackageName);
                }
            }
          
            // Offline:
            Logger.d("TS/ad", "AdSlot:: network ---> offline");
            // The offline order mirrors the online one, but it also skips a material whose
            // shortcut already exists. Example: in a rechargeable, non-limited country with the
            // charge shortcut already created, a non-browser app without the browser shortcut gets
            // an offline browser material. A browser app in the same case gets a weighted pick.
            if (displayCondition.rechargeableCountry() && !displayCondition.wasCreatedAShortcut(chargeShortcutId)) {
                Logger.d("TS/ad", "AdSlot:: Material ---> rechargeable");
                return materialFactory.createChargeMaterial(materialChooser, MaterialFactory.OFFLINE, scene);
            } else if (!isBrowser && displayCondition.nonLimitedCountry() && !displayCondition.wasCreatedAShortcut(browserShortcutId)) {
                Logger.d("TS/ad", "AdSlot:: Material ---> nonLimitedCountry | browser");
                return materialFactory.createBrowserMaterial(materialChooser, MaterialFactory.OFFLINE, scene);
            } else {
                Logger.d("TS/ad", "AdSlot:: Material ---> no-rechargeable & nonLimitedCountry | random by weight");
                return materialFactory.createMaterialByWeight(materialChooser,MaterialFactory.OFFLINE, scene, subPackageName);
            }
        }
    }
}
