/*
 * Holds a flat table of named int constants with no behavior. Most are assigned inline, while six
 * are left blank and set in the static initializer; both kinds are fixed once the class is
 * initialized.
 */
package unnamed;

public final class DimenResources {

    /**
     * Fields assigned inline with a literal are compile-time constants, so code that reads them
     * gets the value copied in at compile time and does not initialize this class for them.
     */
    public static final int compat_button_inset_horizontal_material = 2131165300;

    public static final int compat_button_inset_vertical_material = 2131165301;

    public static final int compat_button_padding_horizontal_material = 2131165302;

    public static final int compat_button_padding_vertical_material = 2131165303;

    public static final int compat_control_corner_material = 2131165304;

    public static final int compat_notification_large_icon_max_height = 2131165305;

    public static final int compat_notification_large_icon_max_width = 2131165306;

    /**
     * Blank finals such as this one are not constant expressions, so reading one triggers class
     * initialization and yields the value set in the static block below.
     */
    public static final int fastscroll_default_thickness;

    public static final int fastscroll_margin;

    public static final int fastscroll_minimum_range;

    public static final int item_touch_helper_max_drag_scroll_per_frame;

    public static final int item_touch_helper_swipe_escape_max_velocity;

    public static final int item_touch_helper_swipe_escape_velocity;

    public static final int notification_action_icon_size = 2131165576;

    public static final int notification_action_text_size = 2131165577;

    public static final int notification_big_circle_margin = 2131165578;

    public static final int notification_content_margin_start = 2131165579;

    public static final int notification_large_icon_height = 2131165580;

    public static final int notification_large_icon_width = 2131165581;

    public static final int notification_main_column_padding_top = 2131165582;

    public static final int notification_media_narrow_margin = 2131165583;

    public static final int notification_right_icon_size = 2131165584;

    public static final int notification_right_side_padding_top = 2131165585;

    public static final int notification_small_icon_background_padding = 2131165586;

    public static final int notification_small_icon_size_as_large = 2131165587;

    public static final int notification_subtext_size = 2131165588;

    public static final int notification_top_pad = 2131165589;

    public static final int notification_top_pad_large_text = 2131165590;

    static {
        // Each blank final must be assigned exactly once here or compilation fails; moving a value
        // inline would turn it into an inlined constant.
        fastscroll_default_thickness = 2131165375;
        fastscroll_margin = 2131165376;
        fastscroll_minimum_range = 2131165377;
        item_touch_helper_max_drag_scroll_per_frame = 2131165393;
        item_touch_helper_swipe_escape_max_velocity = 2131165394;
        item_touch_helper_swipe_escape_velocity = 2131165395;
    }

}
