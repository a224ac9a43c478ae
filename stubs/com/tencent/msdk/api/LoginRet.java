// Stand-in for the MSDK sign-in SDK: the answer to a sign-in, and the record of the current one.
package com.tencent.msdk.api;

import java.util.ArrayList;

public class LoginRet {
	public int flag = -1; // -1 until a sign-in fills it: nobody is signed in
	public String desc = "";
	public int platform;
	public String open_id = "";
	public String pf = "";
	public String pf_key = "";
	public ArrayList<TokenRet> token = new ArrayList<TokenRet>();

	public String toLogStr() {
		return "flag=" + flag + " desc=" + desc + " platform=" + platform + " open_id=" + open_id
				+ " pf=" + pf + " tokens=" + token.size();
	}
}
