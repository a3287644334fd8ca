package com.lordefen.commonbase.theme

object Lordefen {
    /**
     * The app's theme: the "mbc" preset, whose theme colour is also common_them_color.
     */
    @JvmStatic
    fun getLordefenTheme(): ThemeConfig = ThemeConfig.MBCDEV
}
