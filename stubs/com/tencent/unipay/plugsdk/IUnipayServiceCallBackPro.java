// Stand-in for the Unipay billing SDK: the game's callback for the answer to a payment.
package com.tencent.unipay.plugsdk;

import android.os.RemoteException;

public interface IUnipayServiceCallBackPro {
	void UnipayNeedLogin() throws RemoteException;

	void UnipayCallBack(UnipayResponse response) throws RemoteException;

	abstract class Stub implements IUnipayServiceCallBackPro {
	}
}
