// 替身：Facebook广告统计，记录每个事件(tag AppEventsLogger)
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum) {
        // Only writes to Logcat, while the real logger sends the event to Facebook.
        Log.i("AppEventsLogger", eventName + " " + valueToSum);
    }
}
