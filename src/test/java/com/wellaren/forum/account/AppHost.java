/*
 * Runs the whole app once against a live forum server. SoLoader test mode keeps the image library
 * off native code, Robolectric creates, starts and resumes MainActivity, and settle waits for the
 * progress view to disappear before both card lists are printed. The helpers come from
 * ForumAccountFragmentTest and are package-private, so this class must stay in that package.
 */
package com.wellaren.forum.account;

import com.facebook.soloader.SoLoader;
import com.wellaren.activity.MainActivity;

import descargar.whatsapp.para.tablet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Starts the app as its host does here (README): creates MainActivity under Robolectric, lets its
 * load finish and prints what the two cards show. The forum server must answer at the settings'
 * address. Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppHost
{
	@Test
	public void run() throws Exception
	{
		SoLoader.setInTestMode();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ForumAccountFragmentTest.settle(activity);
		System.out.println("Account card: " + ForumAccountFragmentTest.card(activity, R.id.card_account));
		System.out.println("Forum card: " + ForumAccountFragmentTest.card(activity, R.id.card_forum));
	}
}
