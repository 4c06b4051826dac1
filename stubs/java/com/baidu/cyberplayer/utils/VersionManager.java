// Stand-in for the Baidu player SDK's VersionManager: reports the device CPU type from its primary ABI.
package com.baidu.cyberplayer.utils;

import android.os.Build;

public final class VersionManager {

	public enum CPU_TYPE {
		ARMEABI_V7A, ARM64_V8A, X86, X86_64, UNKNOWN
	}

	public interface RequestCpuTypeAndFeatureCallback {
		void onComplete(CPU_TYPE type, int result);
	}

	private static final VersionManager INSTANCE = new VersionManager();

	private VersionManager() {
	}

	public static VersionManager getInstance() {
		return INSTANCE;
	}

	/** result 0: the type was found. */
	public void getCurrentSystemCpuTypeAndFeature(int timeout, String ak, String sk, RequestCpuTypeAndFeatureCallback callback) {
		// Timeout, ak and sk are ignored here and the callback runs at once on the calling thread,
		// with no request to Baidu's service.
		String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
		CPU_TYPE type;
		if (abi.startsWith("arm64")) {
			type = CPU_TYPE.ARM64_V8A;
		} else if (abi.startsWith("armeabi")) {
			type = CPU_TYPE.ARMEABI_V7A;
		} else if (abi.equals("x86_64")) {
			type = CPU_TYPE.X86_64;
		} else if (abi.equals("x86")) {
			type = CPU_TYPE.X86;
		} else {
			type = CPU_TYPE.UNKNOWN;
		}
		callback.onComplete(type, type == CPU_TYPE.UNKNOWN ? -1 : 0);
	}
}
