// Stand-in for Mob's MobSDK: keeps the application context the ShareSDK stand-in reads its settings with.
package com.mob;

import android.content.Context;

public final class MobSDK {

	private static Context context;

	private MobSDK() {
	}

	public static void init(Context context) {
		MobSDK.context = context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
