// Stand-in for the Unity engine's player: no game runs; UnitySendMessage logs what the game would receive.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static final String TAG = "Unity";
	public static Activity currentActivity;

	/**
	 * Unity delivers the message on a later frame; this stub logs at once.
	 */
	public static void UnitySendMessage(String object, String method, String message) {
		Log.i(TAG, object + "." + method + "(" + message + ")");
	}
}
