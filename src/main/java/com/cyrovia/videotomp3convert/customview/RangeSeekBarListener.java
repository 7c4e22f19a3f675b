/*
 * Interface that a RangeSeekBarView calls as its thumbs are pressed, moved and released and as its
 * range is touched. index tells which thumb, 0 or 1.
 */
package com.cyrovia.videotomp3convert.customview;

/**
 * Callbacks of RangeSeekBarView's two thumbs; values are 0-100.
 */
public interface RangeSeekBarListener {
    void onThumbValueChanged(RangeSeekBarView rangeBar, int index, float value);

    void onRangeTouched(RangeSeekBarView rangeBar, float value);

    void onThumbMoved(RangeSeekBarView rangeBar, int index, float value);

    void onThumbPressed(RangeSeekBarView rangeBar, int index, float value);

    void onThumbReleased(RangeSeekBarView rangeBar, int index, float value);

    void onRangeTouchEnd(RangeSeekBarView rangeBar);
}
