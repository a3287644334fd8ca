/*
 * Bundles the colors, keyword and drawable resource ids a theme needs into one Serializable value,
 * built through the nested Builder, and offers ready-made presets as static fields. Builder
 * setters only store a value and return the builder, so they can be chained in any order. build()
 * passes the builder to the constructor, which copies every field, and ThemeConfig itself has only
 * getters. Anything a preset never sets keeps the Builder default: theme color rgb(63, 81, 181),
 * white title-bar text and icons, 0 for every other int and null for the keyword.
 */
package com.lordefen.commonbase.theme;

import android.graphics.Color;

import com.lordefen.commonbase.R;

import java.io.Serializable;

/**
 * 主题颜色配置
 */
public class ThemeConfig implements Serializable {

    // 默认
    public static ThemeConfig DEFAULT = new Builder().setQcodeScanLineDrawble(R.drawable.qrcode_scanning_line).build();
    // 中国蓝
    public static ThemeConfig DARK = new Builder().setDeepThemeColor(Color.rgb(56, 66, 72)).build();
    // 中国青
    public static ThemeConfig CYAN = new Builder().setDeepThemeColor(Color.rgb(1, 131, 147)).build();
    // 中国橙
    public static ThemeConfig ORANGE = new Builder().setDeepThemeColor(Color.rgb(255, 87, 34)).build();
    /**
     * Reddish preset. setBtnStrokeColor and setBtnTextEnableColor write the same bigBtnStrokeColor
     * and bigBtnTextEnableColor fields as their setBig... twins. No drawable setter is called, so
     * getYimengIcon, getAboutFireDrawble and the other drawable getters return 0 for this preset.
     */
    public static ThemeConfig GUOSHIGREEN = new Builder().
            setDeepThemeColor(Color.rgb(92, 38, 39)).
            setThemeColor(Color.rgb(139, 1, 3)).setTitleBarTextColor(Color.WHITE).setTitleBarIconColor(Color.WHITE)
            .setBigBtnPressColor(Color.rgb(121, 2, 11)).setBtnStrokeColor(Color.rgb(115, 2, 10))
            .setBigBtnEnableColor(Color.rgb(180, 68, 76)).setBtnTextEnableColor(Color.rgb(227, 227, 227)).
                    setThemeKeyWord("guoshizhijia")
            .setLittleBtnPressColor(Color.rgb(121, 2, 11)).setLittleBtnStrokeColor(Color.rgb(115, 2, 10))
            .setLittleBtnNormalColor(Color.rgb(139, 1, 3)).setLittleBtnEnableColor(Color.rgb(180, 68, 76))
            .setLittleBtnTextPressColor(Color.rgb(212, 117, 119)).build();

    /**
     * Every color matches GUOSHIGREEN field for field. The differences are the keyword "mbc" and
     * the ids passed to setYimengIcon, setDefauleImageDrawble and setAboutFireDrawble. Apart from
     * the scan line in DEFAULT, these are the only drawables any preset sets.
     */
    public static ThemeConfig MBCDEV = new Builder().
            setDeepThemeColor(Color.rgb(92, 38, 39)).
            setThemeColor(Color.rgb(139, 1, 3)).setTitleBarTextColor(Color.WHITE).setTitleBarIconColor(Color.WHITE)
            .setBigBtnPressColor(Color.rgb(121, 2, 11)).setBtnStrokeColor(Color.rgb(115, 2, 10))
            .setBigBtnEnableColor(Color.rgb(180, 68, 76)).setBtnTextEnableColor(Color.rgb(227, 227, 227)).setYimengIcon(R.drawable.as_main_message)
            .setDefauleImageDrawble(R.mipmap.default_avatar).setAboutFireDrawble(R.drawable.hm_about_fire).
                    setThemeKeyWord("mbc").setLittleBtnStrokeColor(Color.rgb(115, 2, 10))
            .setLittleBtnPressColor(Color.rgb(121, 2, 11))
            .setLittleBtnNormalColor(Color.rgb(139, 1, 3)).setLittleBtnEnableColor(Color.rgb(180, 68, 76)).setLittleBtnTextPressColor(Color.rgb(212, 117, 119)).build();

