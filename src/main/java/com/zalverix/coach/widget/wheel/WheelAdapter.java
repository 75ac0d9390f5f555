package com.zalverix.coach.widget.wheel;

/**
 * Wheel adapter interface
 * 
 */
public interface WheelAdapter {

    /**
     * Gets items count
     * 获取条目的大小
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Gets a wheel item by index.
     * 获取指定index的条目str
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);
    
    /**
     * Gets maximum item length. It is used to determine the wheel width.
     * 获取条目的最长长度
     * If -1 is returned there will be used the default wheel width.
     * 
     * @return the maximum item length or -1
     */
    public int getMaximumLength();
}
