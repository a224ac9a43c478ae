// Stand-in for the Unipay billing SDK: what the game asks to pay.
package com.tencent.unipay.request;

public class UnipayGameRequest {
	public String offerId;
	public String openId;
	public String openKey;
	public String sessionId;
	public String sessionType;
	public String zoneId;
	public String pf;
	public String pfKey;
	public String saveValue;
	public boolean isCanChange;
	public int resId;
	public String reserv;
}
