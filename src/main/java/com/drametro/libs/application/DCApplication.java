/*
 * Keeps a static reference to itself, set in onCreate, so instance() returns null until the
 * application has been created. Activities join the list with addActivity and leave it with
 * removeActivity. exit finishes all of them in one pass.
 */
package com.drametro.libs.application;

import android.app.Activity;
import android.app.Application;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's application: the process-wide instance and the activities that asked to be
 * closed together on exit.
 */
public class DCApplication extends Application {

	private static DCApplication instance;
	private final List<Activity> activityList = new ArrayList<Activity>();

	public static DCApplication instance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * Finishes every tracked activity; with killProcess the process ends too.
	 */
	public void exit(boolean killProcess) {
		// Iterates over a copy, so an activity that removes itself during the loop cannot break
		// the iteration.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		// Clears the list even when an activity never called removeActivity, so a later exit does
		// not finish it again.
		activityList.clear();
		if (killProcess) {
			Process.killProcess(Process.myPid());
		}
	}
}
