// Stand-in for the Unipay billing SDK: the answer to a payment (resultCode 0 paid, 2 cancelled, 3 bad parameters).
package com.tencent.unipay.plugsdk;

public class UnipayResponse {
	public int resultCode;
	public int payChannel;
	public int payState;
	public int provideState;
	public String extendInfo = "";
}
