/*
 * Hosts the Unity game screen and bridges it to the Android side: it checks that the expansion
 * file exists, sends Unity a JSON startup string, and answers Unity calls for sharing, loading and
 * flower purchases. A purchase goes through four steps. userGoToPayBuyUnity maps a tier to a
 * product and requests an order id. onMessageMain receives the id and either opens the login
 * screen or starts the payment. MyTimerTask then polls pay.PayResult every second and reports the
 * outcome back to Unity. Fields such as goodsId, goodsNum, orderIdStr, isBuyFlower and timer carry
 * purchase state between these steps.
 */
package com.orange.independent;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.cxday.sdkfor58play.SwordMainActivity;
import com.cxday.sdkfor58play.util.CheckService;
import com.cxday.sdkfor58play.util.Pay;
import com.facebook.appevents.AppEventsLogger;
import com.fox.forstarriver.R;
import com.orange.player.MyApplication;
import com.orange.player.listener.IParameter;
import com.tendcloud.tenddata.TCAgent;
import com.unity3d.player.UnityPlayer;

import java.util.Timer;
import java.util.TimerTask;

import main.opalyer.Root.OrgLog.OLog;
import main.opalyer.Root.TCAgentStatistics.TCAgentData;
import main.opalyer.business.GameInfo;
import main.opalyer.business.ShowBox;
import main.opalyer.business.sdk.OrderMesCenter;
import main.opalyer.business.sdk.OrderNetWork;
import main.opalyer.rbrs.ReadEXT;
import main.opalyer.rbrs.utils.OrgConfigPath;
import main.opalyer.rbrs.utils.PhoneUtils;
import main.opalyer.rbrs.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Unity calls the public methods named UnityToAndroid… and userPay…, so their names and signatures
 * must stay as they are.
 */
public class UnityMainAcitivity extends UnityPlayerActivity {

    /**
     * Built once in initDialog; the back key shows this same instance each time rather than a new
     * dialog.
     */
    private AlertDialog exitDialog;
    private ProgressDialog progressDialog;
    private GameInfo gameInfo;
    public AppEventsLogger logger;
    private Context mContext = null;
    /**
     * Flower count for the current tier, such as "210" for tier "20", sent as the order amount;
     * the timer resets it to "0" after a successful payment.
     */
    private String flowerNum = "0";
    /**
     * Order id from the last ORDERID event; onActivityResult uses it to start payment after a
     * login finishes.
     */
    private String orderIdStr;
    private String language = "0";
    private Pay pay;
    private String uId;
    private String goodsId = null;
    /**
     * The tier number as Unity sent it; on success this value, not flowerNum, is reported back to
     * Unity.
     */
    private int goodsNum = 0;
    /**
     * Marks a purchase waiting on login, so that a login result only triggers payment when a
     * purchase is pending.
     */
    private boolean isBuyFlower = false;
    /**
     * Polls the payment result; it is cancelled before each new order, on any final result and in
     * onDestroy.
     */
    private Timer timer;
    /**
     * Set only by checkExpansion, so it must run before the JSON in startGame is built or the
     * resource path will be null.
     */
    String gameEXtPathString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: pay, gameInfo, the dialogs and logger must all exist before startGame()
        // at the end, which reads gameInfo and logs through logger.
        super.onCreate(savedInstanceState);
        mContext = this;
        pay =new Pay(this);
        // 初始化talkingData统计
        initTalkingData();
        //初始化业务需要的数据
        initData();
        //初始化Dialog
        initDialog();
        ((MyApplication) getApplicationContext()).addActivity(this);
        MyApplication.AppContext=mContext;

        logger = AppEventsLogger.newLogger(this);

        // The service started here is stopped again in onDestroy.
        Intent checkService = new Intent(UnityMainAcitivity.this,CheckService.class);
        startService(checkService);

