/*
 * Creates the app-wide objects once, in dependency order: the image pipeline, then the settings,
 * then the forum service that reads its server address from them, then the credential store. Code
 * elsewhere reaches them by casting getApplication() or getApplicationContext() to this class.
 */
package com.wellaren.context;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.wellaren.config.ConfigManager;
import com.wellaren.service.CredentialStore;
import com.wellaren.service.ForumService;

/**
 * The app's Application: starts the image library, and creates the settings, the forum service and
 * the credential store once.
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
		// The image library's Java code only: its native code is not built for every host
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true).build());
		configManager = new ConfigManager(this);
		// The service keeps this same Config, so a later change to ForumServerUrl applies to its
		// next request.
		forumService = new ForumService(configManager.config);
		credentialStore = new CredentialStore(this);
	}
}
