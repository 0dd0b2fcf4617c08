/*
 * Loads assets/settings.properties once, in the constructor, and copies four keys into a Config
 * whose fields stay public and mutable. ApplicationContext holds the one instance that the rest of
 * the app reads.
 */
package com.wellaren.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the app's settings, assets/settings.properties, into config.
 */
public final class ConfigManager
{
	public final Config config = new Config();

	public ConfigManager(Context context)
	{
		Properties settings = new Properties();
		try (InputStream in = context.getAssets().open("settings.properties"))
		{
			settings.load(in);
		}
		catch (IOException ex)
		{
			// A missing or unreadable file stops start-up rather than leaving config empty.
			throw new IllegalStateException("The app's settings can't be read", ex);
		}
		config.PrimaryBgColor = settings.getProperty("PrimaryBgColor");
		config.ActionBarBgColor = settings.getProperty("ActionBarBgColor");
		// ForumModuleId is required: Long.parseLong throws NumberFormatException when it is absent
		// or not a whole number, while missing string keys just become null.
		config.ForumModuleId = Long.parseLong(settings.getProperty("ForumModuleId"));
		config.ForumServerUrl = settings.getProperty("ForumServerUrl");
	}

	public static final class Config
	{
		public String PrimaryBgColor;
		public String ActionBarBgColor;
		public long ForumModuleId;
		public String ForumServerUrl;
	}
}
