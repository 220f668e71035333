/*
 * Tests UnityMainAcitivity through the Launch helpers. Each test starts the activity with or
 * without the expansion file and drives it by calls and clicks. It then checks what the stub SDKs
 * logged under the tags Unity, Pay, TCAgent and AppEventsLogger, plus dialogs, preferences and
 * reflected fields. tearDown shuts down any activity a test left alive.
 */
package com.orange.independent;

import android.app.AlertDialog;
import android.content.Intent;

import com.cxday.sdkfor58play.util.CheckService;
import com.cxday.sdkfor58play.util.Pay;
import com.fox.forstarriver.R;

import main.opalyer.rbrs.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityMainAcitivityTest {

    private ActivityController<UnityMainAcitivity> controller;

    @After
    public void tearDown() {
        // The activity is destroyed exactly once, whether or not the test already did it.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Joins every message for one tag with newlines, so assertions can check order and neighbours.
     */
    private String logs(String tag) {
        StringBuilder messages = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.append(item.msg).append('\n');
        }
        return messages.toString();
    }

    @Test
    public void startSendsGameConfigWithExpansionFile() throws Exception {
        controller = Launch.start(true);
        assertTrue(logs("AppEventsLogger").contains("EnterGame"));
        // StartGame must be the first message sent to Unity.
        assertTrue(logs("Unity").startsWith("Main Camera StartGame {"));
        // The game config carries the placed expansion file path as android_resource_path.
        assertTrue(logs("Unity").contains("\"android_resource_path\":\"" + Launch.obb().getPath() + "\""));
    }

    @Test
    public void startWithoutExpansionFileShowsErrorAndExits() throws Exception {
        controller = Launch.start(false);
        assertEquals("游戏异常", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Without the file, nothing at all is sent to Unity.
        assertEquals("", logs("Unity"));
        // Only confirming the error dialog finishes the activity.
        Launch.call(controller.get(), "click:确定");
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void backKeyAsksBeforeQuitting() throws Exception {
        controller = Launch.start(true);
        Launch.call(controller.get(), "back");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出本作品？", shadowOf(dialog).getTitle());
        // Cancel only closes the dialog; QuitGame reaches Unity only after a second back and a
        // confirm.
        Launch.call(controller.get(), "click:取消");
        assertFalse(dialog.isShowing());
        assertFalse(logs("Unity").contains("AndroidToUnityQuitGame"));
        Launch.call(controller.get(), "back");
        Launch.call(controller.get(), "click:确定");
        assertTrue(logs("Unity").contains("AndroidToUnityQuitGame"));
    }

    @Test
    public void lifecycleReportsPagesAndCleansUp() throws Exception {
        controller = Launch.start(true);
        UnityMainAcitivity activity = controller.get();
        // A progress dialog is opened so that the pause and resume cycle can be seen to dismiss
        // it.
        activity.showProgressDialog("");
        controller.pause().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Page end directly followed by page start under the same name shows the pause and resume
        // reports are paired in order.
        assertTrue(logs("TCAgent").contains("onPageEnd " + activity.getLocalClassName() + "\nonPageStart"));
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
        // Destroy must unregister from EventBus and stop CheckService.
        assertEquals(CheckService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void loadSuccessSignsInAndKeepsUid() throws Exception {
        controller = Launch.start(true);
        // The sign-in result must be saved under userId58Play, and the SwordMainActivity answer
        // gives a guest-prefixed uid.
        Launch.call(controller.get(), "UnityToAndroidLoadSuccess");
        assertTrue(SPUtils.get(controller.get(), "userId58Play", "").toString().startsWith("guest"));
    }

    @Test
    public void buyGetsOrderSignsInAndPaysUnpaid() throws Exception {
        controller = Launch.start(true);
        UnityMainAcitivity activity = controller.get();
        activity.userGoToPayBuyUnity("10");
        // Called directly without settling, so the progress dialog is still up while the order
        // request is pending.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Settled twice, up to about 3 s, before checking that the dialog closed.
        Launch.settle(activity);
        Launch.settle(activity);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String uid = SPUtils.get(activity, "userId58Play", "").toString();
        String orderId = ReflectionHelpers.getField(activity, "orderIdStr");
        // Ten flowers must give exactly one buy of fox_120_flower, count 1, with the saved uid and
        // the fetched order id.
        assertEquals("buyProcess fox_120_flower " + uid + " 1 " + orderId + "\n", logs("Pay"));
        // With the default pay_fail result, the last Unity message reports 0 flowers.
        assertTrue(logs("Unity").endsWith("}\nMain Camera userPayOverForUnity 0\n"));
        assertTrue(logs("TCAgent").contains("购买鲜花失败"));
    }

    @Test
    public void paidResultReachesUnity() throws Exception {
        controller = Launch.start(true);
        UnityMainAcitivity activity = controller.get();
        // A preset uid is used as it is, so the Pay log names player.
        SPUtils.put(activity, "userId58Play", "player");
        // This Pay marks the purchase paid after the normal buy log.
        ReflectionHelpers.setField(activity, "pay", new Pay(activity) {
            @Override
            public void buyProcess(String goodsId, String uid, String count, String orderId) {
                super.buyProcess(goodsId, uid, count, orderId);
                PayResult = "pay_ok";
            }
        });
        Launch.call(activity, "userGoToPayBuyUnity:10");
        // ORDER is the prefix the local order server gives every accepted order.
        assertTrue(logs("Pay").startsWith("buyProcess fox_120_flower player 1 ORDER"));
        assertTrue(logs("Unity").contains("userPayOverForUnity 10"));
        assertTrue(logs("TCAgent").contains("购买鲜花成功"));
    }

    @Test
    public void refusedOrUnreachableOrderPaysNothing() throws Exception {
        controller = Launch.start(true);
        UnityMainAcitivity activity = controller.get();
        // An amount of 5 leaves the order id empty.
        Launch.call(activity, "userGoToPayBuyUnity:5");
        assertEquals("", ReflectionHelpers.getField(activity, "orderIdStr"));
        // Setting it to null as well makes the next Launch.start create a new server.
        Launch.server.stop(0);
        Launch.server = null;
        // With the server down, the request fails, the id stays empty, and Pay is never called.
        Launch.call(activity, "userGoToPayBuyUnity:10");
        assertEquals("", ReflectionHelpers.getField(activity, "orderIdStr"));
        assertEquals("", logs("Pay"));
    }

    @Test
    public void shareOpensChooserWithGameName() throws Exception {
        controller = Launch.start(true);
        // The chooser must wrap a share intent whose text is the app name.
        controller.get().UnityToAndRoidShare();
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(controller.get().getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
