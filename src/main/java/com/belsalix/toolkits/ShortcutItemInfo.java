package com.belsalix.toolkits;

import android.graphics.drawable.Icon;

/**
 * One entry of "shortcuts" in the asset shortcut/info.json.
 */
public class ShortcutItemInfo {
	/** type 1: opens the app's own activity with the scheme as the ShortcutScheme extra */
	public static final int SHORTCUTS_TYPE_VIEW = 1;
	/** type 2: opens the scheme as a URI (ACTION_VIEW) */
	public static final int SHORTCUTS_TYPE_WEB = 2;

	public int type;
	public Icon icon;
	public int rank;
	public String title;
	public String scheme;
	public String shortLabel;
	public String longLabel;
}
