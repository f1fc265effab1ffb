/*
 * An AppCompatEditText that reports key events to an optional listener before the input method
 * gets them. onKeyPreIme always returns false, so the listener only observes each event and normal
 * IME handling still goes ahead.
 */
package com.welvador.aftm.wifianalyzer.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextChat extends AppCompatEditText {

    public interface KeyPreImeListener {
        void handleKeyPreIme(int keyCode, KeyEvent event);
    }

    public EditTextChat.KeyPreImeListener keyPreImeListener;

    public EditTextChat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyPreImeListener(EditTextChat.KeyPreImeListener listener) {
        this.keyPreImeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyPreImeListener != null) {
            keyPreImeListener.handleKeyPreIme(keyCode, event);
        }
        return false;
    }
}
