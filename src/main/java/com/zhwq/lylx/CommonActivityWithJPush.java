/*
 * Each game call here only writes its name and argument to the debug log under TAG; real sign-in
 * and payment behaviour comes from a subclass overriding these methods.
 */
package com.zhwq.lylx;

import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

/** The game's base activity: the calls the game makes, for a channel's activity to extend. */
public class CommonActivityWithJPush extends UnityPlayerActivity {
	/**
	 * The tests read a subclass's lines back by this same tag, so a subclass logs under it too.
	 */
	public static final String TAG = "lylx";

	public static void Print(String msg) {
		Log.d(TAG, msg);
	}

	public void Init() {
		Print("Init");
	}

	public void Login(String type) {
		Print("Login " + type);
	}

	public void LoginOut() {
		Print("LoginOut");
	}

	public void Pay(String payInfo) {
		Print("Pay " + payInfo);
	}
}
