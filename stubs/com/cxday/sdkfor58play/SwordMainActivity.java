// 替身：58play登录界面。立即以RESULT_OK结束，带回生成的游客uid
package com.cxday.sdkfor58play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SwordMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("uid", "guest" + System.currentTimeMillis());
        setResult(RESULT_OK, data);
        finish();
    }
}
