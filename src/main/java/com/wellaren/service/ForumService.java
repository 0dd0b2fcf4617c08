/*
 * Every call goes through request(), which targets config.ForumServerUrl plus a path and adds the
 * session headers once both session fields are set. signIn replaces the one session, which all
 * modules share. loadConfig and loadUser write into the cached ForumAccount for a module, so
 * objects already returned by getAccount change in place. Any reply other than 200 comes back as
 * null: signIn and signOut then return false, and the loads leave the account as it was.
 */
package com.wellaren.service;

import com.wellaren.config.ConfigManager;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.model.forum.ForumConfig;
import com.wellaren.model.forum.ForumUser;
import com.wellaren.util.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Talks plain HTTP and JSON to the forum server whose address is in the settings. It holds one
 * session, and one ForumAccount a module, which the loads fill in place.
 */
public final class ForumService
{
	public String sessionId;
	public String sessionToken;

	private final ConfigManager.Config config;
	/**
	 * A plain HashMap guarded by the synchronized getAccount, so the main thread and the
	 * background thread get the same instance for an id.
	 */
	private final Map<Long, ForumAccount> accounts = new HashMap<Long, ForumAccount>();

	public ForumService(ConfigManager.Config config)
	{
		this.config = config;
	}

	public synchronized ForumAccount getAccount(long moduleId)
	{
		ForumAccount account = accounts.get(moduleId);
		if (account == null)
		{
			account = new ForumAccount(moduleId);
			accounts.put(moduleId, account);
		}
		return account;
	}

	public void loadConfig(long moduleId) throws IOException, JSONException
	{
		JSONObject json = request("GET", "/config", null);
		if (json != null)
		{
			getAccount(moduleId).forumConfig = new ForumConfig(json);
		}
	}

	public boolean hasSession()
	{
		return sessionId != null && sessionToken != null;
	}

	/**
	 * Keeps the session that the server opens, or none when it refuses the login and password.
	 */
	public boolean signIn(String login, String password) throws IOException, JSONException
	{
		// Clearing first means a refused or failed sign-in leaves no session, and the /signin
		// request goes out without the old session headers.
		sessionId = null;
		sessionToken = null;
		JSONObject json = request("POST", "/signin", "login=" + encode(login) + "&password=" + encode(password));
		if (json == null)
		{
			return false;
		}
		sessionId = json.getString("sessionId");
		sessionToken = json.getString("sessionToken");
		return true;
	}

	/**
	 * Fills the account's user from the session; with no session, or one the server refuses, the
	 * user stays as it is.
	 */
	public void loadUser(long moduleId) throws IOException, JSONException
	{
		JSONObject json = hasSession() ? request("GET", "/user", null) : null;
		if (json != null)
		{
			getAccount(moduleId).user = new ForumUser(json);
		}
	}

	/**
	 * Ends the session on the server; returns whether the server ended it.
	 */
	public boolean signOut(long moduleId)
	{
		try
		{
			// Only the server side is ended here; sessionId and sessionToken keep their values
			// after this call, and with no session no request is sent.
			return hasSession() && request("POST", "/signout", "") != null;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			return false;
		}
	}

	/**
	 * Returns the server's JSON answer, or null when it answers with anything but 200 OK.
	 */
	private JSONObject request(String method, String path, String form) throws IOException, JSONException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(config.ForumServerUrl + path).openConnection();
		try
		{
			connection.setRequestMethod(method);
			// Both headers are sent only when both fields are set, which /user and /signout depend
			// on.
			if (hasSession())
			{
				connection.setRequestProperty("X-Session-Id", sessionId);
				connection.setRequestProperty("X-Session-Token", sessionToken);
			}
			if (form != null)
			{
				connection.setDoOutput(true);
				// doOutput must be set before writing the body, and the body must be written
				// before getResponseCode, which sends the request.
				connection.getOutputStream().write(form.getBytes("UTF-8"));
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				return null;
			}
			// The \A delimiter makes Scanner return the whole body as one token; an empty body
			// throws NoSuchElementException.
			return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		}
		finally
		{
			connection.disconnect();
		}
	}

	private static String encode(String value) throws IOException
	{
		// A null login or password is sent as an empty value instead of throwing.
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}
}
