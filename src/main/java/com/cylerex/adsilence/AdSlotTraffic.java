/*
 * Defines how an ad slot decides whether to show a material in a given scene. It also holds the
 * scene constants, a scene-name lookup for logging, and a Builder that gathers the strategy
 * objects. Builder constructors fill any strategy not supplied with a default, and setters may
 * replace them afterwards. build() hands the whole builder to DefaultAdSlotTraffic exactly once.
 * AdSlotTime is the pluggable silent-period test that the implementation checks before choosing a
 * material.
 */
package com.cylerex.adsilence;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.cylerex.adsilence.data.DisplayMaterial;
import com.cylerex.adsilence.ploy.DefaultAdSlotTime;
import com.cylerex.adsilence.ploy.DefaultDisplayCondition;
import com.cylerex.adsilence.ploy.DefaultDisplaySwitch;
import com.cylerex.adsilence.ploy.DefaultLimitedCondition;
import com.cylerex.adsilence.ploy.DefaultMaterialFactory;
import com.cylerex.adsilence.ploy.DisplayCondition;
import com.cylerex.adsilence.ploy.DisplaySwitch;
import com.cylerex.adsilence.ploy.MaterialFactory;
import com.cylerex.adsilence.util.Logger;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 沉默式广告位流量控制逻辑处理类
 */
public interface AdSlotTraffic extends AutoCloseable {

	/** 启动页，app被唤醒，进入的界面 需要使用广告的场景。 */
	int SCENE_SPLASH = 0;

	/** 后台扫描清除后，展示清理结果的页面。 */
	int SCENE_RESULT = 1;

	/** app主页面下方的滑动闪屏。 */
	int SCENE_HOME_FLOW = 2;

	/** app主页面底部的入口，列表形式。 */
	int SCENE_HOME_BOTTOM = 3;

