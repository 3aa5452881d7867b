// Stand-in for the Umeng push SDK (the push service can't be had): one agent per process that
// keeps what the app registers. A push is delivered by starting the registered push intent
// service with an Intent whose extra "body" holds the message JSON (see UmengBaseIntentService).
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
	private static PushAgent instance;

	private final String registrationId = UUID.randomUUID().toString();
	private final Map<String, String> aliases = new HashMap<String, String>();
	private final TagManager tagManager = new TagManager();
	private volatile boolean enabled;
	private boolean debugMode;
	private Class<?> pushIntentServiceClass;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	/** Start statistics of the push service: there is none to report to. */
	public void onAppStart() {
	}

	public void enable() {
		enabled = true;
	}

	public void enable(IUmengRegisterCallback callback) {
		enable();
		if (callback != null) {
			callback.onRegistered(registrationId);
		}
	}

	/** Binds the alias of the given type to this device; refused while push is not enabled. */
	public synchronized boolean addAlias(String alias, String aliasType) throws Exception {
		if (!enabled || alias == null || alias.length() == 0) {
			return false;
		}
		aliases.put(aliasType, alias);
		return true;
	}

	public TagManager getTagManager() {
		return tagManager;
	}

	public void setPushIntentServiceClass(Class<?> serviceClass) {
		pushIntentServiceClass = serviceClass;
	}

	/**
	 * Delivers a push as the push service does: starts the registered push intent service with the message JSON in
	 * the extra "body". Nothing is delivered while push is not enabled or no service is registered.
	 */
	public synchronized boolean deliver(Context context, String body) {
		if (!enabled || pushIntentServiceClass == null) {
			return false;
		}
		context.startService(new Intent(context, pushIntentServiceClass).putExtra("body", body));
		return true;
	}
}
