/*
 * Builds state-dependent backgrounds and text colors in code and applies them to buttons, text
 * views and other views, using theme colors cached in static fields. The fields are filled from
 * Lordefen.getLordefenTheme() when the class is first used, so that theme must be in place before
 * any method here runs. Each method creates new drawables or ColorStateList objects per call and
 * replaces the view's background or text color outright. The big-button idle color comes from
 * getThemeColor, so it is also the accent color for dotEnable, bottomSelect, enableColor,
 * mapMarketIcon and bindPhone.
 */
package com.lordefen.commonbase.theme;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lordefen.commonbase.R;
import com.lordefen.commonbase.widget.IconTextView;

/**
 * Only static members exist, and no method keeps a reference to the view it was given.
 */
public class ViewStates {
    /**
     * The colors are read once, when the class is initialized; if the theme returned by
     * Lordefen.getLordefenTheme() changes later, these methods keep using the old colors.
     */
    private static int bigbtn_normal_color = Lordefen.getLordefenTheme().getThemeColor();
    private static int bigbtn_enable_color = Lordefen.getLordefenTheme().getBigBtnEnableColor();
    private static int bigbtn_pressed_color = Lordefen.getLordefenTheme().getBigBtnPressColor();
    private static int bigbtn_stroke_color = Lordefen.getLordefenTheme().getBigBtnStrokeColor();

    private static int littlebtn_normal_color = Lordefen.getLordefenTheme().getLittleBtnNormalColor();
    private static int littlebtn_enable_color = Lordefen.getLordefenTheme().getLittleBtnEnableColor();
    private static int littlebtn_pressed_color = Lordefen.getLordefenTheme().getLittleBtnPressColor();
    private static int littlebtn_stroke_color = Lordefen.getLordefenTheme().getLittleBtnStrokeColor();
    /**
     * Used only for the pressed text of little buttons. The disabled and idle text colors come
     * from a resource and Color.WHITE instead.
     */
    private static int littlebtn_press_text_color = Lordefen.getLordefenTheme().getLittleBtnTextPressColor();

    //btn bg
    public static void btnBigStates(Button button) {
        // Builds three separate rectangles for pressed, disabled and idle, each with a corner
        // radius of 4 and a border of 1. GradientDrawable takes these sizes in pixels, not dp.
        GradientDrawable drawable = new GradientDrawable();
        GradientDrawable shapeDrawable2 = new GradientDrawable();
        GradientDrawable shapeDrawable3 = new GradientDrawable();
        drawable.setCornerRadius(4);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(1, bigbtn_stroke_color);
        shapeDrawable2.setCornerRadius(4);
        shapeDrawable2.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable2.setStroke(1, bigbtn_stroke_color);
        shapeDrawable3.setCornerRadius(4);
        shapeDrawable3.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable3.setStroke(1, bigbtn_stroke_color);
        shapeDrawable2.setColor(bigbtn_pressed_color);
        shapeDrawable3.setColor(bigbtn_enable_color);
        drawable.setColor(bigbtn_normal_color);
        // StateListDrawable uses the first entry whose states match, so pressed is checked before
        // disabled. An enabled, unpressed button falls through to the idle fill; calling
        // setEnabled(false) switches it to bigbtn_enable_color.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, shapeDrawable2);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, shapeDrawable3);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed}, drawable);
        button.setBackground(stateListDrawable);
    }

