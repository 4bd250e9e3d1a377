// Stand-in for Unity's engine class, which can't be had here: a plain view with only the members
// that the plug-in calls. It renders nothing; UnitySendMessage writes each call to the log under
// the tag "Unity", so that a run can read what Unity would have received.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }

    /**
     * Empty in this stub, whereas Unity's quit shuts the player down.
     */
    public void quit() {
    }
}
