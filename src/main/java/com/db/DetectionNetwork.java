/*
 * Keeps the given Context and reports network status with a constant result, without running any
 * check.
 */
package com.db;

import android.content.Context;

/**
 * 检测网络状态
 */
public class DetectionNetwork {
	private Context _context;

	public DetectionNetwork(Context context) {
		this._context = context;
	}
	/**
	 * 网络状态检测，始终返回 true
	 */
	public boolean NetWorkStatus() {
		return true;
	}
}
