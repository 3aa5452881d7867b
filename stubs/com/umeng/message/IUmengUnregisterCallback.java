// Stand-in for the Umeng push SDK (the push service can't be had): callback of a push unregistration.
package com.umeng.message;

public interface IUmengUnregisterCallback {
	void onUnregistered(String registrationId);
}
