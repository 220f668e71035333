/*
 * Singleton that asks the server at string resource org_order_url for an order id. It sends the
 * shared game index and a flower count. The request runs on a new thread, and the answer is posted
 * on the default EventBus as an OrderMesCenter with id ORDERID, so only registered subscribers see
 * it.
 */
package main.opalyer.business.sdk;

import android.content.Context;

import com.fox.forstarriver.R;
import com.orange.player.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import main.opalyer.Root.OrgLog.OLog;

import org.greenrobot.eventbus.EventBus;

//向订单服务器请求订单号
public class OrderNetWork {

    private static OrderNetWork instance;
    private String orderUrl;

    private OrderNetWork(Context context) {
        orderUrl = context.getString(R.string.org_order_url);
    }

    /**
     * The context is read only on the first call; later calls ignore their argument.
     */
    public static synchronized OrderNetWork getInstance(Context context) {
        if (instance == null) {
            instance = new OrderNetWork(context);
        }
        return instance;
    }

    //子线程请求，通过EventBus发出订单号，失败时为空
    public void getOrderId(final int flowerNum) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays empty on a non-200 reply or an IOException, so subscribers get an empty id
                // on failure.
                String orderId = "";
                try {
                    URL url = new URL(orderUrl + "?gindex=" + MyApplication.gameGindex + "&flowerNum=" + flowerNum);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // Only the first line of the body is kept, and an empty body makes
                        // readLine give null rather than an empty string.
                        orderId = new BufferedReader(new InputStreamReader(connection.getInputStream())).readLine();
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    OLog.e("OrderNetWork", e.toString());
                }
                EventBus.getDefault().post(new OrderMesCenter("ORDERID", orderId));
            }
        }).start();
    }
}
