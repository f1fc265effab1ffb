/*
 * A dialog preference that stores one integer chosen on a NumberPicker, with a range that may
 * start below zero. It follows the same load, bind, confirm and summary flow as a plain integer
 * preference. The difference is that the picker works on a zero-based offset from minValue, while
 * storage and summaries use the real value.
 */
package com.welvador.aftm.wifianalyzer.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

import com.welvador.aftm.R;

public class ScanMaximumRssi extends android.preference.DialogPreference {

    public int minValue;
    public int maxValue;
    public int defaultValue;
    public Integer currentValue;
    public NumberPicker picker;
    public CharSequence summaryFormat;

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * Inflated from preference XML: the range from android:min and android:max, the summary
     * format from android:summary.
     */
    public ScanMaximumRssi(Context context, AttributeSet attrs) {
        super(context, attrs);
        minValue = attrs.getAttributeIntValue(ANDROID_NS, "min", 0);
        maxValue = attrs.getAttributeIntValue(ANDROID_NS, "max", 0);
        summaryFormat = super.getSummary();
    }

    /**
     * Override Preference methods
     */

    @Override
    public CharSequence getSummary() {
        return summaryFormat == null ? null : String.format(summaryFormat.toString(), getPersistedInt(defaultValue));
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        picker = (NumberPicker) view.findViewById(R.id.scan_interval_picker);
        picker.setMinValue(0);
        // NumberPicker rejects negative bounds, so it shows the value minus minValue. With min
        // -100 and max -30, the picker spans 0..70 and a stored -75 appears at position 25.
        picker.setMaxValue(maxValue - minValue);
        if (currentValue != null) picker.setValue(currentValue - minValue);
        picker.setWrapSelectorWheel(false);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Reverses the shift: with min -100, picker position 25 is saved as -75, and this
            // saved value is what setSummary then formats.
            currentValue = picker.getValue() + minValue;
            persistInt(currentValue);
            setSummary(summaryFormat);
        }
    }

    @Override
    public Object onGetDefaultValue(TypedArray typedArray, int index) {
        return typedArray.getInteger(index, defaultValue);
    }

    @Override
    public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            // When nothing is persisted, falls back to the defaultValue field; otherwise the XML
            // default is seeded and stored.
            currentValue = getPersistedInt(this.defaultValue);
        } else {
            currentValue = ((Integer) defaultValue).intValue();
            persistInt(currentValue);
        }
    }

    @Override
    public void setSummary(CharSequence summary) {
        if (summaryFormat != null) {
            super.setSummary(String.format(summaryFormat.toString(), getPersistedInt(defaultValue)));
        }
    }
}
