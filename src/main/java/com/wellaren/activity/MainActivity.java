/*
 * Launches the forum account screen: on first creation it colours the action bar from the settings
 * and places a ForumAccountFragment for the settings' ForumModuleId in the activity's content
 * area. refresh() builds that fragment. It runs again when the sign-in screen, started for request
 * code 3, returns RESULT_OK, so the cards are rebuilt with the new session.
 */
package com.wellaren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.config.ConfigManager;
import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;

/**
 * The launcher: shows ForumAccountFragment for the forum module that the settings name.
 */
public class MainActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ConfigManager.Config config = ((ApplicationContext) getApplication()).configManager.config;
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(config.ActionBarBgColor)));
		// On recreation the fragment manager restores the fragment it already holds, so a new one
		// is added only when there is no saved state.
		if (savedInstanceState == null)
		{
			refresh();
		}
	}

	/**
	 * Puts a new ForumAccountFragment for the same module in place, so both cards and the menu are
	 * built again.
	 */
	public void refresh()
	{
		Bundle arguments = new Bundle();
		arguments.putLong("ARG_MODULE_ID", ((ApplicationContext) getApplication()).configManager.config.ForumModuleId);
		ForumAccountFragment fragment = new ForumAccountFragment();
		fragment.setArguments(arguments);
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The sign-in screen (request 3) signed in
		if (requestCode == 3 && resultCode == RESULT_OK)
		{
			refresh();
		}
	}
}
