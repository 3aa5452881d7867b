// Stand-in for the Umeng push SDK (the push service can't be had): callback of PushAgent.enable.
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
