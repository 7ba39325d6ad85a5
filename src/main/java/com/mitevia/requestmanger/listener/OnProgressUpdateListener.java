/*
 * Callback for progress, given a current amount and a total.
 */
package com.mitevia.requestmanger.listener;

public interface OnProgressUpdateListener {

	public void onProgressUpdate(int percent, int totals);
}