    /**
     * The title bar and the little-button normal fill use blue rgb(29, 122, 225). deepThemeColor
     * and the pressed, disabled and stroke colors of both button sizes keep the red values shared
     * with GUOSHIGREEN. When this is the active theme, ViewStates fills idle big buttons with
     * getThemeColor, so they show blue and switch to rgb(121, 2, 11) while pressed.
     */
    public static ThemeConfig ARTSYSTEM = new Builder().
            setDeepThemeColor(Color.rgb(92, 38, 39)).
            setThemeColor(Color.rgb(29, 122, 225)).setTitleBarTextColor(Color.WHITE).setTitleBarIconColor(Color.WHITE)
            .setBigBtnPressColor(Color.rgb(121, 2, 11)).setBtnStrokeColor(Color.rgb(115, 2, 10))
            .setBigBtnEnableColor(Color.rgb(180, 68, 76)).setBtnTextEnableColor(Color.rgb(227, 227, 227)).
                    setThemeKeyWord("businesssystem")
            .setLittleBtnPressColor(Color.rgb(121, 2, 11)).setLittleBtnStrokeColor(Color.rgb(115, 2, 10))
            .setLittleBtnNormalColor(Color.rgb(29, 122, 225)).setLittleBtnEnableColor(Color.rgb(180, 68, 76))
            .setLittleBtnTextPressColor(Color.rgb(212, 117, 119)).build();

    /**
     * Holds the same values as ARTSYSTEM in every field except the keyword "artDev". Code can tell
     * the two apart only through getThemeKeyWord or getTitleKeyWord.
     */
    public static ThemeConfig ARTDEV = new Builder().
            setDeepThemeColor(Color.rgb(92, 38, 39)).
            setThemeColor(Color.rgb(29, 122, 225)).setTitleBarTextColor(Color.WHITE).setTitleBarIconColor(Color.WHITE)
            .setBigBtnPressColor(Color.rgb(121, 2, 11)).setBtnStrokeColor(Color.rgb(115, 2, 10))
            .setBigBtnEnableColor(Color.rgb(180, 68, 76)).setBtnTextEnableColor(Color.rgb(227, 227, 227)).
                    setThemeKeyWord("artDev")
            .setLittleBtnPressColor(Color.rgb(121, 2, 11)).setLittleBtnStrokeColor(Color.rgb(115, 2, 10))
            .setLittleBtnNormalColor(Color.rgb(29, 122, 225)).setLittleBtnEnableColor(Color.rgb(180, 68, 76))
            .setLittleBtnTextPressColor(Color.rgb(212, 117, 119)).build();

    /**
     * Big-button and title-bar values equal GUOSHIGREEN's. The little-button fill, stroke and
     * pressed colors use their own shades, e.g. normal rgb(185, 17, 20) instead of rgb(139, 1, 3).
     * The keyword is "hongmuzhijia".
     */
    public static ThemeConfig HONHMURED = new Builder().
            setDeepThemeColor(Color.rgb(92, 38, 39)).
            setThemeColor(Color.rgb(139, 1, 3)).setTitleBarTextColor(Color.WHITE).setTitleBarIconColor(Color.WHITE)
            .setBigBtnPressColor(Color.rgb(121, 2, 11)).setBtnStrokeColor(Color.rgb(115, 2, 10))
            .setBigBtnEnableColor(Color.rgb(180, 68, 76)).setBtnTextEnableColor(Color.rgb(227, 227, 227)).
                    setThemeKeyWord("hongmuzhijia").setLittleBtnEnableColor(Color.rgb(143, 61, 62))
            .setLittleBtnNormalColor(Color.rgb(185, 17, 20)).setLittleBtnStrokeColor(Color.rgb(100, 1, 2))
            .setLittleBtnPressColor(Color.rgb(121, 1, 3)).setLittleBtnTextPressColor(Color.rgb(212, 117, 119)).build();
    // 青松绿色
    public static ThemeConfig TEST = new Builder().
            setDeepThemeColor(Color.rgb(52, 95, 98)).
            setThemeColor(Color.rgb(52, 95, 98)).setTitleBarTextColor(Color.WHITE).setTitleBarIconColor(Color.WHITE)
            .setBigBtnPressColor(Color.rgb(38, 70, 71)).setBtnStrokeColor(Color.rgb(38, 69, 71))
            .setBigBtnEnableColor(Color.rgb(112, 156, 159)).setBtnTextEnableColor(Color.rgb(227, 227, 227)).
            setThemeKeyWord("tshequ").setLittleBtnEnableColor(Color.rgb(64, 146, 64))
            .setLittleBtnNormalColor(Color.rgb(26, 173, 22)).setLittleBtnStrokeColor(Color.rgb(13, 105, 0))
            .setLittleBtnPressColor(Color.rgb(22, 154, 19)).setLittleBtnTextPressColor(Color.rgb(154, 249, 155)).build();

