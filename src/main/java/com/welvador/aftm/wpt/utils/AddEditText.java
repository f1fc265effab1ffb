/*
 * EditText that passes every key event to an optional listener before the input method sees it,
 * while leaving normal handling unchanged.
 */
package com.welvador.aftm.wpt.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class AddEditText  extends EditText {

        public AddEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public interface KeyPreImeListener {
            void onKeyEvent(int keyCode, KeyEvent event);
        }

        public KeyPreImeListener listener;

        public void setListener(KeyPreImeListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            // With no listener set, events pass through without notice.
            if (listener != null)
                listener.onKeyEvent(keyCode, event);

            // Returning false lets the input method and default handling still process the event,
            // so the listener can only observe it.
            return false;
        }
    }
