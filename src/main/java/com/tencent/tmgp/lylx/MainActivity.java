/*
 * Connects the Unity game layer to the MSDK login platform and the Unipay payment plugin, reading
 * app IDs and keys from manifest meta-data in onCreate before the SDK is initialized. Login,
 * logout and pay requests arrive through the overridden base-class methods, and login results come
 * back through the WGPlatformObserver callbacks. Those callbacks store the tokens, pf and open ID
 * in static fields and send a message to Unity. Pay builds a Unipay request from that stored state
 * plus the current login record, and the static Unipay callback later reads the saved server,
 * order and money values. Successful payments and player-info updates both end in PayCallBack,
 * which asks Unity to forward a query string built from the same shared state.
 */
package com.tencent.tmgp.lylx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.Toast;

import com.tanwan.statistics.TwStatistics;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBackPro;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;
import com.tencent.unipay.plugsdk.UnipayResponse;
import com.tencent.unipay.request.UnipayGameRequest;
import com.unity3d.player.UnityPlayer;
import com.zhwq.lylx.CommonActivityWithJPush;
import com.zhwq.lylx.MessageType;
import com.zhwq.lylx.U3DInterface;

public class MainActivity extends CommonActivityWithJPush implements WGPlatformObserver{
	/**
	 * Static so the static Unipay stub and letUserLogout can read them; all are overwritten from
	 * manifest meta-data in onCreate.
	 */
	private static String qqAppId = "";           
	private static String qqAppKey = "";
	private static String wxAppId = "";
	private static String msdkKey = "";
	private static String channelFlag = "";
	private static String environment = "release";
	private static boolean isDebug = false;
	
