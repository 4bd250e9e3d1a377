/*
 * Starts the game by making a new UnityPlayer, built on this activity, the whole content of its
 * window.
 */
package com.valvalix.unitysdk;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class MainActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
