/*
 * Holds one displayable material: its type tag, resource ids, links, version bounds, target
 * package and selection weight. It can be passed between components as a Parcelable, duplicated
 * through the copy constructor or clone(), and printed for logs. Parceling writes and reads the
 * fields in one fixed order, so writeToParcel and the parcel constructor must always be changed
 * together.
 */
package com.cylerex.adsilence.data;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class DisplayMaterial implements Parcelable, Cloneable {
    /** 素材类型 hitop 充值*/
    public static final String TYPE_CHARGE = "hitop";
    /** 素材类型 hibrower 浏览器 */
    public static final String TYPE_BROWSER = "hibrower";
    /** 素材类型 xshare 极速分享*/
    public static final String TYPE_XSHARE = "xshare";
    /** 素材类型 hitranslate 全能翻译官*/
    public static final String TYPE_TRANSLATE = "hitranslate";
    /** 素材类型 phonemaster */
    public static final String TYPE_PHONEMASTER = "phonemaster";

    /**
     * Lets Android rebuild instances from a Parcel through the parcel constructor and allocate
     * typed arrays of this class.
     */
    public static final Creator<DisplayMaterial> CREATOR = new Creator<DisplayMaterial>() {
        @Override
        public DisplayMaterial createFromParcel(Parcel source) {
            return new DisplayMaterial(source);
        }

        @Override
        public DisplayMaterial[] newArray(int size) {
            return new DisplayMaterial[size];
        }
    };

    /**
     * Source-retained, so lint only checks values marked with it against these five strings; the
     * type field itself carries no annotation and accepts any string.
     */
    @StringDef({
            TYPE_CHARGE,
            TYPE_BROWSER,
            TYPE_XSHARE,
            TYPE_TRANSLATE,
            TYPE_PHONEMASTER
    })
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.LOCAL_VARIABLE, ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    @Documented
    public @interface MaterialType {}

    /**
     * 素材类型标记。如果为null,返回内置了浏览器素材
     */
    @Nullable
    public String id;
    /** Refer @{@link MaterialType}*/
    public String type;
    /**
     * These four ints, like the drawable ids below, are copied, parceled and printed as plain
     * numbers, with no checks on their values.
     */
    public int title;
    public int desc;
    public int btnTxt;
    public int appname;
    @DrawableRes
    public int image;
    @DrawableRes
    public int icon;
    @DrawableRes
    public int logo;
    /** 背景色 */
    @DrawableRes
    public int bg;
    /** 扩展版本时背景图片 */
    @DrawableRes
    public int banner_bg;
    /** 需要被打开链接, 对于用户和后台是隐藏的，用户不可见，可用于统计。 */
    public String link;
    /**
     * 需要被网页打开的链接。
     * 暂时没用到, 对于用户和后台是隐藏的，用户不可见，可用于统计。
     */
    @Nullable
    public String url;
    /**
     * 最低版本号
     */
    public int minVCode;
    /**
     * 最高版本号
     */
    public int maxVCode;
    /** 唯一标识，用于过滤已安装应用素材. */
    @Nullable
    public String packageName;

    /**
     * 素材权重
     */
    @IntRange(from = 0, to = 10)
    public int weight = 1;

    /**
     * Leaves every field at its Java default except weight, which starts at 1, so a fresh instance
     * has null strings and zero ids.
     */
    public DisplayMaterial() {
    }

    /**
     * Copies field by field; the strings are immutable and the rest are primitives, so the copy
     * shares no mutable state with the source.
     */
    public DisplayMaterial(DisplayMaterial copy) {
        id = copy.id;
        type = copy.type;
        title = copy.title;
        desc = copy.desc;
        btnTxt = copy.btnTxt;
        appname = copy.appname;
        image = copy.image;
        icon = copy.icon;
        logo = copy.logo;
        bg = copy.bg;
        banner_bg = copy.banner_bg;
        link = copy.link;
        url = copy.url;
        minVCode = copy.minVCode;
        maxVCode = copy.maxVCode;
        packageName = copy.packageName;
        weight = copy.weight;
    }

    /**
     * Reads in exactly the order writeToParcel writes: two strings, nine ints, two strings, two
     * ints, one string and one int. Adding a field to only one of the two methods shifts every
     * later value.
     */
    public DisplayMaterial(Parcel source) {
        id = source.readString();
        type = source.readString();
        title = source.readInt();
        desc = source.readInt();
        btnTxt = source.readInt();
        appname = source.readInt();
        image = source.readInt();
        icon = source.readInt();
        logo = source.readInt();
        bg = source.readInt();
        banner_bg = source.readInt();
        link = source.readString();
        url = source.readString();
        minVCode = source.readInt();
        maxVCode = source.readInt();
        packageName = source.readString();
        weight = source.readInt();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nullable strings such as id, url and packageName are written as null here and read back
        // as null by readString.
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeInt(this.title);
        dest.writeInt(this.desc);
        dest.writeInt(this.btnTxt);
        dest.writeInt(this.appname);
        dest.writeInt(this.image);
        dest.writeInt(this.icon);
        dest.writeInt(this.logo);
        dest.writeInt(this.bg);
        dest.writeInt(this.banner_bg);

        dest.writeString(this.link);
        dest.writeString(this.url);
        dest.writeInt(this.minVCode);
        dest.writeInt(this.maxVCode);
        dest.writeString(this.packageName);

        dest.writeInt(this.weight);
    }

    /**
     * Built on the copy constructor instead of super.clone(), which is why the missing-super-call
     * lint warning is suppressed; the result is never null.
     */
    @SuppressLint("MissingSuperCall")
    @NonNull
    @Override
    public DisplayMaterial clone() {
        return new DisplayMaterial(this);
    }

    @NonNull
    @Override
    public String toString() {
        // Builds a single-line dump of every field for logging, with the string fields and weight
        // wrapped in single quotes, so a null string prints as 'null'.
        final StringBuilder sb = new StringBuilder("DisplayMaterial{");
        sb.append("id='").append(id).append('\'');
        sb.append(", type='").append(type).append('\'');
        sb.append(", title=").append(title);
        sb.append(", desc=").append(desc);
        sb.append(", btnTxt=").append(btnTxt);
        sb.append(", appname=").append(appname);
        sb.append(", image=").append(image);
        sb.append(", icon=").append(icon);
        sb.append(", logo=").append(logo);
        sb.append(", bg=").append(bg);
        sb.append(", banner_bg=").append(banner_bg);
        sb.append(", link='").append(link).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", minVCode=").append(minVCode);
        sb.append(", maxVCode=").append(maxVCode);
        sb.append(", packageName='").append(packageName).append('\'');
        sb.append(",weight='").append(weight).append("'");
        sb.append('}');
        return sb.toString();
    }

}
