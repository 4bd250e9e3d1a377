/*
 * An activity that forwards new intents to the messaging service and quits any leftover Unity
 * player before the parent's onCreate.
 */
package com.valvalix.unitysdk;

import android.content.Intent;
import android.os.Bundle;

public class MainActivityFCM extends MainActivity {

    @Override
    protected void onNewIntent(Intent intent)
    {
        // The intent's extras and data are copied into a receive-action intent started on
        // MyNotificationService.
        Intent msgrcv = new Intent(this, MyNotificationService.class);

        msgrcv.setAction("com.google.android.c2dm.intent.RECEIVE");
        msgrcv.putExtras(intent);
        msgrcv.setData(intent.getData());
        this.startService(msgrcv);
    }
    @Override
    protected void onCreate(Bundle icicle)
    {
        if(mUnityPlayer != null)
        {
            mUnityPlayer.quit();
            mUnityPlayer = null;
        }

        super.onCreate(icicle);
    }
}
