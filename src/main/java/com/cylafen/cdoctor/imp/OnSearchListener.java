package com.cylafen.cdoctor.imp;

/**
 * Callback that receives the entered keyword when a search is triggered.
 */
public interface OnSearchListener {
	/**
	 * 
	 * @param text keyword
	 */
	public void onSearch(String text);
}
