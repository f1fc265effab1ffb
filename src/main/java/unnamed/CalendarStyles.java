/*
 * Reads the theme's material calendar style once and turns it into styles for days and years in
 * their normal, invalid, selected and today states, plus a Paint for filling selected ranges.
 * Every value is resolved in the constructor from one TypedArray and kept in final fields, so
 * later theme changes are not reflected in an existing instance.
 */
package unnamed;

import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.resources.MaterialResources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;

public final class CalendarStyles {
    public final CalendarItemStyle dayStyle;
    public final CalendarItemStyle dayInvalidStyle;
    public final CalendarItemStyle daySelectedStyle;
    public final CalendarItemStyle dayTodayStyle;
    public final CalendarItemStyle yearStyle;
    public final CalendarItemStyle yearSelectedStyle;
    public final CalendarItemStyle yearTodayStyle;
    public final Paint rangeFillPaint;

    public CalendarStyles(Context context) {
        // resolveOrThrow throws when the theme defines no materialCalendarStyle, naming the
        // MaterialCalendar class in its message; the resolved style resource then feeds
        // obtainStyledAttributes.
        TypedArray calendarStyleAttributes =
                context.obtainStyledAttributes(
                        MaterialAttributes.resolveOrThrow(
                                context,
                                AttrResources.materialCalendarStyle,
                                com.google.android.material.datepicker.MaterialCalendar.class.getCanonicalName()),
                        StyleableResources.MaterialCalendar);
        // Each getResourceId falls back to 0 when the attribute is missing, and that 0 is handed
        // unchanged to CalendarItemStyle.create.
        dayStyle =
                CalendarItemStyle.create(
                        context,
                        calendarStyleAttributes.getResourceId(StyleableResources.MaterialCalendar_dayStyle, 0));
        dayInvalidStyle =
                CalendarItemStyle.create(
                        context,
                        calendarStyleAttributes.getResourceId(
                                StyleableResources.MaterialCalendar_dayInvalidStyle, 0));
        daySelectedStyle =
                CalendarItemStyle.create(
                        context,
                        calendarStyleAttributes.getResourceId(
                                StyleableResources.MaterialCalendar_daySelectedStyle, 0));
        dayTodayStyle =
                CalendarItemStyle.create(
                        context,
                        calendarStyleAttributes.getResourceId(StyleableResources.MaterialCalendar_dayTodayStyle, 0));
        // The color list is read before recycle; only its default color is kept at the end, so any
        // state-specific colors in it are ignored.
        ColorStateList rangeFillColor =
                MaterialResources.getColorStateList(
                        context, calendarStyleAttributes, StyleableResources.MaterialCalendar_rangeFillColor);
        yearStyle =
                CalendarItemStyle.create(
                        context,
                        calendarStyleAttributes.getResourceId(StyleableResources.MaterialCalendar_yearStyle, 0));
        yearSelectedStyle =
                CalendarItemStyle.create(
                        context,
                        calendarStyleAttributes.getResourceId(
                                StyleableResources.MaterialCalendar_yearSelectedStyle, 0));
        yearTodayStyle =
                CalendarItemStyle.create(
                        context,
                        calendarStyleAttributes.getResourceId(
                                StyleableResources.MaterialCalendar_yearTodayStyle, 0));
        rangeFillPaint = new Paint();
        rangeFillPaint.setColor(rangeFillColor.getDefaultColor());
        // Recycling must stay last: the TypedArray cannot be read once it is recycled, and every
        // field above is read from it.
        calendarStyleAttributes.recycle();
    }
}
