// Stand-in for the MSDK sign-in SDK: the game's observer of its answers.
package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

public interface WGPlatformObserver {
	void OnLoginNotify(LoginRet loginRet);

	void OnWakeupNotify(WakeupRet wakeupRet);

	void OnRelationNotify(RelationRet relationRet);

	String OnCrashExtMessageNotify();
}
