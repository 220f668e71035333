/*
 * Forwards events to TCAgent, and reports page starts and ends under the activity's local class
 * name.
 */
package main.opalyer.Root.TCAgentStatistics;

import android.app.Activity;
import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

//TD统计：事件与页面
public class TCAgentData {

    public static void onEvent(Context context, String eventId) {
        TCAgent.onEvent(context, eventId);
    }

    public static void onResume(Activity activity) {
        // Pair with onPause on the same activity so each start has an end with a matching name.
        TCAgent.onPageStart(activity, activity.getLocalClassName());
    }

    public static void onPause(Activity activity) {
        TCAgent.onPageEnd(activity, activity.getLocalClassName());
    }
}