	/**
	 * Session state shared across calls: OnLoginNotify writes the tokens, pf and openId,
	 * UpdatePlayerInfo writes the server ID, and Pay writes the order and money values that the
	 * payment callback later reads.
	 */
	private static String payToken = "";
	private static String accessToken = "";
	private static String pf = "";
	private static String TwShareId = "";
	private static String TwShareKey = "";
	private static String mstrServerID = "";
	private static String mstrOrderID = "";
	private static String mstrMoney = "";
	private static String openId = "";
	/**
	 * Assigned only on the non-duplicate path of onCreate; the success branch of the payment
	 * callback uses it for the statistics call.
	 */
	private static Activity mActivity;
	/**
	 * One shared stub is passed to every LaunchPay call. Result code 0 records the charge and
	 * calls PayCallBack("pay"). Codes 2 and 3 are only logged, and any other code is ignored.
	 */
	private static IUnipayServiceCallBackPro.Stub unipayStubCallBack = new IUnipayServiceCallBackPro.Stub()
	{

		public void UnipayNeedLogin() throws RemoteException {
			Print("UnipayNeedLogin");
			// Ends the MSDK session and notifies Unity, so the player must log in again before
			// paying.
			letUserLogout();
		}

		public void UnipayCallBack( UnipayResponse response) throws RemoteException {
			Print( "QQ支付回调：UnipayCallBack \n\nresultCode = "+response.resultCode+"\npayChannel = "+response.payChannel+
					"\npayState = "+ response.payState+"\nproviderState = "+response.provideState+"\nsavetype = "+response.extendInfo);
			switch (response.resultCode) {
			case 0:
				Print("支付成功");
				if(channelFlag.equalsIgnoreCase("tanwan")){
				LoginRet ret = new LoginRet();
				WGPlatform.WGGetLoginRecord(ret);
				Print("贪玩数据收集  open_id="+ret.open_id+"   serverId="+mstrServerID+"   mstrOrderID="+mstrOrderID+"   mstrMoney="+mstrMoney);
				// mstrServerID stays "" if UpdatePlayerInfo never ran; order and money come from
				// the most recent Pay call.
				TwStatistics.sharedInstance().twCharge(mActivity, ret.open_id, mstrServerID, mstrOrderID, mstrMoney);
				}
				PayCallBack("pay");
				break;
			case 2:
				
				Print("用户取消");
				break;
			case 3:


				Print("参数错误");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Replaced by a new instance on every Pay call.
	 */
	private UnipayPlugAPI payAPI = null;
	
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		qqAppId = getManifestMeta(this,"QQAPPID");
		qqAppKey = getManifestMeta(this,"QQAPPKey");
		wxAppId = getManifestMeta(this,"WXAPPID");
		msdkKey = getManifestMeta(this,"MSDKKEY");
		channelFlag = getManifestMeta(this,"CHANNELFLAG");
		environment = getManifestMeta(this, "ENVIRONMENT");
		// Only the exact value "0" turns debug off; any other value enables Unipay logging in Pay.
		if(getManifestMeta(this,"ISDEBUG").equals("0")){
			isDebug = false;
		}else
		{
			isDebug = true;
		}
		TwShareId = getManifestMeta(this,"TWSHAREID");
		TwShareKey = getManifestMeta(this,"TWSHAREKEY");
		Print("微信key="+wxAppId+"msdkkey="+msdkKey);
		// When a duplicate activity is detected it finishes without initializing the SDK or
		// updating mActivity.
		if (WGPlatform.IsDifferentActivity(this))
		{
			Print("Warning!Reduplicate game activity was detected.Activity will finish immediately.");
			finish();
		}
		else
		{
			Print("QQ--OnCreate");
			MsdkBaseInfo msdkInfo = new MsdkBaseInfo();
			msdkInfo.qqAppId = qqAppId;
			msdkInfo.qqAppKey = qqAppKey;     // QQKey 
			msdkInfo.wxAppId = wxAppId;      // 微信AppId
			msdkInfo.msdkKey = msdkKey;
			// Pay also uses qqAppId as the request offerId, so the two values must stay the same.
			msdkInfo.offerId = qqAppId;  // offerId 使用 QQ 的 appId
			msdkInfo.appVersionName = "1.0";
			msdkInfo.appVersionCode = 1;
			
			WGPlatform.Initialized(this, msdkInfo);
			WGPlatform.WGSetPermission(16777215); 
			// Registered after Initialized so that login and wakeup notifications are delivered to
			// this activity's observer methods.
			WGPlatform.WGSetObserver(this); //设置此观察者类，获取相关的回调通知
			
			// The launch intent goes to handleCallback only when it did not come from the hall;
			// onNewIntent repeats this check for intents delivered later.
			if (WGPlatform.wakeUpFromHall(getIntent()))
            { // 游戏启动被应用宝拉起
                Print("LoginPlatform is Hall--" + getIntent());
              
            }
            else
            {
                Print("LoginPlatform is not Hall--" + getIntent());
                WGPlatform.handleCallback(getIntent());
            }
			mActivity = this;
			if(channelFlag.equalsIgnoreCase("tanwan")){
			TwStatistics.sharedInstance().twInitSDK(this, TwShareId, TwShareKey);
			}

		}
	}

    @Override
    public void Init()
    {
        super.Init();
        U3DInterface.Call("CheckYYBLogin","true");
        U3DInterface.Call("CheckLoginOut", "true");
    }

    @Override
    public void Login(String type)
    {
        super.Login(type);

        Print("应用宝登录：platform="+type);
        // Any type other than "qqLogin" or "wxLogin" starts no MSDK login; only the base-class
        // Login runs.
        if(type.equals("qqLogin")){
        	 WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
		}else if (type.equals("wxLogin")) {
			 WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
		}
    }

    
    @Override
	public void LoginOut()
	{
		super.LoginOut();

		letUserLogout();
	}

	public void OnLoginNotify(LoginRet loginRet) {
		Print("QQ登录回调=="+loginRet.toLogStr());
		// The error flags only log and show a toast, so Unity gets no message for them. Flags 0
		// and 2005 are treated as success, and any unlisted flag is ignored.
		switch (loginRet.flag) 
		{
		case 1001:
		case 2002:           
			Print("用户取消授权逻辑");
			Toast.makeText(this, "用户取消授权", Toast.LENGTH_SHORT).show();
			break;

		case 1004:
			Print("玩家设备未安装QQ客户端逻辑");
			Toast.makeText(this, "未安装QQ客户端", Toast.LENGTH_SHORT).show();
			break;

		case 2000:
			Print("玩家设备未安装微信客户端逻辑");
			Toast.makeText(this, "未安装微信客户端", Toast.LENGTH_SHORT).show();
			break;
			
		case 1005:
			Print("玩家手Q客户端不支持此接口逻辑");
			Toast.makeText(this, "手Q客户端不支持此接口", Toast.LENGTH_SHORT).show();
			break;

		case 2001:
			Print("玩家微信客户端不支持此接口逻辑");
			Toast.makeText(this, "微信客户端不支持此接口", Toast.LENGTH_SHORT).show();
			break;

		case 2003:
			Print("用户拒绝微信授权逻辑");
			Toast.makeText(this,  "用户拒绝微信授权", Toast.LENGTH_SHORT).show();
			break;

		case -3:
			Print("玩家账号不在白名单中逻辑");
			Toast.makeText(this, "玩家账号不在白名单中", Toast.LENGTH_SHORT).show();
			break;

		case 0:
		case 2005:

			{
				// Defaults to "QQ", so any platform other than the WX id is reported to Unity as
				// QQ.
				String channelString = "QQ";
				if (loginRet.platform == WeGame.QQPLATID || loginRet.platform == WeGame.QQHALL)
				{
					channelString = "QQ";
				}
				else if (loginRet.platform == WeGame.WXPLATID)
				{
					channelString ="WX";
				}
				// Token types 1 and 3 both write accessToken, so the later one in the list wins. A
				// type missing from the list keeps the value from an earlier login.
				for (TokenRet tr : loginRet.token){
					switch (tr.type){
					case 1:
						accessToken = tr.value;
						break;

					case 2:
						payToken = tr.value;
						break;

					case 3:
						accessToken  =  tr.value;
						break;
					}
				}
				pf = loginRet.pf;
				openId = loginRet.open_id;
				Print("accessToken and payToken updated");
				// Example: channelFlag "tanwan", open_id "A1", token "T" on WX give
				// "r=tanwan&open_id=A1&token=T&loginflag=WX".
				String msgToU3D = "r=" + channelFlag
						+ "&open_id="+loginRet.open_id+ "&token="+accessToken+"&loginflag="+channelString;
				U3DInterface.SendMessage(MessageType.ON_LOGIN, msgToU3D);
				if(channelFlag.equalsIgnoreCase("tanwan")){
			TwStatistics.sharedInstance().twRegister(this, loginRet.open_id);
			TwStatistics.sharedInstance().twLogin(this, loginRet.open_id);
				}
			}
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public String OnCrashExtMessageNotify() //异常上报的附加信息
	{
		return null;
	}
    @Override
	public void OnWakeupNotify(WakeupRet wakeupRet)
	{
		Print("QQ wakeUp "+wakeupRet.toString()+"   flag:"+wakeupRet.flag+"   desc:"+wakeupRet.desc+"   platform:"+wakeupRet.platform);
		// Flags 0 and 3004 lead to an automatic login on the platform that caused the wakeup. Flag
		// 3002 does nothing, 3003 only logs, and every other flag logs the user out.
		if (0 != wakeupRet.flag && 3004 != wakeupRet.flag)
		{
			if (3002 != wakeupRet.flag)
			{
				if (wakeupRet.flag == 3003) { //帐号不一致
					Print("diff account");
				}else if(wakeupRet.flag == 3001){    //需要重新登录
					Print("need login");
					letUserLogout();
				}else{
					Print("logout");
					letUserLogout();
				}
			}
		}
		else
		{
			if(0 != wakeupRet.flag && 3004 != wakeupRet.flag)
			{
				Print("UserLogin error!!!");
				Toast.makeText(this, "登录失败",Toast.LENGTH_SHORT).show();
				letUserLogout();
			}else{
				// If the platform is neither QQ nor WX, no login is started.
				if (wakeupRet.platform == WeGame.QQPLATID) // QQ拉起，直接登录游戏QQ
				{
				    WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
				}
				else if (wakeupRet.platform == WeGame.WXPLATID) //微信拉起，直接登录游戏微信
				{
				    WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
				}
			}
		}
	}

	@Override
	public void OnRelationNotify(RelationRet relationRet) 
	{
	}    
    public void UpdatePlayerInfo(String str)
	{
		Print("玩家信息更新="+str);
        // Only the first space-separated field is used; a string with no spaces is taken whole as
        // the server ID.
        String[] strings = str.split(" ");
		mstrServerID = strings[0];
		PayCallBack("login");
	}
	
	/**
	 * Static so the Unipay stub can call it without an activity reference.
	 */
	public static   void letUserLogout() {     
		   Print("应用宝账户注销 ");
	    WGPlatform.WGLogout();
	    U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);
	}
	@Override
	public void Pay(final String payInfo)
	{
		super.Pay(payInfo);
        // Runs on the UI thread of Unity's current activity. payInfo needs at least four
        // space-separated fields, and the second must parse as an int; otherwise the runnable
        // throws.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			public void run() {
				String[] strings = payInfo.split(" ");
				payAPI = new UnipayPlugAPI(MainActivity.this);
				payAPI.setEnv(environment);
				payAPI.setLogEnable(isDebug);  //false为关闭日志
				UnipayGameRequest mUnipayRequest = new UnipayGameRequest();
				LoginRet ret = new LoginRet();
				WGPlatform.WGGetLoginRecord(ret);
				// A nonzero record flag aborts the payment. A WX record with flag 2007 triggers a
				// token refresh, and every other case logs out; in both cases the player must
				// start the purchase again.
				if(ret.flag!=0){
					if(ret.platform == EPlatform.ePlatform_Weixin.val()){
						if(ret.flag == 2007){
							WGPlatform.WGRefreshWXToken();
						}else{
							letUserLogout();
						} 
					}else{
						letUserLogout();
					}
				
					
				}else{						
					Print("QQ支付参数ret:"+ret.toLogStr()+" payInfo="+payInfo);
					mUnipayRequest.offerId = qqAppId;
					mUnipayRequest.openId = openId;
					// For a platform other than QQ or WX, openKey and the session fields stay
					// unset.
					if(ret.platform == WeGame.QQPLATID){
						mUnipayRequest.openKey = payToken;
						mUnipayRequest.sessionId = "openid";
						mUnipayRequest.sessionType = "kp_actoken";
					}else if(ret.platform == WeGame.WXPLATID){
						mUnipayRequest.openKey = accessToken;
						mUnipayRequest.sessionId = "hy_gameid";
						mUnipayRequest.sessionType = "wc_actoken";
					}
					// An empty pf in the login record keeps the pf saved at login.
					if(ret.pf != null && !ret.pf.equals("")){
						pf = ret.pf;
					}
					mUnipayRequest.zoneId = "1";
					mUnipayRequest.pf = pf;
					mUnipayRequest.pfKey = ret.pf_key;
					// Example: payInfo "600 7 ORD9 6" gives saveValue "600", resId 7, reserv and
					// mstrOrderID "ORD9", and mstrMoney "6".
					mUnipayRequest.saveValue = strings[0];
					mUnipayRequest.isCanChange = false;
					mUnipayRequest.resId = Integer.parseInt(strings[1]);
					mUnipayRequest.reserv = strings[2];         // 订单号
					mstrOrderID = strings[2];
					mstrMoney = strings[3];
					// The result arrives later in unipayStubCallBack, which reads mstrOrderID and
					// mstrMoney as set just above.
					payAPI.LaunchPay(mUnipayRequest,unipayStubCallBack);
				}
			}
        });
	}
  
	

