/*
 * Copies five option flags out of the server's /config JSON as raw strings. A missing key becomes
 * null rather than an empty string, so a "1" check treats it as off.
 */
package com.wellaren.model.forum;

import org.json.JSONObject;

/**
 * The forum's options as the server sends them: "1" means on.
 */
public final class ForumConfig
{
	public String signUpEnabled;
	public String peopleEnabled;
	public String searchEnabled;
	public String messageEnabled;
	public String conversationEnabled;

	public ForumConfig(JSONObject json)
	{
		signUpEnabled = json.optString("signUpEnabled", null);
		peopleEnabled = json.optString("peopleEnabled", null);
		searchEnabled = json.optString("searchEnabled", null);
		messageEnabled = json.optString("messageEnabled", null);
		conversationEnabled = json.optString("conversationEnabled", null);
	}
}
