package com.belsalix.toolkits;

/**
 * Receives every Shortcuts outcome as a code (10001 to 10007) and its text.
 */
public interface ActionCallback {
	void onActionResult(int code, String msg);
}
