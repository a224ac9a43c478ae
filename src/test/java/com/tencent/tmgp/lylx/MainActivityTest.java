/*
 * Drives MainActivity under Robolectric through the calls the game makes, then checks what it did
 * by reading log lines back: the Unity stub logs every message sent to the game, and the
 * statistics and billing stubs log their calls. A fresh activity is built before each test, and
 * ShadowLog.clear() in signIn and in the tests drops earlier lines so later checks see only the
 * step under test. WGPlatform keeps the sign-in record in static state, which record() and token()
 * read to learn the open id and tokens the activity should have passed on. Payment answers other
 * than unpaid come from the shadow class, switched on per test by @Config.
 */
package com.tencent.tmgp.lylx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.tanwan.statistics.TwStatistics;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBackPro;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;
import com.tencent.unipay.plugsdk.UnipayResponse;
import com.tencent.unipay.request.UnipayGameRequest;
import com.unity3d.player.UnityPlayer;
import com.zhwq.lylx.CommonActivityWithJPush;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/** Answers LaunchPay as the test asks: a result code, or NEED_LOGIN; keeps the last request. */
	@Implements(UnipayPlugAPI.class)
	public static class ShadowUnipayPlugAPI {
		/**
		 * Sentinel for answer: LaunchPay then reports that the player must sign in again instead
		 * of giving any response.
		 */
		static final int NEED_LOGIN = -1;
		/**
		 * Result code handed to the callback; launch does not reset it, so every test using this
		 * shadow sets it before paying.
		 */
		static int answer;
		/**
		 * Last request seen; launch clears it, so null afterwards means no payment was launched.
		 */
		static UnipayGameRequest request;

		/**
		 * Replaces the billing stub's LaunchPay, which always answers unpaid; the request is kept
		 * before either kind of answer.
		 */
		@Implementation
		protected void LaunchPay(UnipayGameRequest request, IUnipayServiceCallBackPro callBack) throws Exception {
			ShadowUnipayPlugAPI.request = request;
			// With NEED_LOGIN no UnipayResponse is built at all.
			if (answer == NEED_LOGIN) {
				callBack.UnipayNeedLogin();
				return;
			}
			UnipayResponse response = new UnipayResponse();
			response.resultCode = answer;
			callBack.UnipayCallBack(response);
		}
	}

	@Before
	public void launch() {
		// setup() runs creation through resume, so whatever the activity logs at start-up is
		// already there when a test begins.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Drops a request left by an earlier test that used the shadow.
		ShadowUnipayPlugAPI.request = null;
	}

	/**
	 * Joins every message logged under tag, oldest first, one per line; an empty string means
	 * nothing was logged since the last clear.
	 */
	private static String logs(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return String.join("\n", lines);
	}

	/**
	 * What reached the game, each line in the Unity stub's object.method(message) form, for
	 * example SDKManager.ON_LOGOUT().
	 */
	private static String game() {
		return logs(UnityPlayer.TAG);
	}

	/**
	 * A copy of the sign-in record WGPlatform holds right now.
	 */
	private static LoginRet record() {
		LoginRet ret = new LoginRet();
		WGPlatform.WGGetLoginRecord(ret);
		return ret;
	}

	/**
	 * Returns the first token of the given type, or null if the record has none; 1 and 2 are QQ's
	 * access and pay tokens, 3 is WeChat's access token.
	 */
	private static String token(LoginRet ret, int type) {
		for (TokenRet tr : ret.token) {
			if (tr.type == type) {
				return tr.value;
			}
		}
		return null;
	}

	/**
	 * Signs in, then clears the log so that the test sees only what follows.
	 */
	private void signIn(String type) {
		activity.Login(type);
		ShadowLog.clear();
	}

	/**
	 * The WGPlatform stub treats an intent as a wake-up only when both int extras are present.
	 */
	private static Intent wakeup(int flag, int platform) {
		return new Intent(Intent.ACTION_VIEW).putExtra("flag", flag).putExtra("platform", platform);
	}

	@Test
	public void startReadsManifestSettings() {
		// These lines were written during setup(), before the test does anything, so they come
		// from the activity's creation.
		assertTrue(logs(TwStatistics.TAG).contains("twInitSDK tw-share-id tw-share-key"));
		assertTrue(logs(CommonActivityWithJPush.TAG).contains("微信key=wx-app-idmsdkkey=msdk-key"));
	}

	@Test
	public void initTellsGame() {
		activity.Init();
		// Init answers the game by calling both of its check methods with true.
		assertTrue(game().contains("CheckYYBLogin(true)"));
		assertTrue(game().contains("CheckLoginOut(true)"));
	}

	@Test
	public void loginByType() {
		activity.Login("qqLogin");
		LoginRet qq = record();
		// A QQ sign-in sends the record's open id and type-1 token, tagged loginflag=QQ, and then
		// registers and logs in that same open id with the statistics SDK, in that order.
		assertTrue(game().contains("ON_LOGIN(r=tanwan&open_id=" + qq.open_id + "&token=" + token(qq, 1) + "&loginflag=QQ)"));
		assertTrue(logs(TwStatistics.TAG).contains("twRegister " + qq.open_id + "\ntwLogin " + qq.open_id));

		ShadowLog.clear();
		activity.Login("wxLogin");
		LoginRet wx = record();
		// The WeChat sign-in replaces the record, so a new open id and the type-3 token are sent.
		assertTrue(game().contains("ON_LOGIN(r=tanwan&open_id=" + wx.open_id + "&token=" + token(wx, 3) + "&loginflag=WX)"));

		ShadowLog.clear();
		// An unknown type sends nothing to the game and leaves the WeChat record as it was, so no
		// sign-in or sign-out took place.
		activity.Login("guestLogin");
		assertEquals("", game());
		assertEquals(wx.open_id, record().open_id);
	}

	@Test
	public void loginFailureShowsItsToast() {
		LoginRet ret = new LoginRet();
		// Each failure flag shows its own toast: 1004 says QQ is not installed, -3 that the
		// account is not on the whitelist; neither failure reaches the game as ON_LOGIN.
		ret.flag = 1004;
		activity.OnLoginNotify(ret);
		assertEquals("未安装QQ客户端", ShadowToast.getTextOfLatestToast());
		ret.flag = -3;
		activity.OnLoginNotify(ret);
		assertEquals("玩家账号不在白名单中", ShadowToast.getTextOfLatestToast());
		assertFalse(game().contains("ON_LOGIN"));
	}

	@Test
	public void loginOutSignsOutAndClearsPlatform() {
		signIn("wxLogin");
		// getPlatform follows the last sign-in; LoginOut must both tell the game and reset it to
		// None.
		assertEquals(EPlatform.ePlatform_Weixin, activity.getPlatform());
		activity.LoginOut();
		assertTrue(game().contains("ON_LOGOUT()"));
		assertEquals(EPlatform.ePlatform_None, activity.getPlatform());
	}

	@Test
	public void wakeupSignsInOrOut() {
		activity.LoginOut();
		// A second activity is built with a wake-up intent: flag 0 from QQ signs the player in
		// with QQ.
		MainActivity woken = Robolectric.buildActivity(MainActivity.class, wakeup(0, WeGame.QQPLATID)).setup().get();
		assertTrue(game().contains("loginflag=QQ)"));
		assertEquals(EPlatform.ePlatform_QQ, woken.getPlatform());

		ShadowLog.clear();
		// newIntent on the first activity: flag 3001 from WeChat signs the player out.
		controller.newIntent(wakeup(3001, WeGame.WXPLATID));
		assertTrue(game().contains("ON_LOGOUT()"));
		assertEquals(EPlatform.ePlatform_None, activity.getPlatform());

		signIn("qqLogin");
		// Flag 3004 from QQ while signed in with QQ shows no toast and signs in again rather than
		// out.
		controller.newIntent(wakeup(3004, WeGame.QQPLATID));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(game().contains("ON_LOGIN("));
		assertFalse(game().contains("ON_LOGOUT()"));
	}

	@Test
	public void updatePlayerInfoSendsLoginCallback() {
		signIn("qqLogin");
		LoginRet qq = record();
		// With "7 name" the callback below carries zoneid=1, while the 7 turns up later as
		// twCharge's server id in payPaidSendsChargeAndPayCallback.
		activity.UpdatePlayerInfo("7 name");
		String sent = game();
		// The game gets the URL to request via SendMsgToPhp; only the scheme and the query are
		// checked, not the host.
		assertTrue(sent.contains("SendMsgToPhp(https://"));
		// For QQ, openkey is the type-1 access token and pay_token is the type-2 token.
		assertTrue(sent.contains("&loginflag=QQ&openid=" + qq.open_id + "&openkey=" + token(qq, 1)
				+ "&pay_token=" + token(qq, 2) + "&pf=" + qq.pf + "&pfkey=" + qq.pf_key + "&zoneid=1&type=login)"));
	}

	@Test
	public void payUnpaidSendsNoPayCallback() {
		signIn("qqLogin");
		// Pay words as these tests use them: "60" becomes saveValue, "1" resId, "order-7" the
		// reserv field, and "6" the money passed to twCharge.
		activity.Pay("60 1 order-7 6");
		// The billing stub answers unpaid, so neither a pay callback nor a charge statistic may
		// follow.
		assertTrue(logs(UnipayPlugAPI.TAG).contains("order-7"));
		assertFalse(game().contains("type=pay"));
		assertEquals("", logs(TwStatistics.TAG));
	}

	@Test
	@Config(shadows = ShadowUnipayPlugAPI.class)
	public void payPaidSendsChargeAndPayCallback() {
		// Answer 0 is the paid case.
		ShadowUnipayPlugAPI.answer = 0;
		signIn("qqLogin");
		LoginRet qq = record();
		// UpdatePlayerInfo comes first because the expected charge line carries its 7 as the
		// server id.
		activity.UpdatePlayerInfo("7 name");
		activity.Pay("60 1 order-7 6");
		assertTrue(logs(TwStatistics.TAG).contains("twCharge " + qq.open_id + " 7 order-7 6"));
		// The pay callback repeats the QQ keys that the login callback sent.
		assertTrue(game().contains("openid=" + qq.open_id + "&openkey=" + token(qq, 1)));
		assertTrue(game().contains("&type=pay)"));
	}

	@Test
	@Config(shadows = ShadowUnipayPlugAPI.class)
	public void payRequestCarriesThePlatformsKeys() {
		// Answer 2 keeps this test to the request's contents, with no charge made.
		ShadowUnipayPlugAPI.answer = 2;
		signIn("qqLogin");
		LoginRet qq = record();
		activity.Pay("60 1 order-7 6");
		UnipayGameRequest request = ShadowUnipayPlugAPI.request;
		assertEquals(qq.open_id, request.openId);
		// A QQ payment uses the type-2 pay token as openKey, not the access token.
		assertEquals(token(qq, 2), request.openKey);
		assertEquals("kp_actoken", request.sessionType);
		assertEquals(qq.pf, request.pf);
		assertEquals("60", request.saveValue);
		assertEquals(1, request.resId);
		assertEquals("order-7", request.reserv);

		signIn("wxLogin");
		LoginRet wx = record();
		activity.Pay("60 1 order-8 6");
		request = ShadowUnipayPlugAPI.request;
		// A WeChat payment uses its type-3 access token instead, with its own session id and
		// session type.
		assertEquals(token(wx, 3), request.openKey);
		assertEquals("hy_gameid", request.sessionId);
		assertEquals("wc_actoken", request.sessionType);
	}

	@Test
	@Config(shadows = ShadowUnipayPlugAPI.class)
	public void payNeedingLoginOrSignedOutSignsOut() {
		// A NEED_LOGIN answer must sign the player out.
		ShadowUnipayPlugAPI.answer = ShadowUnipayPlugAPI.NEED_LOGIN;
		signIn("qqLogin");
		activity.Pay("60 1 order-7 6");
		assertTrue(game().contains("ON_LOGOUT()"));

		ShadowLog.clear();
		ShadowUnipayPlugAPI.request = null;
		// Once signed out, Pay sends ON_LOGOUT again without launching billing, which the request
		// left at null shows.
		activity.Pay("60 1 order-9 6");
		assertTrue(game().contains("ON_LOGOUT()"));
		assertNull(ShadowUnipayPlugAPI.request);
	}

	@Test
	public void setClipboardPutsText() {
		// Reads back the first item of the primary clip, which must hold the text exactly as
		// given.
		activity.setClipboard("code-123");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void lifecycleIsHandedOn() {
		// Two pause and stop rounds make every step named below happen at least once before
		// destroy.
		controller.pause().stop().restart().resume().pause().stop().destroy();
		String printed = logs(CommonActivityWithJPush.TAG);
		for (String step : new String[] {"onPause", "onStop", "onRestart", "onResume", "onDestroy"}) {
			// Each step must appear with the 应用宝： prefix under the shared tag; the step name is
			// the assertion message, so a failure names the step that was not logged.
			assertTrue(step, printed.contains("应用宝：" + step));
		}
	}
}
