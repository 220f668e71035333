/*
 * Opens the system share chooser and uses MyApplication.gameName as both the plain-text body and
 * the chooser title, so gameName must be set before show.
 */
package main.opalyer.business;

import android.content.Context;
import android.content.Intent;

import com.orange.player.MyApplication;

//分享框：系统分享，分享游戏名
public class ShowBox {

    public void show(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, MyApplication.gameName);
        context.startActivity(Intent.createChooser(share, MyApplication.gameName));
    }
}
