package com.zalverix.coach.activity.interfaces;

/**
 * Receives an item's id, the action ("1" edit, "0" delete) and the item's type, all as strings.
 */
public interface CallBackId {
	public void onClick(String id,String action, String type);
}
