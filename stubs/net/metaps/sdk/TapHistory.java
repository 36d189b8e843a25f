/*
 * Stand-in for the Metaps reward SDK's record of one offer (the SDK can't be had here).
 */
package net.metaps.sdk;

public class TapHistory {

	private final String appId;
	private final String appName;
	private final int status;
	private final String errorCode;

	public TapHistory(String appId, String appName, int status, String errorCode) {
		this.appId = appId;
		this.appName = appName;
		this.status = status;
		this.errorCode = errorCode;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppName() {
		return appName;
	}

	public int getStatus() {
		return status;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
