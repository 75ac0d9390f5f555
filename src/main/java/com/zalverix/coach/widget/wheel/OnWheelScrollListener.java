/*
 * Callbacks notified when a wheel view starts and stops scrolling.
 */
package com.zalverix.coach.widget.wheel;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);
    
    void onScrollingFinished(WheelView wheel);

}
