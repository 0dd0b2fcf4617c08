package com.wellaren.context;

import android.app.Application;

import com.wellaren.config.ConfigManager;
import com.wellaren.service.CredentialStore;
import com.wellaren.service.ForumService;

/**
 * The app's Application: creates the settings, the forum service and the credential store once.
 */
public final class ApplicationContext extends Application
{
	public ConfigManager configManager;
	public ForumService forumService;
	public CredentialStore credentialStore;

	@Override
	public void onCreate()
	{
		super.onCreate();
		configManager = new ConfigManager(this);
		forumService = new ForumService(configManager.config);
		credentialStore = new CredentialStore(this);
	}
}
