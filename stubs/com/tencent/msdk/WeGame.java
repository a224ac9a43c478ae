// Stand-in for the MSDK sign-in SDK: the platform ids that LoginRet and WakeupRet carry.
package com.tencent.msdk;

public class WeGame {
	public static final int WXPLATID = 1;
	public static final int QQPLATID = 2;
	public static final int QQHALL = 3;
}
