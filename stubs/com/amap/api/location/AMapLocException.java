// Stand-in for AMap's location error (location device stand-in): 0 means the fix is good.
package com.amap.api.location;

public final class AMapLocException {
	private final int errorCode;

	AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
