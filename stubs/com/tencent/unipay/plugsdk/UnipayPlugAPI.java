// Stand-in for the Unipay billing SDK: no payment is made; every payment is answered unpaid (resultCode 2).
package com.tencent.unipay.plugsdk;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.tencent.unipay.request.UnipayGameRequest;

public class UnipayPlugAPI {
	public static final String TAG = "Unipay";

	public UnipayPlugAPI(Context context) {
	}

	public void setEnv(String env) {
	}

	public void setLogEnable(boolean enable) {
	}

	public void LaunchPay(UnipayGameRequest request, IUnipayServiceCallBackPro callBack) {
		Log.i(TAG, "LaunchPay order " + request.reserv + " saveValue " + request.saveValue + ": unpaid");
		UnipayResponse response = new UnipayResponse();
		response.resultCode = 2;
		try {
			callBack.UnipayCallBack(response);
		} catch (RemoteException e) {
			Log.e(TAG, "callback failed", e);
		}
	}
}
