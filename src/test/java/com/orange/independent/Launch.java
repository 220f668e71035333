/*
 * Runs the app under Robolectric without a device or the Unity engine. start places the expansion
 * file if asked, starts the order server once, and builds UnityMainAcitivity. run then plays each
 * comma-separated entry of the unity system property through call, and tears the activity down.
 * After every step, settle drives the main looper, answers result-expecting launches and prints
 * what happened. The tests reuse start, call and settle, so they share the static server.
 */
package com.orange.independent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.Button;

import com.cxday.sdkfor58play.SwordMainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import orderserver.OrderServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

//启动器：做设备与Unity引擎的部分，用法见README
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /**
     * start creates it only while it is null, so a test that stops it must also set it to null to
     * get a fresh one.
     */
    static HttpServer server;

    @Test
    public void run() throws Exception {
        // The file is placed for any obb value except none, including when the property is unset.
        ActivityController<UnityMainAcitivity> controller = start(!"none".equals(System.getProperty("obb")));
        // For example, -Dunity=UnityToAndroidLoadSuccess,back,click:OK runs three calls in order;
        // empty entries from stray commas are skipped.
        for (String call : System.getProperty("unity", "").split(",")) {
            if (!call.isEmpty()) {
                call(controller.get(), call);
            }
        }
        controller.pause().stop().destroy();
    }

    //商店下载的扩展包
    static File obb() {
        // Same path ReadEXT builds for main version 1 and package com.fox.forstarriver.
        return new File(Environment.getExternalStorageDirectory(), "Android/obb/com.fox.forstarriver/main.1.com.fox.forstarriver.obb");
    }

    //放扩展包，开订单服务器，启动游戏
    static ActivityController<UnityMainAcitivity> start(boolean withObb) throws Exception {
        if (withObb) {
            // An empty file is enough, because ReadEXT only checks that it is a file.
            obb().getParentFile().mkdirs();
            obb().createNewFile();
        }
        if (server == null) {
            server = OrderServer.start();
        }
        // setup takes the activity through create, start and resume to visible before settling.
        ActivityController<UnityMainAcitivity> controller = Robolectric.buildActivity(UnityMainAcitivity.class).setup();
        settle(controller.get());
        return controller;
    }

    //Unity按名调用方法；back为返回键，click:文字为点按钮
    static void call(UnityMainAcitivity activity, String call) throws Exception {
        System.out.println("call " + call);
        // The split is only at the first colon, so the argument text may itself contain colons.
        String[] parts = call.split(":", 2);
        if (call.equals("back")) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else if (parts[0].equals("click")) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Clicks whichever of the positive and negative buttons has exactly this text. A
            // dialog must already have been shown.
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                Button button = dialog.getButton(which);
                if (button != null && parts[1].contentEquals(button.getText())) {
                    button.performClick();
                }
            }
        } else if (parts.length == 2) {
            // Any other name is a public method of the activity, called with the text after the
            // colon as its single String argument, or with no argument when there is no colon.
            UnityMainAcitivity.class.getMethod(parts[0], String.class).invoke(activity, parts[1]);
        } else {
            UnityMainAcitivity.class.getMethod(parts[0]).invoke(activity);
        }
        settle(activity);
    }

    //跑主线程，等请求与定时器；打印并运行启动的Activity，交回结果
    static void settle(UnityMainAcitivity activity) throws Exception {
        // Up to 15 rounds of idling plus a 100 ms sleep, about 1.5 s in all, let replies from
        // background threads and delayed posts reach the main thread.
        for (int i = 0; i < 15; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(100);
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started == null) {
                continue;
            }
            Intent intent = started.intent;
            // Set only for chooser intents, whose wrapped intent is printed too.
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("startActivity " + started.requestCode + " " + intent.toUri(0) + (inner == null ? "" : " " + inner.toUri(0)));
            // Only explicit intents are answered. Each runs SwordMainActivity with that intent,
            // whatever component it names, and its result code and data go back through
            // onActivityResult with the original request code.
            if (intent.getComponent() != null) {
                Activity result = Robolectric.buildActivity(SwordMainActivity.class, intent).create().get();
                Intent data = shadowOf(result).getResultIntent();
                System.out.println("result " + shadowOf(result).getResultCode() + " " + data.toUri(0));
                shadowOf(activity).callOnActivityResult(started.requestCode, shadowOf(result).getResultCode(), data);
            }
        }
        if (activity.isFinishing()) {
            System.out.println("finishing");
        }
        // Reports the newest dialog only while it is still showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog " + shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage());
        }
    }
}
