package com.belsalix.toolkits;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads JSON assets for Shortcuts.
 */
public class JsonBuild {

	/**
	 * Returns the text of the asset, or null when it cannot be read.
	 */
	public static String getJson(Context context, String fileName) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
		} catch (Exception e) {
			return null;
		}
		return sb.toString();
	}

	public static JSONObject JsonToObject(String json) throws JSONException {
		return new JSONObject(json);
	}
}
