// Stand-in for the MSDK sign-in SDK: the answer when QQ or WeChat wakes the game.
package com.tencent.msdk.api;

public class WakeupRet {
	public int flag;
	public String desc = "";
	public int platform;
}
