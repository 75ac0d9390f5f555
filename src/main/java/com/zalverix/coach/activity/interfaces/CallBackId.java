package com.zalverix.coach.activity.interfaces;

/**
 * Receives an item's id, name and position, all as strings.
 */
public interface CallBackId {
	public void onClick(String id,String name, String position);
}
