// Stand-in for the MSDK sign-in SDK: one token of a sign-in (QQ: type 1 access, 2 pay; WeChat: type 3 access).
package com.tencent.msdk.api;

public class TokenRet {
	public int type;
	public String value;

	public TokenRet(int type, String value) {
		this.type = type;
		this.value = value;
	}
}