    // Google Material Design风格青
    public static ThemeConfig TEAL = new Builder().setDeepThemeColor(Color.rgb(0, 150, 136)).build();
    // 深色主题颜色
    private int deepThemeColor;
    /**
     * 主题色（TitleBar 背景色）
     */
    private int themeColor;
    /**
     * 主题色（TitleBar icon 颜色）
     */
    private int titleBarIconColor;
    /**
     * TitleBar 字体颜色
     */
    private int titleBarTextColor;
    /**
     * 大按钮点击时的color
     */
    private int bigBtnPressColor;
    /**
     * 大按钮不可点击时的color
     */
    private int bigBtnEnableColor;
    /**
     * 大按钮边框颜色
     */
    private int bigBtnStrokeColor;
    /**
     * 大按钮不可点击时字体颜色
     */
    private int bigBtnTextEnableColor;
    /**
     * 小按钮点击时的color
     */
    private int littleBtnPressColor;
    /**
     * 小按钮不可点击时的color
     */
    private int littleBtnEnableColor;
    /**
     * 小按钮默认时的color
     */
    private int littleBtnNormalColor;
    /**
     * 小按钮边框颜色
     */
    private int littleBtnStrokeColor;
    /**
     * 小按钮被按下时的字体颜色
     */
    private int littleBtnTextPressColor;
    /**
     * 区分主题的关键字 不是“通讯”、“会话”
     */
    private String themeKeyWord;
    /**
     * 忆盟首页icon
     */
    private int yimengIcon;
    /**
     * 右上角弹出框上的icon选中的icon
     */
    private int checkedIcon;
    /**
     * 右上角弹出框putop的背景颜色
     */
    private int popBgDrawable;
    /**
     * 右上角弹出框put箭头
     */
    private int popArrowDrawble;
    /**
     * 关于界面logo
     */
    private int aboutFireDrawble;
    /**
     * 默认头像
     */
    private int defauleImageDrawble;
    /**
     * 扫一扫界面显示的线
     */
    private int qcodeScanLineDrawble;
    /**
     * 扫一扫界面的背景
     */
    private int qcodeBgDrawble;

    /**
     * Copies every field of the builder. Each build() takes a snapshot, and later Builder changes
     * do not reach configs already built.
     */
    public ThemeConfig(Builder builder) {
        // Builder's private fields can be read directly here because Builder is nested inside
        // ThemeConfig.
        this.deepThemeColor = builder.deepThemeColor;
        this.themeColor = builder.themeColor;
        this.titleBarIconColor = builder.titleBarIconColor;
        this.titleBarTextColor = builder.titleBarTextColor;
        this.bigBtnPressColor = builder.bigBtnPressColor;
        this.bigBtnEnableColor = builder.bigBtnEnableColor;
        this.bigBtnStrokeColor = builder.bigBtnStrokeColor;
        this.bigBtnTextEnableColor = builder.bigBtnTextEnableColor;
        this.littleBtnPressColor = builder.littleBtnPressColor;
        this.littleBtnEnableColor = builder.littleBtnEnableColor;
        this.littleBtnNormalColor = builder.littleBtnNormalColor;
        this.littleBtnStrokeColor = builder.littleBtnStrokeColor;
        this.littleBtnTextPressColor = builder.littleBtnTextPressColor;
        // The only reference field. It stays null for presets that never set a keyword (DEFAULT,
        // DARK, CYAN, ORANGE and TEAL), so a keyword comparison should start from the literal,
        // e.g. "mbc".equals(config.getThemeKeyWord()).
        this.themeKeyWord = builder.themeKeyWord;
        this.yimengIcon = builder.yimengIcon;
        this.checkedIcon = builder.checkedIcon;
        this.popBgDrawable = builder.popBgDrawable;
        this.popArrowDrawble = builder.popArrowDrawble;
        this.aboutFireDrawble = builder.aboutFireDrawble;
        this.defauleImageDrawble = builder.defauleImageDrawble;
        this.qcodeScanLineDrawble = builder.qcodeScanLineDrawble;
        this.qcodeBgDrawble = builder.qcodeBgDrawble;
    }

