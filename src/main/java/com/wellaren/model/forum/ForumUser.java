/*
 * Builds the signed-in user from the server's /user JSON. userId is required, so a reply without
 * it throws JSONException, while the name, avatar address and restricted flag become null when
 * absent.
 */
package com.wellaren.model.forum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user as the server sends it; restricted is "1" for a restricted user.
 */
public final class ForumUser
{
	public long userId;
	public String userName;
	public String avatarUrl;
	public String restricted;

	public ForumUser(JSONObject json) throws JSONException
	{
		userId = json.getLong("userId");
		userName = json.optString("userName", null);
		avatarUrl = json.optString("avatarUrl", null);
		restricted = json.optString("restricted", null);
	}
}
