/*
 * Every call goes to the one Unity object named by GAME_OBJECT; SendMessage uses the enum
 * constant's name as the method.
 */
package com.zhwq.lylx;

import com.unity3d.player.UnityPlayer;

/** Delivers calls and messages to the game's object on the Unity side. */
public class U3DInterface {
	public static final String GAME_OBJECT = "SDKManager";

	public static void Call(String method, String param) {
		// A null param is sent as an empty string, so a message without text reaches the game as,
		// for example, ON_LOGOUT().
		UnityPlayer.UnitySendMessage(GAME_OBJECT, method, param == null ? "" : param);
	}

	public static void SendMessage(MessageType type, String msg) {
		Call(type.name(), msg);
	}
}
