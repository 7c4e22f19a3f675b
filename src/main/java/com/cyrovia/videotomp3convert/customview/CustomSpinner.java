/*
 * Extends Spinner to tell a SpinnerEventsListener when its dropdown opens and closes. performClick
 * marks it open and reports onSpinnerOpened before the base class handles the click, and a later
 * window focus gain while marked open makes closeSpinner clear the flag and report
 * onSpinnerClosed.
 */
package com.cyrovia.videotomp3convert.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class CustomSpinner extends Spinner {
    /**
     * Optional; with none set, the opened flag is still tracked.
     */
    private SpinnerEventsListener listener;
    private boolean opened = false;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isOpened() {
        return opened;
    }

    public void closeSpinner() {
        opened = false;
        if (listener != null) {
            listener.onSpinnerClosed(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Closing is inferred only from the window regaining focus while opened, so a focus gain
        // while not opened does nothing.
        if (isOpened() && hasWindowFocus) {
            closeSpinner();
        }
    }

    @Override
    public boolean performClick() {
        opened = true;
        if (listener != null) {
            listener.onSpinnerOpened(this);
        }
        return super.performClick();
    }

    public interface SpinnerEventsListener {
        void onSpinnerClosed(Spinner spinner);

        void onSpinnerOpened(Spinner spinner);
    }

    public void setSpinnerEventsListener(SpinnerEventsListener onSpinnerEventsListener) {
        this.listener = onSpinnerEventsListener;
    }
}
