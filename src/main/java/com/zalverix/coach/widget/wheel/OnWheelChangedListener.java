package com.zalverix.coach.widget.wheel;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener {
    
    /**
     * Callback method to be invoked when current item changed  当滚动条目改变时调用
     * @param wheel the wheel view whose state has changed  
     * @param oldValue the old value of current item  当前滚动条目的老值
     * @param newValue the new value of current item     当前滚动条目的新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);

}
