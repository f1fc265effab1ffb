/*
 * Holds named int constants and no logic; as static final primitives with constant values they are
 * inlined into using classes at compile time, so editing a value here reaches those classes only
 * when they are recompiled.
 */
package unnamed;

public final class IntegerResources {
    public static final int abc_config_activityDefaultDur = 2131427328;

    public static final int abc_config_activityShortDur = 2131427329;

    public static final int app_bar_elevation_anim_duration = 2131427330;

    public static final int bottom_sheet_slide_duration = 2131427331;

    public static final int cancel_button_image_alpha = 2131427332;

    public static final int config_tooltipAnimTime = 2131427333;

    /**
     * Values rise with declaration order but skip numbers in places, as before this one, so no
     * value can be derived from its neighbour.
     */
    public static final int design_snackbar_text_max_lines = 2131427335;

    public static final int design_tab_indicator_anim_duration_ms = 2131427336;

    public static final int hide_password_duration = 2131427338;

    public static final int mtrl_badge_max_character_count = 2131427341;

    public static final int mtrl_btn_anim_delay_ms = 2131427342;

    public static final int mtrl_btn_anim_duration_ms = 2131427343;

    public static final int mtrl_calendar_header_orientation = 2131427344;

    public static final int mtrl_calendar_selection_text_lines = 2131427345;

    public static final int mtrl_calendar_year_selector_span = 2131427346;

    public static final int mtrl_card_anim_delay_ms = 2131427347;

    public static final int mtrl_card_anim_duration_ms = 2131427348;

    public static final int mtrl_chip_anim_duration = 2131427349;

    public static final int mtrl_tab_indicator_anim_duration_ms = 2131427350;

    public static final int show_password_duration = 2131427354;

    public static final int status_bar_notification_info_maxnum = 2131427355;
}
