/*
 * Nothing is asserted: ShadowLog.stream copies every log line to standard output, so the run is
 * meant to be read, not checked.
 */
package com.tencent.tmgp.lylx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The start: Android launches MainActivity, then the host calls it as the game does; the log shows what reached the game and the SDKs. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() {
		ShadowLog.stream = System.out;
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.Init();
		activity.Login("qqLogin");
		activity.UpdatePlayerInfo("1 player");
		activity.Pay("60 1 order-1 6");
		// Runs anything posted to the main looper, so its log lines print before the sign-out.
		ShadowLooper.idleMainLooper();
		activity.LoginOut();
	}
}
