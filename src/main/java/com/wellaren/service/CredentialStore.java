/*
 * Stores each module's login and password in the private "forum_credentials" preferences, under
 * keys built from the module id such as login_7 and password_7. Accounts of different modules
 * therefore never share an entry.
 */
package com.wellaren.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.model.forum.ForumAccount;

/**
 * Keeps each module account's login and password in SharedPreferences; setting null removes one.
 */
public final class CredentialStore
{
	private final SharedPreferences preferences;

	public CredentialStore(Context context)
	{
		preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
	}

	public String getLogin(ForumAccount account)
	{
		return preferences.getString("login_" + account.moduleId, null);
	}

	public String getPassword(ForumAccount account)
	{
		return preferences.getString("password_" + account.moduleId, null);
	}

	public void setLogin(ForumAccount account, String login)
	{
		// apply() writes to disk in the background but updates the in-memory preferences at once,
		// so a getLogin straight after returns the new value.
		preferences.edit().putString("login_" + account.moduleId, login).apply();
	}

	public void setPassword(ForumAccount account, String password)
	{
		preferences.edit().putString("password_" + account.moduleId, password).apply();
	}
}
