/*
 * A dialog preference that stores one integer chosen on a NumberPicker. The constructor reads the
 * range and keeps the XML summary as a format string. onSetInitialValue loads or seeds the stored
 * value, onBindDialogView shows it on the picker, and onDialogClosed persists a confirmed pick and
 * refreshes the summary. Summaries are always rebuilt from the persisted int and never from the
 * argument passed to setSummary.
 */
package com.welvador.aftm.wifianalyzer.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

import com.welvador.aftm.R;

public class ScanIntervalPreference extends android.preference.DialogPreference {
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
    public ScanIntervalPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A missing android:min or android:max attribute falls back to 0.
        minValue = attrs.getAttributeIntValue(ANDROID_NS, "min", 0);
        maxValue = attrs.getAttributeIntValue(ANDROID_NS, "max", 0);
        summaryFormat = super.getSummary();
    }

    /**
     * Override Preference methods
     */

    @Override
    public CharSequence getSummary() {
        // Fills the XML format with the stored int; with a format "Every %d s" and 5 stored, this
        // gives "Every 5 s". When nothing is stored, the defaultValue field is used.
        return summaryFormat == null ? null : String.format(summaryFormat.toString(), getPersistedInt(defaultValue));
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        picker = (NumberPicker) view.findViewById(R.id.scan_interval_picker);
        picker.setMinValue(minValue);
        picker.setMaxValue(maxValue);
        // currentValue stays null until onSetInitialValue runs, and until then the picker keeps
        // its minimum.
        if (currentValue != null) picker.setValue(currentValue);
        picker.setWrapSelectorWheel(false);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            currentValue = picker.getValue();
            // The value must be persisted before setSummary runs, because setSummary reads the
            // persisted value rather than its argument.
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
            currentValue = getPersistedInt(this.defaultValue);
        } else {
            // Seeds storage with the XML default from onGetDefaultValue, so later reads with
            // restoreValue find it.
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