        // Registration must happen before any order request, or the ORDERID event would not reach
        // onMessageMain.
        EventBus.getDefault().register(this);
		startGame();
    }

    /**
     * 检测扩展包，存在则进入游戏，否则提示重新下载
     */
    private void startGame() {
        // A missing expansion file stops start-up with a dialog that cannot be cancelled, so the
        // only way forward is to exit the app.
        if(checkExpansion()){
            startGame(new IParameter(0,""));
        }else{
            AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("游戏异常").setMessage("游戏资源缺失，请您重新下载该游戏").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    ((MyApplication) getApplicationContext()).exit();
                }
            }).create();
            dialog.setCancelable(false);
            if (dialog != null) {
                dialog.show();
            }
        }
    }
    //TD统计
    private void initTalkingData() {
        TCAgent.LOG_ON = true;
        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);
    }
    //初始化业务数据
    private void initData() {
        Resources resources = getResources();
        MyApplication.gameGindex = resources.getString(R.string.org_gindex);
        MyApplication.gameName = resources.getString(R.string.app_name);
        String guid = resources.getString(R.string.org_guid);
        String userID = "";
        String token = "";
        String version = resources.getString(R.string.org_version);
        String gindex = resources.getString(R.string.org_gindex);
        // Data root for this game under external storage; gameInfo.PathBase is derived from it.
        OrgConfigPath.PathBase = Environment.getExternalStorageDirectory() + "/AvgOrangeNewAloneFlower/" + gindex;
        gameInfo = new GameInfo(guid, userID, token, version, gindex,OrgConfigPath.PathBase);
    }
    /**
     * 进入unity，发送固定的游戏配置信息（参数未使用）
     */
    public void startGame(String guid, int flowerNum, boolean isPalace, String userID,
                          String version, String token, String gindex, int GameWidth, int GameHeight,
                          boolean isVip, String PathBase, boolean isFirst, int langType) {
        // Unity receives the JSON as one string on the "Main Camera" object's StartGame method, so
        // the keys must match what the Unity side parses.
        logger.logEvent("EnterGame", 1.0);
        StringBuffer json = new StringBuffer();
        //游戏配置信息
        json.append("{\"flowerNum\":" + 0 +
                ",\"uid\":" + "\"" + "36885482" + "\"" +
                ",\"isOrgVip\":" + "\"" + "Guest" + "\"" +
                ",\"gameHeight\":" + "\"" + 540 + "\"" +
                ",\"version\":\"" + "1_1.30.001.0405" + "\"" +
                ",\"gameWidth\":" + "\"" + 960 + "\"" +
                ",\"api_base_rpg\":\"https://www.66rpg.com/api/client\"," +
                "\"fontType\":-1," +
                "\"token\":" + "\"" + "YOUR_TOKEN" + "\"" +//token
                ",\"isFlowerPath\":\"" + "path" + "\"" +
                ",\"isFirst\":\"" + "first" + "\"" +
                ",\"langType\":\"" + 1 + "\"" +
                ",\"isNewBox\":\"" + "dulibao" + "\"" +
                ",\"gindex\":" + "\"" + "853989" + "\"" +
                ",\"guid\":\"" + "c1054ffe06f0cbc0fa1278630d149a0b" + "\"" +
                ",\"api_base_c\":\"https://c.66rpg.com/cloud/v1/index/\"" +
                ",\"android_rootpath\":\"" + "/storage/emulated/0/AvgOrangeNewAloneFlower/" + "/853989/" + 0 + "\"" +
                ",\"android_resource_path\":\"" + gameEXtPathString + "\""+
                ",\"fontType\":" + 1 +
                ",\"haveOrgMenu\":" + 0 +
                ",\"haveJianFanMenu\":" + 0+
                ",\"isLogOpen\":" + 1 + "}");
        String info = json.toString();
        OLog.i("-------startGame----", "info "+info);
        UnityPlayer.UnitySendMessage("Main Camera", "StartGame", info);
    }
    //unity加载完成，打开SwordMainActivity
    public void UnityToAndroidLoadSuccess() {
        OLog.i("-------UnityToAndroidLoadSuccess----", "startActivityForResult");
        Intent login = new Intent();
        login.setClass(this, SwordMainActivity.class);
        // Request code 0 is shared with the login launch in onMessageMain; onActivityResult treats
        // both the same.
        startActivityForResult(login, 0);
    }
    //广告回调，不做处理
    public void UnityToAndRoidAD() {
    }
    /**
     * 进入游戏
     */
    public void startGame(IParameter parameter) {
        // The return code goes in as flowerNum, and isVip is true only for a non-empty userID;
        // initData always passes an empty one, so it is false here.
        startGame(gameInfo.guid, parameter.reCode, true, gameInfo.userID, gameInfo.version,
                gameInfo.token, gameInfo.gindex, 960, 540,
                gameInfo.userID.length() > 0, gameInfo.PathBase + "/" + MyApplication.ssoid, false, 1);
    }
    /**
     * 购买花
     *
     * @param msg 购买档位
     */
    //接收unity的购买通知,并请求订单号
    public void userGoToPayBuyUnity(String msg) {
        OLog.d("--------userGoToPayBuyUnity", "msg " + msg);
        TCAgentData.onEvent(mContext, "购买鲜花");
        isBuyFlower = true;
        logger.logEvent("购买鲜花", 1.0);
        // The tier is kept as a number for the later report to Unity; for example "20" gives
        // goodsNum 20, goodsId fox_210_flower and an order for 210 flowers.
        goodsNum = Integer.parseInt(msg);
        if (msg != null) {
            // A tier outside the four cases leaves goodsId and flowerNum as they were; on a first
            // call that means a null goodsId and an order amount of 0.
            switch (msg) {
                case "10":
                    goodsId = "fox_120_flower";
                    flowerNum = "120";
                    break;
                case "20":
                    goodsId = "fox_210_flower";
                    flowerNum = "210";
                    break;
                case "24":
                    goodsId = "fox_240_flower";
                    flowerNum = "240";
                    break;
                case "30":
                    goodsId = "fox_270_flower";
                    flowerNum = "270";
                    break;
            }
        }
        showProgressDialog("正在请求...");
        // Stops polling left over from an earlier order so that two timers never read the same
        // PayResult.
        if (timer != null){
            timer.cancel();
        }
        OrderNetWork.getInstance(this).getOrderId(Integer.parseInt(flowerNum));
    }
    //分享，弹出ShowBox
    public void UnityToAndRoidShare() {
        // Unity calls arrive off the UI thread, so the dialog is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShowBox showBox = new ShowBox();
                showBox.show(mContext);
            }
        });

    }

    //unity开始加载，不做处理
    public void UnityToAndroidLoadStart() {
    }

    //处理UNITY的购买结果
    public String userPayOverForUnity(String msg) {
        OLog.e("----->传入花数", msg);
        // "0" is the failure value; MyTimerTask sends it on any payment result other than pay_ok.
        if ("0".equals(msg)) {
            TCAgentData.onEvent(mContext, "购买鲜花失败");
        } else {
            TCAgentData.onEvent(mContext, "购买鲜花成功");
        }
        // The result goes back unchanged to Unity; this is reached from the timer thread, and the
        // return value is always null.
        UnityPlayer.UnitySendMessage("Main Camera", "userPayOverForUnity", msg);
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitGame();
            // Returning false after showing the dialog keeps the back key from finishing the
            // activity directly; only the dialog's confirm button leads Unity to quit.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    //初始化弹出框
    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("是否退出本作品？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        UnityPlayer.UnitySendMessage("Main Camera", "AndroidToUnityQuitGame", "");
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        exitDialog.dismiss();
                    }
                });
        exitDialog = builder.create();
        // setCancelable(true) lets the user dismiss a stuck "requesting" dialog with back, but not
        // by touching outside it.
        progressDialog= new ProgressDialog(mContext);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgentData.onResume(this);
        // Coming back from the login or payment screens clears any progress dialog left showing.
        cancelProgressDialog();
    }

    @Override
    protected void onPause() {
        TCAgentData.onPause(this);
        super.onPause();
    }

    private void exitGame() {
        if (exitDialog != null) {
            exitDialog.show();
        }
    }
    /**
     * 检测扩展包
     */
    public boolean checkExpansion(){
        int versionCode = PhoneUtils.getVersionCode(this);
        String[] apkExpansionFiles = ReadEXT.getAPKExpansionFiles(this,versionCode,0);
        // Only the first returned path counts, and it must be non-empty.
        if (apkExpansionFiles != null && apkExpansionFiles.length > 0 && !TextUtils.isEmpty(apkExpansionFiles[0])) {
            gameEXtPathString = apkExpansionFiles[0];
            OLog.i("---------checkExpansion---", "apkExpansionFiles "+gameEXtPathString);
            return true;
        }else {
            OLog.i("---------checkExpansion---", "apkExpansionFiles false");
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The payment object sees every activity result first; its exceptions are logged and do
        // not stop the login handling below.
        if (pay != null) {
            try {
                boolean result = pay.getHasActivityResult(requestCode, resultCode, data);
                OLog.i("-------onActivityResult----", "getResult: "+result);
            } catch (Exception e) {
                e.printStackTrace();
                OLog.i("-------onActivityResult----", "Exception: "+e.toString());
            }
        }
        // A successful login stores the returned uid so that later purchases skip the login
        // screen, then resumes a purchase that was waiting on it.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            uId = data.getExtras().getString("uid");
            if (uId != null) {
                SPUtils.put(UnityMainAcitivity.this, "userId58Play", uId);
            }
            if (isBuyFlower && !TextUtils.isEmpty(orderIdStr)) {
                pay.buyProcess(goodsId, uId, "1", orderIdStr);
                isBuyFlower = false;
            }
        }
    }

    public void showProgressDialog( final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Callers may be on any thread, and a dialog that is already showing keeps its old
                // message.
                if (!progressDialog.isShowing()) {
                    progressDialog.setMessage(msg);
                    progressDialog.show();
                }
            }
        });
    }

    public void cancelProgressDialog() {
        // Not posted to the UI thread, so callers here run on the main thread (onResume and the
        // MAIN-mode subscriber).
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageMain(OrderMesCenter messageCenter) {
        OLog.i("------messageId---", "messageId "+messageCenter.messageId+"  object"+messageCenter.obj.toString());
        cancelProgressDialog();
        // Every event closes the progress dialog, but only ORDERID continues the purchase; an
        // empty id ends it silently.
        if ("ORDERID".equals(messageCenter.messageId)) {
            OLog.i("------messageId---", "userId58Play "+SPUtils.get(this, "userId58Play", "") );
            orderIdStr = messageCenter.obj.toString();
            if (!TextUtils.isEmpty(messageCenter.obj.toString())){
                // A daemon timer starts polling one second after the order id arrives; it begins
                // before payment or login starts, and a null result just means it keeps waiting.
                timer = new Timer(true);
                MyTimerTask task = new MyTimerTask();
                timer.schedule(task,1000,1000);
                // With no stored user id, login runs first and onActivityResult starts the
                // payment; otherwise payment starts at once with the stored id.
                if (TextUtils.isEmpty(SPUtils.get(UnityMainAcitivity.this, "userId58Play", "").toString().trim())) {
                    Intent main = new Intent();
                    main.setClass(UnityMainAcitivity.this, SwordMainActivity.class);
                    startActivityForResult(main, 0);
                } else {
                    uId = SPUtils.get(UnityMainAcitivity.this, "userId58Play", "").toString();
                    OLog.i("------messageId---", "goodsId "+goodsId+" orderIdStr "+orderIdStr );
                    pay.buyProcess(goodsId, uId, "1", orderIdStr);
                }
            }
        }
    }

    /**
     * Runs on the Timer's background thread and reads pay.PayResult, which the payment code sets.
     */
    public  class MyTimerTask extends TimerTask{

        @Override
        public void run() {
                String result = pay.PayResult;
                OLog.i("----------result--", "result: "+result);
            // On pay_ok the tier count goes to Unity, for example "20", and the purchase fields
            // reset; clearing PayResult keeps the next purchase from seeing a stale result.
            if ("pay_ok".equals(result)){
                    if (timer != null){
                        timer.cancel();
                    }
                userPayOverForUnity(goodsNum + "");
                flowerNum = "0";
                goodsNum = 0;
                pay.PayResult = null;
            }else if (result != null) {
                timer.cancel();
                userPayOverForUnity("0");
                OLog.i("----------result--", "userPayOverForUnity: 0");
                pay.PayResult = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解除EventBus
        EventBus.getDefault().unregister(this);
        // Stops polling so the task cannot call into Unity after the activity is gone.
        if (timer !=null){
            timer.cancel();
        }
        // Stops the service that onCreate started.
        Intent stopService = new Intent(UnityMainAcitivity.this,CheckService.class);
        stopService(stopService );
    }
}
