// 替身：58play SDK的后台服务，什么也不做
package com.cxday.sdkfor58play.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CheckService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
