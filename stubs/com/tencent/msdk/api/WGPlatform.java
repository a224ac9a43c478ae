// Stand-in for the MSDK sign-in SDK: no QQ or WeChat is asked; a sign-in succeeds at once with fresh tokens,
// and the record of it is kept until sign-out. Intents carrying int extras "flag" and "platform" are wake-ups.
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.consts.EPlatform;

import java.util.ArrayList;
import java.util.UUID;

public class WGPlatform {
	private static WGPlatformObserver observer;
	private static LoginRet record = new LoginRet();

	/**
	 * Always false in this stub; MSDK can return true, so a caller's branch for that case never
	 * runs.
	 */
	public static boolean IsDifferentActivity(Activity activity) {
		return false;
	}

	public static void Initialized(Activity activity, MsdkBaseInfo info) {
	}

	public static void WGSetPermission(int permissions) {
	}

	public static void WGSetObserver(WGPlatformObserver o) {
		observer = o;
	}

	public static boolean wakeUpFromHall(Intent intent) {
		return intent.getIntExtra("platform", 0) == WeGame.QQHALL;
	}

	public static void handleCallback(Intent intent) {
		if (!intent.hasExtra("flag") || !intent.hasExtra("platform")) {
			return;
		}
		WakeupRet ret = new WakeupRet();
		ret.flag = intent.getIntExtra("flag", 0);
		ret.platform = intent.getIntExtra("platform", 0);
		observer.OnWakeupNotify(ret);
	}

	/**
	 * The observer hears back before this returns, so WGSetObserver must come first; MSDK answers
	 * only after QQ or WeChat replies.
	 */
	public static void WGLogin(EPlatform platform) {
		LoginRet ret = new LoginRet();
		ret.flag = 0;
		ret.platform = platform.val();
		ret.open_id = newToken();
		ret.pf_key = newToken();
		if (platform == EPlatform.ePlatform_Weixin) {
			ret.pf = "wechat_m";
			ret.token.add(new TokenRet(3, newToken()));
		} else {
			ret.pf = "qq_m";
			ret.token.add(new TokenRet(1, newToken()));
			ret.token.add(new TokenRet(2, newToken()));
		}
		record = ret;
		observer.OnLoginNotify(recordCopy());
	}

	public static void WGRefreshWXToken() {
		record.flag = 0;
		record.token.clear();
		record.token.add(new TokenRet(3, newToken()));
		LoginRet ret = recordCopy();
		ret.flag = 2005;
		observer.OnLoginNotify(ret);
	}

	public static void WGGetLoginRecord(LoginRet ret) {
		ret.flag = record.flag;
		ret.desc = record.desc;
		ret.platform = record.platform;
		ret.open_id = record.open_id;
		ret.pf = record.pf;
		ret.pf_key = record.pf_key;
		ret.token = new ArrayList<TokenRet>(record.token);
	}

	public static void WGLogout() {
		record = new LoginRet();
	}

	public static void onRestart() {
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	public static void onStop() {
	}

	public static void onDestory(Activity activity) {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private static LoginRet recordCopy() {
		LoginRet ret = new LoginRet();
		WGGetLoginRecord(ret);
		return ret;
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
