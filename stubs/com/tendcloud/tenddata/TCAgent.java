// 替身：TalkingData统计SDK，记录每个事件(tag TCAgent)
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {

    public static boolean LOG_ON;

    /**
     * Does nothing here, unlike TalkingData, which sets up its reporting.
     */
    public static void init(Context context) {
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void onEvent(Context context, String eventId) {
        Log.i("TCAgent", "onEvent " + eventId);
    }

    public static void onPageStart(Context context, String pageName) {
        Log.i("TCAgent", "onPageStart " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.i("TCAgent", "onPageEnd " + pageName);
    }
}
