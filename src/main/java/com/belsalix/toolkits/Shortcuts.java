/*
 * Builds Android launcher shortcuts from a JSON description and reports each step to an
 * ActionCallback as a numeric code plus a message string. init records the activity and callback,
 * then on a background thread reads and parses the JSON, turns each entry into a ShortcutInfo
 * through addShortcutInfo, and publishes the list with ShortcutManager. Shortcut taps reopen the
 * host activity with a "ShortcutScheme" extra, which init and onNewIntent store in scheme for
 * getShortcutScheme to return. The shared list infos is filled by addShortcutInfo and published by
 * init or updateShortcutList.
 */
package com.belsalix.toolkits;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shortcuts {
	
	private ActionCallback callback;
	private Activity mainActivity;
	/**
	 * Cleared at the start of each parse so it holds only entries added since then; published as a
	 * whole, never merged with what the system already has.
	 */
	List<ShortcutInfo> infos = new ArrayList<ShortcutInfo>();
	ShortcutManager shortcutManager;
	/**
	 * Holds the extra from the last launch or new intent; clearShortcutScheme sets it to "" so the
	 * non-empty checks treat it as absent.
	 */
	private String scheme;
	
	private static Shortcuts instance;
	
	/**
	 * Created on first call; every later call returns that same object, so init state is shared by
	 * all callers.
	 */
	public static Shortcuts getInstance(){
		if(instance == null){
			instance = new Shortcuts();
		}
		return instance;
	}
	
	public void init(Activity context, ActionCallback callback ){
		this.callback = callback;
		this.mainActivity = context;
		// Parsing runs off the caller's thread, so every result from run() reaches the callback on
		// that background thread, while the scheme check below runs at once on the caller's thread
		// and may report 10006 first.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// ShortcutManager exists only from API 25 (N_MR1), so older systems stop here with
				// code 10003.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
					callback.onActionResult(10003, mainActivity.getResources().getString(R.string.shortcuts_system_low_over));
					return;
				}
				String jsonString = JsonBuild.getJson(context, "shortcut/info.json");
				JSONObject jobj = new JSONObject();
				try {
					if (jsonString == null || jsonString.isEmpty()) {
						callback.onActionResult(10004, mainActivity.getResources().getString(R.string.shortcuts_info_file_read_wrong));
						return;
					}else {
						jobj = JsonBuild.JsonToObject(jsonString);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (jobj.length()<=0) {
					callback.onActionResult(10005, mainActivity.getResources().getString(R.string.shortcuts_info_file_empty));
					return;
				}
				shortcutManager = context.getSystemService(ShortcutManager.class);	
				try {
	        		// A missing "shortcuts" key throws JSONException and ends in code 10002.
	        		JSONArray shortcutsJson = jobj.getJSONArray("shortcuts");
	        		infos.clear();
	        		if (shortcutsJson.length()>0) {
	        			// at most 5 dynamic shortcuts are taken
	        			for (int i = 0; i < shortcutsJson.length(); i++) {
	        				// For example, 7 entries give shortcuts for indexes 0 to 4 only.
	        				if(i >= 5){
	        					break;
	        				}
	        				 JSONObject obj = shortcutsJson.getJSONObject(i);
							 ShortcutItemInfo shortcutItemInfo = new ShortcutItemInfo(); 
							 // Any missing or mistyped key throws and jumps to the 10002 handler
							 // before setDynamicShortcuts, so none of this run's entries are
							 // published.
							 shortcutItemInfo.type = obj.getInt("type");
							 shortcutItemInfo.icon = getIcon(obj.getString("icon"));
							 shortcutItemInfo.rank = obj.getInt("rank");
							 shortcutItemInfo.title = obj.getString("title");
							 shortcutItemInfo.scheme = obj.getString("scheme");
							 shortcutItemInfo.shortLabel = obj.getString("short_label");
							 shortcutItemInfo.longLabel = obj.getString("long_label");
							 addShortcutInfo(shortcutItemInfo);
        				}
        			}
        			// This replaces every dynamic shortcut with infos, which holds this init's entries only.
        			shortcutManager.setDynamicShortcuts(infos);
    				callback.onActionResult(10001, mainActivity.getResources().getString(R.string.shortcuts_init_succeed));
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onActionResult(10002, mainActivity.getResources().getString(R.string.shortcuts_init_failed));
				}catch (Exception e) {
					e.printStackTrace();
					callback.onActionResult(10002, mainActivity.getResources().getString(R.string.shortcuts_init_failed));
				}				
			}
		}).start();
		
        // This extra is the one getViewIntent puts on VIEW shortcuts, so a cold start from a
        // shortcut is caught here.
        scheme = context.getIntent().getStringExtra("ShortcutScheme");
		if (scheme != null && !scheme.isEmpty()) {
    		callback.onActionResult(10006, mainActivity.getResources().getString(R.string.shortcuts_has_new_scheme));
		}
	}
	
	public void onNewIntent(Intent newIntent){
		scheme = newIntent.getStringExtra("ShortcutScheme");
		if (scheme != null && !scheme.isEmpty()) {
    		callback.onActionResult(10006, mainActivity.getResources().getString(R.string.shortcuts_has_new_scheme));
		}
	}
	
	/**
	 * Adds to infos without publishing; the list reaches the system only through init or
	 * updateShortcutList. A builder failure is printed and the item dropped with no callback;
	 * success fires 10007.
	 */
	public void addShortcutInfo(ShortcutItemInfo info){
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
			callback.onActionResult(10003, mainActivity.getResources().getString(R.string.shortcuts_system_low_over));
			return;
		}
		// Types other than VIEW and WEB keep this default, which reopens the activity with an
		// empty scheme.
		Intent intent = getViewIntent("");
		if (info.type == ShortcutItemInfo.SHORTCUTS_TYPE_VIEW) {
			intent = getViewIntent(info.scheme);
		}else if (info.type == ShortcutItemInfo.SHORTCUTS_TYPE_WEB) {
			intent = getWebIntent(info.scheme);
		}
		ShortcutInfo shortcutInfo;
		try {
			shortcutInfo = new ShortcutInfo.Builder(mainActivity, info.title)
			.setShortLabel(info.shortLabel)
			.setLongLabel(info.longLabel)
			.setRank(info.rank)
			.setIcon(info.icon)
			.setIntent(intent)
			.build();
			infos.add(shortcutInfo);
			callback.onActionResult(10007, mainActivity.getResources().getString(R.string.shortcuts_add_succeed));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Needs shortcutManager from init's background run; an exception here, including one from a
	 * missing manager, is only printed.
	 */
	public void updateShortcutList(){
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
				callback.onActionResult(10003, mainActivity.getResources().getString(R.string.shortcuts_system_low_over));
				return;
			}
			List<ShortcutInfo> existInfos = shortcutManager.getDynamicShortcuts();
			// Replaces the published list only when the system currently holds five or fewer
			// dynamic shortcuts.
			if (existInfos.size()<=5) {
				shortcutManager.setDynamicShortcuts(infos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the named asset as a bitmap; an IOException, such as a missing asset, returns null,
	 * which is then given to setIcon.
	 */
	private Icon getIcon(String iconName){
		InputStream is;
		try {
			is = mainActivity.getAssets().open(iconName);
			Bitmap bmp;
			if (is != null) {
				bmp = BitmapFactory.decodeStream(is);
				is.close();
			}else {
				bmp = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.outline_apps_black_48);
			}
			return Icon.createWithBitmap(bmp);
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * Targets the host activity's own class, so the tap comes back through init or onNewIntent
	 * carrying the scheme extra.
	 */
	private Intent getViewIntent(String scheme) {
		Intent intent = new Intent(mainActivity, mainActivity.getClass());
		intent.putExtra("ShortcutScheme", scheme);
		intent.setAction("android.intent.action.VIEW");
		return intent;
	}
	/**
	 * The scheme string is used as the URI, so any app that handles VIEW for it may open it.
	 */
	private Intent getWebIntent(String scheme) {
		return new Intent("android.intent.action.VIEW", Uri.parse(scheme));
	}
	
	public String getShortcutScheme(){
		return scheme;
	}
	
	public void clearShortcutScheme(){
		scheme = "";
	}
}
