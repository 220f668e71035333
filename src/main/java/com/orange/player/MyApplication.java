/*
 * Keeps app-wide static values that other classes read and write, and a list of activities that
 * exit finishes together. Only activities passed to addActivity are closed by exit.
 */
package com.orange.player;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    public static Context AppContext;
    public static String gameGindex;
    public static String gameName;
    public static String ssoid;
    private List<Activity> activityList = new ArrayList<Activity>();

    //记录打开的Activity
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    //结束所有Activity
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        // Clearing after the loop means a second exit finishes nothing again and drops the
        // references.
        activityList.clear();
    }
}
