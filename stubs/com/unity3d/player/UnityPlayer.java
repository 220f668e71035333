// 替身：Unity引擎。普通视图，UnitySendMessage只记日志(tag Unity)
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String text) {
        Log.i("Unity", gameObject + " " + method + " " + text);
    }

    /**
     * These three are empty here, unlike Unity, which drives its engine through them.
     */
    public void resume() {
    }

    public void pause() {
    }

    public void quit() {
    }
}