    /**
     * Uses the same three-state background as btnBigStates in little-button colors. It adds a text
     * ColorStateList whose states follow the same order.
     */
    public static void btnLittleStates(Button button) {
        GradientDrawable drawable = new GradientDrawable();
        GradientDrawable shapeDrawable2 = new GradientDrawable();
        GradientDrawable shapeDrawable3 = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(1, littlebtn_stroke_color);
        shapeDrawable2.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable2.setStroke(1, littlebtn_stroke_color);
        shapeDrawable3.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable3.setStroke(1, littlebtn_stroke_color);
        shapeDrawable2.setColor(littlebtn_pressed_color);
        shapeDrawable3.setColor(littlebtn_enable_color);
        drawable.setColor(littlebtn_normal_color);
        drawable.setCornerRadius(4);
        shapeDrawable3.setCornerRadius(4);
        shapeDrawable2.setCornerRadius(4);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, shapeDrawable2);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, shapeDrawable3);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed}, drawable);

        // colors[i] pairs with states[i]. A pressed button takes color1, a disabled one the
        // little_btn_enable_text_color resource, and an idle one white.
        int color1 = littlebtn_press_text_color;
        int color2 = button.getResources().getColor(R.color.little_btn_enable_text_color);
        int color3 = Color.WHITE;
        int[] colors = new int[]{color1, color2, color3};

        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{-android.R.attr.state_enabled};
        states[2] = new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed};
        ColorStateList textSelecter = new ColorStateList(states, colors);


        button.setBackground(stateListDrawable);
        button.setTextColor(textSelecter);
    }

    /**
     * OVAL fills the view's bounds, so the result is a circle only when the view is square. The
     * color is chosen by the caller, not taken from the theme.
     */
    public static void roundBtn(int radius, int color, View view) {
        GradientDrawable shapeDrawable2 = new GradientDrawable();
        shapeDrawable2.setShape(GradientDrawable.OVAL);
        shapeDrawable2.setCornerRadius(radius);
        shapeDrawable2.setColor(color);
        view.setBackground(shapeDrawable2);
    }

    /**
     * An enabled view shows the login_nor resource color and a disabled one shows the theme color,
     * the reverse of enableColor.
     */
    public static void dotEnable(IconTextView view) {
        int color1 = view.getResources().getColor(R.color.login_nor);
        int color2 = bigbtn_normal_color;
        int[] colors = new int[]{color1, color2};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_enabled};
        states[1] = new int[]{-android.R.attr.state_enabled};
        ColorStateList textSelecter = new ColorStateList(states, colors);
        view.setTextColor(textSelecter);
    }

    /**
     * The first entry matches any view that is not selected and gives login_nor. A selected,
     * enabled view falls to the second entry and takes the theme color. A selected but disabled
     * view matches neither entry.
     */
    public static void bottomSelect(TextView view) {
        int color1 = view.getResources().getColor(R.color.login_nor);
        int color2 = bigbtn_normal_color;
        int[] colors = new int[]{color1, color2};
        int[][] states = new int[2][];
        states[0] = new int[]{-android.R.attr.state_selected};
        states[1] = new int[]{android.R.attr.state_enabled};
        ColorStateList textSelecter = new ColorStateList(states, colors);
        view.setTextColor(textSelecter);
    }

    //文本颜色 不可点击时默认颜色，可点击时是设置的颜色
    public static void enableColor(TextView view) {
        // The two entries exclude each other, so their order does not affect the result.
        int color1 = view.getResources().getColor(R.color.login_nor);
        int color2 = bigbtn_normal_color;
        int[] colors = new int[]{color1, color2};
        int[][] states = new int[2][];
        states[0] = new int[]{-android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled};
        ColorStateList textSelecter = new ColorStateList(states, colors);
        view.setTextColor(textSelecter);
    }

    /**
     * 地图标记图标的背景
     *
     * @param textView 标记视图
     * @param radius   圆角半径
     */
    public static void mapMarketIcon(TextView textView, int radius) {
        // A plain rectangle with no border. The radius is in pixels and applies to all four
        // corners.
        GradientDrawable shapeDrawable2 = new GradientDrawable();
        shapeDrawable2.setColor(bigbtn_normal_color);
        shapeDrawable2.setCornerRadius(radius);
        textView.setBackground(shapeDrawable2);
    }

    /**
     * Uses only image resources, no theme colors. The drawables go to setBackground, so the check
     * box's own button drawable is left as it is.
     */
    public static void checkBoxBg(CheckBox checkBox) {
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_checked}, checkBox.getResources().getDrawable(R.drawable.chat_file_cheaked));
        stateDrawable.addState(new int[]{-android.R.attr.state_checked}, checkBox.getResources().getDrawable(R.drawable.pick_unselected));
        checkBox.setBackground(stateDrawable);
    }

    /**
     * Outline style: a white fill, with the 2-pixel border and the text both in the theme color. A
     * single drawable is used, so pressed and disabled look the same as idle.
     */
    public static void bindPhone(Button button) {
        GradientDrawable shapeDrawable2 = new GradientDrawable();
        shapeDrawable2.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable2.setStroke(2, bigbtn_normal_color);
        shapeDrawable2.setColor(Color.WHITE);
        button.setBackground(shapeDrawable2);
        button.setTextColor(bigbtn_normal_color);
    }

    //我的 分享 logo icon
    public static void roundShareView(View view) {
        // An oval with a share_color fill and a 25-pixel share_stork_color ring. Both colors come
        // from resources, not the theme.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setCornerRadius(40);
        drawable.setColor(view.getResources().getColor(R.color.share_color));
        drawable.setStroke(25, view.getResources().getColor(R.color.share_stork_color));
        view.setBackground(drawable);
    }

}
