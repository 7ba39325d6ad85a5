/*
 * Lazily created singleton holding one int. getInstance is synchronized, so concurrent first calls
 * share one instance. getAppStatus and setAppStatus are plain field reads and writes.
 */
package com.mitevia.jzsq.controller;

/**
 * Holds the app status for the whole process. It starts as STATUS_FORCE_KILLED (-1): only the
 * splash screens set STATUS_NORMAL (2), so a screen created in a process the system restarted
 * still sees -1 and restarts the app.
 */
public class AppStatusManager {

	private static AppStatusManager mInstance;

	/**
	 * Starts at the forced-kill value on every new process.
	 */
	private int appStatus = AppStatusConstant.STATUS_FORCE_KILLED;

	private AppStatusManager() {
	}

	public static synchronized AppStatusManager getInstance() {
		if (mInstance == null) {
			mInstance = new AppStatusManager();
		}
		return mInstance;
	}

	public int getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(int appStatus) {
		this.appStatus = appStatus;
	}
}
