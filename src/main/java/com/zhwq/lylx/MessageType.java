/*
 * U3DInterface.SendMessage uses each constant's name as the Unity method to call.
 */
package com.zhwq.lylx;

/** The messages sent to the game. */
public enum MessageType {
	ON_LOGIN,
	ON_LOGOUT
}