	/**
	 * For a WX login the static payToken is cleared, so pay_token is empty in this and all later
	 * queries until the next login. accessToken is sent as openkey on both platforms.
	 */
	private  static void PayCallBack(String payStatus) {
		LoginRet loginInfo = new LoginRet();
		WGPlatform.WGGetLoginRecord(loginInfo);
		String channelString = "QQ";
		if (loginInfo.platform == WeGame.QQPLATID)
			channelString = "QQ";
		else if (loginInfo.platform == WeGame.WXPLATID) {
			channelString = "WX";
			payToken = "";
		}
		String msg = "https://203.0.113.1/hhsy/api/pay_callback.php?r=" + channelFlag
				+ "&loginflag=" + channelString + "&openid="
				+ loginInfo.open_id + "&openkey=" + accessToken
				+ "&pay_token=" + payToken + "&pf=" + loginInfo.pf
				+ "&pfkey=" + loginInfo.pf_key + "&zoneid=1" + "&type="
				+ payStatus;
		Print("PayCallBack loginflag=" + channelString + " type=" + payStatus);
		// Unity receives the full query string and is responsible for sending it.
		U3DInterface.Call("SendMsgToPhp", msg);
	}
	
		
    /**
     * Returns null when the key is absent or the package cannot be found. Callers that call
     * methods on the result, such as the ISDEBUG check, need the key to be present.
     */
    public static String getManifestMeta(Context context, String key) {
        String v = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Object obj = appInfo.metaData.get(key);
            if (obj == null) {

                Print("not found meta key = " + key);
            } else {
                v = obj.toString();
            }
        }
        catch (PackageManager.NameNotFoundException e) {

            Print("NameNotFoundException : not found meta key = " + key);
        }
        return v;
    }
    
	@Override
    protected void onRestart() 
    {
        super.onRestart();
        Print("应用宝：onRestart");       
        // Each lifecycle hook calls super first, then passes the event on to WGPlatform.
        WGPlatform.onRestart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Print("应用宝：onResume");
        WGPlatform.onResume();
    }
	
    @Override
    protected void onPause() 
    {
        super.onPause();
        Print("应用宝：onPause");
        WGPlatform.onPause();
    }
    
    @Override
    protected void onStop() 
    {
        super.onStop();
        Print("应用宝：onStop");
        WGPlatform.onStop();
    }
    
    @Override
	protected void onDestroy()
    {	
	    super.onDestroy();
	    Print("应用宝：onDestroy");
	    // Passes this activity to the SDK's teardown method under its own spelling, onDestory.
	    WGPlatform.onDestory(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to WGPlatform after the base class has handled it.
        WGPlatform.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
    	super.onNewIntent(intent);
    	// Applies the same hall check as onCreate to intents that reach an activity that is
    	// already running.
    	if (WGPlatform.wakeUpFromHall(intent))
            {
                Print("LoginPlatform is Hall--" + intent);
               
            }
            else
            {
                Print("LoginPlatform is not Hall--" + intent);
                WGPlatform.handleCallback(intent);
            }
    }
    
    public EPlatform getPlatform()
    {
        EPlatform platform = EPlatform.ePlatform_None;
        LoginRet ret = new LoginRet();
        WGPlatform.WGGetLoginRecord(ret);
        // Only a record with flag 0 is mapped to its platform; any other flag returns
        // ePlatform_None.
        if (ret.flag == 0)
        {
            platform = EPlatform.getEnum(ret.platform);
        }
        return platform;
    }
    protected void setClipboard(final String text) {
    	// Gets the clipboard service from this activity but runs on the UI thread of Unity's
    	// current activity; the clip is labelled "data".
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
    		@SuppressLint("NewApi")
			public void run() {
    			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    			ClipData clip = ClipData.newPlainText("data", text);
    			clipboard.setPrimaryClip(clip);
    		}
    	});
    }
}
