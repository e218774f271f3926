/*
 * Runs a TimerTask's body and then tells its DataRefreshListener on the same thread; if the task
 * throws, the listener is not notified.
 */
package com.zoho.mail.streams.api;

import java.util.TimerTask;

public class TaskWrapper {

	private static final String LOG_TAG = TaskWrapper.class.getName();
	private TimerTask task;
	private RefreshTask.DataRefreshListener listener;
	private String id;

	public TaskWrapper(TimerTask task, RefreshTask.DataRefreshListener listener, String id) {
		this.task = task;
		this.listener = listener;
		this.id = id;
	}

	public void run() {
		task.run();
		listener.onDataRefreshTaskCompleted();
	}

}
