package com.belsalix.xsdk;

/**
 * 常量包装类
 * */

public final class R {
	
	/**
	 * Constant Class 
	 * */
	private R() {
	}
	
}
