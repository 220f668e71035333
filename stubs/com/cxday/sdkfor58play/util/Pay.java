// 替身：58play计费。总答未支付pay_fail，只有测试会设pay_ok
package com.cxday.sdkfor58play.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class Pay {

    public String PayResult;

    public Pay(Activity activity) {
    }

    public void buyProcess(String goodsId, String uid, String count, String orderId) {
        Log.i("Pay", "buyProcess " + goodsId + " " + uid + " " + count + " " + orderId);
        PayResult = "pay_fail";
    }

    public boolean getHasActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
