// Stand-in for the Tanwan statistics SDK: nothing is sent; each call logs its arguments.
package com.tanwan.statistics;

import android.content.Context;
import android.util.Log;

public class TwStatistics {
	public static final String TAG = "TwStatistics";
	private static final TwStatistics instance = new TwStatistics();

	public static TwStatistics sharedInstance() {
		return instance;
	}

	public void twInitSDK(Context context, String shareId, String shareKey) {
		Log.i(TAG, "twInitSDK " + shareId + " " + shareKey);
	}

	public void twRegister(Context context, String openId) {
		Log.i(TAG, "twRegister " + openId);
	}

	public void twLogin(Context context, String openId) {
		Log.i(TAG, "twLogin " + openId);
	}

	public void twCharge(Context context, String openId, String serverId, String orderId, String money) {
		Log.i(TAG, "twCharge " + openId + " " + serverId + " " + orderId + " " + money);
	}
}
