package com.melladex.dianjinshou.view.areapicker;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {

	/** Items count */
	int getItemsCount();
	
	/**
	 * Gets a String item by index
	 * @param index the item index
	 * @return the item or null
	 */
	String getItem(int index);
	
	/**
	 * Get maximum length of the item
	 * @return the maximum length
	 */
	int getMaximumLength();
}