    public int getAboutFireDrawble() {
        return aboutFireDrawble;
    }

    public int getDefauleImageDrawble() {
        return defauleImageDrawble;
    }

    /**
     * Only DEFAULT sets a scan line drawable, so every other preset returns 0 here. 0 is never a
     * valid Android resource id, so check for it before loading.
     */
    public int getQcodeScanLineDrawble() {
        return qcodeScanLineDrawble;
    }

    /**
     * No preset sets this, so it is 0 unless a custom Builder called setQcodeBgDrawble.
     */
    public int getQcodeBgDrawble() {
        return qcodeBgDrawble;
    }

    /**
     * ViewStates reads this as the idle fill of big buttons and as its accent text and border
     * color, not only as the title-bar background.
     */
    public int getThemeColor() {
        return themeColor;
    }

    public int getTitleBarIconColor() {
        return titleBarIconColor;
    }

    public int getTitleBarTextColor() {
        return titleBarTextColor;
    }

    public int getBigBtnPressColor() {
        return bigBtnPressColor;
    }

    public int getBigBtnEnableColor() {
        return bigBtnEnableColor;
    }

    /**
     * Alias of getBigBtnStrokeColor; both return bigBtnStrokeColor.
     */
    public int getBtnStrokeColor() {
        return bigBtnStrokeColor;
    }

    /**
     * Alias of getBigBtnTextEnableColor; both return bigBtnTextEnableColor.
     */
    public int getBtnTextEnableColor() {
        return bigBtnTextEnableColor;
    }

    public int getLittleBtnPressColor() {
        return littleBtnPressColor;
    }

    public int getLittleBtnEnableColor() {
        return littleBtnEnableColor;
    }

    public int getLittleBtnNormalColor() {
        return littleBtnNormalColor;
    }

    public int getYimengIcon() {
        return yimengIcon;
    }

    /**
     * No preset sets checkedIcon, popBgDrawable or popArrowDrawble, so this and the two getters
     * below return 0 unless a custom Builder set them.
     */
    public int getCheckedIcon() {
        return checkedIcon;
    }

    public int getPopBgDrawable() {
        return popBgDrawable;
    }

    public int getPopArrowDrawble() {
        return popArrowDrawble;
    }

    /**
     * The Builder default is 0, which as an ARGB int is fully transparent. DEFAULT is the only
     * preset that leaves it at 0.
     */
    public int getDeepThemeColor() {
        return deepThemeColor;
    }

    /**
     * Returns the same field as getThemeKeyWord, so the two are interchangeable.
     */
    public String getTitleKeyWord() {
        return themeKeyWord;
    }

    public int getBigBtnStrokeColor() {
        return bigBtnStrokeColor;
    }

    public int getBigBtnTextEnableColor() {
        return bigBtnTextEnableColor;
    }

    public int getLittleBtnStrokeColor() {
        return littleBtnStrokeColor;
    }

    public int getLittleBtnTextPressColor() {
        return littleBtnTextPressColor;
    }

    public String getThemeKeyWord() {
        return themeKeyWord;
    }

    /**
     * A plain mutable holder with no validation. Any int is accepted as a color or resource id,
     * and a setter can be called repeatedly, with the last value winning.
     */
    public static class Builder {
        private int deepThemeColor;
        /**
         * Color.rgb forces alpha to 255, so the default theme color is the opaque ARGB value
         * 0xFF3F51B5 (63 = 0x3F, 81 = 0x51, 181 = 0xB5).
         */
        private int themeColor = Color.rgb(63, 81, 181);
        private int titleBarIconColor = Color.WHITE;
        /**
         * Fields without an initializer start at 0. For a color that means transparent black; for
         * a drawable it means no resource.
         */
        private int bigBtnPressColor;
        private int bigBtnEnableColor;
        private int bigBtnStrokeColor;
        private int bigBtnTextEnableColor;
        private int littleBtnPressColor;
        private int littleBtnEnableColor;
        private int littleBtnNormalColor;
        private int littleBtnStrokeColor;
        private int littleBtnTextPressColor;
        private int titleBarTextColor = Color.WHITE;
        /**
         * Null until either keyword setter is called.
         */
        private String themeKeyWord;
        private int yimengIcon;
        private int checkedIcon;
        private int popBgDrawable;
        private int popArrowDrawble;
        private int aboutFireDrawble;
        private int defauleImageDrawble;
        private int qcodeScanLineDrawble;
        private int qcodeBgDrawble;