	/**
	 * Source-retained, so only lint checks that scene arguments are one of these four values; at
	 * runtime any int is accepted.
	 */
	@IntDef({
			SCENE_SPLASH,
			SCENE_RESULT,
			SCENE_HOME_FLOW,
			SCENE_HOME_BOTTOM
	})
	@Retention(RetentionPolicy.SOURCE)
	@Target({ElementType.LOCAL_VARIABLE, ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
	@Documented
	@interface Scene {}

	/**
	 * Maps a scene constant to its own name for log messages; an int outside the four scenes falls
	 * through the switch and yields the empty string, so 7 returns "".
	 */
	static String getSceneName(@Scene int scene) {
		String sceneName = "";
		switch(scene) {
			case SCENE_SPLASH:
				sceneName = "SCENE_SPLASH";
				break;
			case SCENE_RESULT:
				sceneName = "SCENE_RESULT";
				break;
			case SCENE_HOME_FLOW:
				sceneName = "SCENE_HOME_FLOW";
				break;
			case SCENE_HOME_BOTTOM:
				sceneName = "SCENE_HOME_BOTTOM";
				break;
		}
		return sceneName;
	}

	/**
	 * App在判断安静期后，调用此方法显示广告位
	 *
	 * @param scene 调用场景
	 * @return null if the display material should not be displayed, vice versa.
	 */
	@WorkerThread
	@CheckResult
	@Nullable
	DisplayMaterial getDisplayMaterialForAdSlot(@Scene int scene);

	/**
	 * Collects the collaborators for one AdSlotTraffic instance. Every shorter constructor
	 * delegates down to the five-argument one and supplies defaults for whatever was not passed,
	 * so each strategy field is set after construction unless a setter later replaces it.
	 */
	final class Builder {

		public final Context appContext;
		public MaterialFactory materialFactory;
		public DisplaySwitch displaySwitch;
		public DisplayCondition displayCondition;
		public AdSlotTime adSlotTime;
		/**
		 * Starts from the global Logger debug flag; enableDebug overrides it, and the built
		 * instance applies the final value to Logger in its constructor.
		 */
		public boolean debugEnabled = Logger.isDebug;
		/**
		 * Set by the first build(); a second call on the same builder throws
		 * IllegalStateException.
		 */
		public boolean built;
		/**
		 * Null unless set; when offline, the material choice asks the display condition whether a
		 * shortcut with this id was already created, and skips that material if so.
		 */
		public String chargeShortcutId;
		public String browserShortcutId;

		public Builder(@NonNull Context context) {
			this(context, new DefaultMaterialFactory(context));
		}

		public Builder(@NonNull Context context, @NonNull MaterialFactory materialFactory) {
			// This path builds the default display condition with a DefaultLimitedCondition, while
			// the paths that take a DisplaySwitch use the one-argument DefaultDisplayCondition
			// constructor.
			this(context, materialFactory, new DefaultDisplayCondition(context, new DefaultLimitedCondition()));
		}

		public Builder(@NonNull Context context, @NonNull DisplaySwitch displaySwitch) {
			this(context, new DefaultMaterialFactory(context), displaySwitch);
		}

		public Builder(@NonNull Context context, @NonNull DisplayCondition displayCondition) {
			this(context, new DefaultMaterialFactory(context), displayCondition);
		}

		public Builder(@NonNull Context context, @NonNull MaterialFactory materialFactory, @NonNull DisplaySwitch displaySwitch) {
			this(context, materialFactory, displaySwitch, new DefaultDisplayCondition(context));
		}

		public Builder(@NonNull Context context, @NonNull MaterialFactory materialFactory, @NonNull DisplayCondition displayCondition) {
			this(context, materialFactory, new DefaultDisplaySwitch(), displayCondition);
		}

		public Builder(@NonNull Context context, @NonNull MaterialFactory materialFactory, @NonNull DisplaySwitch displaySwitch, @NonNull DisplayCondition displayCondition) {
			this(context, materialFactory, displaySwitch, displayCondition, new DefaultAdSlotTime());
		}

		public Builder(@NonNull Context context, @NonNull MaterialFactory materialFactory, @NonNull DisplaySwitch displaySwitch, @NonNull DisplayCondition displayCondition, @NonNull AdSlotTime adSlotTime) {
			// Keeps only the application context, so a passed Activity is not held by the builder
			// or by the traffic object built from it.
			this.appContext = context.getApplicationContext();
			this.materialFactory = materialFactory;
			this.displaySwitch = displaySwitch;
			this.displayCondition = displayCondition;
			this.adSlotTime = adSlotTime;
		}

		public Builder setMaterialFactory(@NonNull MaterialFactory materialFactory) {
			this.materialFactory = materialFactory;
			return this;
		}

		public Builder setDisplaySwitch(@NonNull DisplaySwitch displaySwitch) {
			this.displaySwitch = displaySwitch;
			return this;
		}

		public Builder setDisplayCondition(@NonNull DisplayCondition displayCondition) {
			this.displayCondition = displayCondition;
			return this;
		}

		public Builder setAdSlotTime(@NonNull AdSlotTime adSlotTime) {
			this.adSlotTime = adSlotTime;
			return this;
		}

		public Builder setChargeShortcutId(String id) {
			this.chargeShortcutId = id;
			return this;
		}

		public Builder setBrowserShortcutId(String id) {
			this.browserShortcutId = id;
			return this;
		}

		public Builder enableDebug(boolean debugEnabled) {
			this.debugEnabled = debugEnabled;
			return this;
		}

		/**
		 * DefaultAdSlotTraffic copies each builder field in its constructor, so setter calls made
		 * on this builder after build() do not reach the returned instance.
		 */
		public AdSlotTraffic build() {
			if (!built) {
				built = true;
				return new DefaultAdSlotTraffic(this);
			}
			throw new IllegalStateException("此构建Builder只能被调用构建一次");
		}
	}

	/**
	 * 获取当前时间段内，广告位静默的策略的接口。
	 */
	interface AdSlotTime {
		/**
		 * 判断是否在静默期内
		 *
		 * @param appContext Application context
		 * @return true ==> Within the silent period, false ==> vice versa
		 */
		boolean inSilentPeriod(Context appContext);
	}
}
