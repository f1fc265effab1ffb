package com.welvador.aftm.customFloatingMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical stack of floating action buttons under one "+" button. Tapping the "+" button shows
 * or hides the other buttons; the menu starts collapsed.
 */
public class FloatingActionsMenu extends LinearLayout {

    public AddFloatingActionButton addButton;
    public boolean expanded;

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        addButton = new AddFloatingActionButton(context);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        addView(addButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The buttons declared in XML are added after the constructor, so the "+" button is moved
     * below them here, and they start hidden.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        removeView(addButton);
        addView(addButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showButtons(expanded);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void collapse() {
        expanded = false;
        showButtons(false);
    }

    public void expand() {
        expanded = true;
        showButtons(true);
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public final void showButtons(boolean show) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != addButton) {
                child.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }
}