        /**
         * Writes the same field as setBtnStrokeColor. When both are chained, the later call
         * decides the stored value.
         */
        public Builder setBigBtnStrokeColor(int bigBtnStrokeColor) {
            this.bigBtnStrokeColor = bigBtnStrokeColor;
            return this;
        }

        /**
         * Shares its field with setBtnTextEnableColor, so the later of the two calls wins.
         */
        public Builder setBigBtnTextEnableColor(int bigBtnTextEnableColor) {
            this.bigBtnTextEnableColor = bigBtnTextEnableColor;
            return this;
        }

        public Builder setLittleBtnStrokeColor(int littleBtnStrokeColor) {
            this.littleBtnStrokeColor = littleBtnStrokeColor;
            return this;
        }

        public Builder setLittleBtnTextPressColor(int littleBtnTextPressColor) {
            this.littleBtnTextPressColor = littleBtnTextPressColor;
            return this;
        }

        /**
         * setThemeKeyWord and setTitleKeyWord both assign themeKeyWord. The presets use only
         * setThemeKeyWord.
         */
        public Builder setThemeKeyWord(String themeKeyWord) {
            this.themeKeyWord = themeKeyWord;
            return this;
        }

        public Builder setTitleBarTextColor(int titleBarTextColor) {
            this.titleBarTextColor = titleBarTextColor;
            return this;
        }

        public Builder setDeepThemeColor(int deepThemeColor) {
            this.deepThemeColor = deepThemeColor;
            return this;
        }

        public Builder setTitleBarIconColor(int titleBarIconColor) {
            this.titleBarIconColor = titleBarIconColor;
            return this;
        }

        public Builder setTitleKeyWord(String themeKeyWord) {
            this.themeKeyWord = themeKeyWord;
            return this;
        }

        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder setBigBtnPressColor(int bigBtnPressColor) {
            this.bigBtnPressColor = bigBtnPressColor;
            return this;
        }

        public Builder setBigBtnEnableColor(int bigBtnEnableColor) {
            this.bigBtnEnableColor = bigBtnEnableColor;
            return this;
        }

        public Builder setBtnStrokeColor(int bigBtnStrokeColor) {
            this.bigBtnStrokeColor = bigBtnStrokeColor;
            return this;
        }

        public Builder setBtnTextEnableColor(int bigBtnTextEnableColor) {
            this.bigBtnTextEnableColor = bigBtnTextEnableColor;
            return this;
        }

        public Builder setLittleBtnPressColor(int littleBtnPressColor) {
            this.littleBtnPressColor = littleBtnPressColor;
            return this;
        }

        public Builder setLittleBtnEnableColor(int littleBtnEnableColor) {
            this.littleBtnEnableColor = littleBtnEnableColor;
            return this;
        }

        public Builder setLittleBtnNormalColor(int littleBtnNormalColor) {
            this.littleBtnNormalColor = littleBtnNormalColor;
            return this;
        }

        public Builder setYimengIcon(int yimengIcon) {
            this.yimengIcon = yimengIcon;
            return this;
        }

        public Builder setCheckedIcon(int checkedIcon) {
            this.checkedIcon = checkedIcon;
            return this;
        }

        public Builder setPopBgDrawable(int popBgDrawable) {
            this.popBgDrawable = popBgDrawable;
            return this;
        }

        public Builder setPopArrowDrawble(int popArrowDrawble) {
            this.popArrowDrawble = popArrowDrawble;
            return this;
        }

        public Builder setAboutFireDrawble(int aboutFireDrawble) {
            this.aboutFireDrawble = aboutFireDrawble;
            return this;
        }

        public Builder setDefauleImageDrawble(int defauleImageDrawble) {
            this.defauleImageDrawble = defauleImageDrawble;
            return this;
        }

        public Builder setQcodeScanLineDrawble(int qcodeScanLineDrawble) {
            this.qcodeScanLineDrawble = qcodeScanLineDrawble;
            return this;
        }

        public Builder setQcodeBgDrawble(int qcodeBgDrawble) {
            this.qcodeBgDrawble = qcodeBgDrawble;
            return this;
        }

        /**
         * Each call returns a new instance. The same builder can be changed and built again to
         * derive a variant, e.g. altering only setThemeKeyWord.
         */
        public ThemeConfig build() {
            return new ThemeConfig(this);
        }
    }

}
