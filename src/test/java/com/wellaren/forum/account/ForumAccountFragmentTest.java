/*
 * Drives ForumAccountFragment end to end under Robolectric against a ForumServer started for each
 * test, with its data read from stubs/forumserver/forum.properties. Each test changes server data,
 * stored credentials or settings, starts MainActivity and waits with settle until the load ends.
 * It then reads the cards row by row or checks the intents, dialogs, toasts and menu items the
 * fragment produces. until, settle and card are package-private so that AppHost can use them.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.soloader.SoLoader;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumAccount;

import descargar.whatsapp.para.tablet.R;
import forumserver.ForumServer;

import java.io.FileReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ForumAccountFragmentTest
{
	/**
	 * Tests change keys here after the server is built and expect its answers to follow, which is
	 * why this same object is handed to the server.
	 */
	private final Properties data = new Properties();
	private ForumServer server;
	private ApplicationContext app;

	@Before
	public void startServer() throws Exception
	{
		try (FileReader in = new FileReader("stubs/forumserver/forum.properties"))
		{
			data.load(in);
		}
		server = new ForumServer(data, 0);
		// The image library's native code is built for Android devices, not for this host
		SoLoader.setInTestMode();
		// With LazyLoad.ON the application is created on this first access, after SoLoader has
		// been put in test mode.
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		// request() reads ForumServerUrl from this shared Config on every call, so every later
		// ForumService request goes to the local server on the port it reports.
		app.configManager.config.ForumServerUrl = "http://127.0.0.1:" + server.port();
	}

	@After
	public void stopServer()
	{
		// Each test gets its own server, stopped here even when the test fails.
		server.stop();
	}

	/**
	 * Polls up to 1000 times. Each pass idles the main looper for a simulated second, running
	 * posted work such as onPostExecute, checks done, then sleeps 10 ms so the background thread
	 * can finish. That gives about 10 s of real waiting before fail, and a condition that is
	 * already true returns after one pass.
	 */
	static void until(BooleanSupplier done) throws InterruptedException
	{
		for (int n = 0; n < 1000; n++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			if (done.getAsBoolean())
			{
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** Waits until the load has ended and its progress bar is gone. */
	static void settle(Activity activity) throws InterruptedException
	{
		until(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
	}

	/** The card's header title, then each row's label. */
	static List<String> card(Activity activity, int cardId)
	{
		ViewGroup card = activity.findViewById(cardId);
		List<String> texts = new ArrayList<>();
		for (int n = 0; n < card.getChildCount(); n++)
		{
			// Child 0 must hold card_header_title and every later child a row_label, or
			// findViewById returns null and getText throws.
			TextView text = card.getChildAt(n).findViewById(n == 0 ? R.id.card_header_title : R.id.row_label);
			texts.add(text.getText().toString());
		}
		return texts;
	}

	private static void click(Activity activity, int cardId, String label)
	{
		ViewGroup card = activity.findViewById(cardId);
		// Starts at 1 to skip the header. Every row whose label matches is clicked, and a label
		// that matches none clicks nothing, so a missing row shows up only in later assertions.
		for (int n = 1; n < card.getChildCount(); n++)
		{
			if (((TextView) card.getChildAt(n).findViewById(R.id.row_label)).getText().toString().equals(label))
			{
				card.getChildAt(n).performClick();
			}
		}
	}

	/**
	 * Each call builds a new MainActivity through create, start and resume, so settings changed
	 * beforehand, such as PrimaryBgColor or ForumModuleId, take effect.
	 */
	private MainActivity start() throws InterruptedException
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle(activity);
		return activity;
	}

	private ForumAccount storeLogin(String login, String password)
	{
		// Module 7 is the settings' ForumModuleId here, so credentials stored before start() are
		// the ones the fragment's load signs in with.
		ForumAccount account = app.forumService.getAccount(7);
		app.credentialStore.setLogin(account, login);
		app.credentialStore.setPassword(account, password);
		return account;
	}

	@Test
	public void startShowsTheSettingsModuleInTheLightOrDarkTheme() throws Exception
	{
		MainActivity activity = start();
		ForumAccountFragment fragment = (ForumAccountFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertEquals(7, fragment.getArguments().getLong("ARG_MODULE_ID"));
		TextView title = activity.findViewById(R.id.card_header_title);
		assertEquals(activity.getResources().getColor(R.color.theme_light_title), title.getCurrentTextColor());

		// A second start with PrimaryBgColor set to "DARK" switches the new fragment's title to
		// theme_dark_title.
		app.configManager.config.PrimaryBgColor = "DARK";
		title = start().findViewById(R.id.card_header_title);
		assertEquals(activity.getResources().getColor(R.color.theme_dark_title), title.getCurrentTextColor());
	}

	@Test
	public void loadSignsInWithTheStoredLoginAndBuildsBothCards() throws Exception
	{
		storeLogin("alice", "wonderland");
		MainActivity activity = start();
		assertEquals(Arrays.asList("Alice", "Messages", "Conversations", "Profile", "Sign Out"), card(activity, R.id.card_account));
		assertEquals(Arrays.asList("Forum", "People", "Statistics"), card(activity, R.id.card_forum));
		SimpleDraweeView avatar = activity.findViewById(R.id.card_header_ico);
		// The avatar loads asynchronously, so the test waits for the drawee to hold an image
		// before checking that the user's avatarUrl is in the bitmap memory cache.
		until(() -> avatar.getHierarchy().hasImage());
		assertTrue(Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(app.forumService.getAccount(7).user.avatarUrl)));
	}

	@Test
	public void signedOutCardsShowSignUpAndPeopleOnlyWhenTheForumAllowsThem() throws Exception
	{
		MainActivity activity = start();
		// With no stored login the account card offers Sign In and Sign Up, and with the unchanged
		// server data the forum card has no People row.
		assertEquals(Arrays.asList("Account", "Sign In", "Sign Up"), card(activity, R.id.card_account));
		assertEquals(Arrays.asList("Forum", "Statistics"), card(activity, R.id.card_forum));
		SimpleDraweeView avatar = activity.findViewById(R.id.card_header_ico);
		until(() -> avatar.getHierarchy().hasImage());
		assertTrue(Fresco.getImagePipeline().isInBitmapMemoryCache(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build()));

		data.setProperty("signUpEnabled", "0");
		data.setProperty("peopleEnabled", "1");
		// The next start uses module 8, a new ForumAccount in ForumService, and reads the changed
		// options from the server.
		app.configManager.config.ForumModuleId = 8;
		activity = start();
		assertEquals(Arrays.asList("Account", "Sign In"), card(activity, R.id.card_account));
		assertEquals(Arrays.asList("Forum", "People", "Statistics"), card(activity, R.id.card_forum));
	}

	@Test
	public void signedInCardsFollowTheForumsOptionsAndARestrictedUser() throws Exception
	{
		// With the message and conversation options off, the signed-in account card keeps only
		// Profile and Sign Out after the user's name.
		data.setProperty("messageEnabled", "0");
		data.setProperty("conversationEnabled", "0");
		storeLogin("bob", "builder");
		MainActivity activity = start();
		assertEquals(Arrays.asList("Bob", "Profile", "Sign Out"), card(activity, R.id.card_account));
		assertEquals(Arrays.asList("Forum", "Statistics"), card(activity, R.id.card_forum));
	}

	@Test
	public void rowsOpenTheirScreensWithTheModule() throws Exception
	{
		MainActivity activity = start();
		click(activity, R.id.card_account, "Sign In");
		// Sign In starts its screen for result with request code 3, the code
		// MainActivity.onActivityResult waits for; Sign Up uses request code 7.
		assertEquals(3, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		click(activity, R.id.card_account, "Sign Up");
		assertEquals(7, shadowOf(activity).getNextStartedActivityForResult().requestCode);

		storeLogin("alice", "wonderland");
		activity = start();
		app.getApplicationInfo().targetSdkVersion = 28;
		String[] labels = {"Messages", "Conversations", "Profile", "People", "Statistics"};
		Class<?>[] screens = {ForumMessageActivity.class, ForumConversationActivity.class, ForumProfileActivity.class,
				ForumPeopleActivity.class, ForumStatisticsActivity.class};
		for (int n = 0; n < labels.length; n++)
		{
			// The first three labels are account-card rows and the last two forum-card rows; each
			// click must start its screen with module 7.
			click(activity, n < 3 ? R.id.card_account : R.id.card_forum, labels[n]);
			Intent intent = shadowOf(app).getNextStartedActivity();
			assertEquals(screens[n].getName(), intent.getComponent().getClassName());
			assertEquals(7, intent.getLongExtra("ARG_MODULE_ID", 0));
		}
		click(activity, R.id.card_account, "Profile");
		Intent profile = shadowOf(app).getNextStartedActivity();
		assertEquals("Alice", profile.getStringExtra("ARG_USER_NAME"));
		// The profile intent also carries the signed-in user's name and server user id, which is 1
		// in the server data.
		assertEquals(1, profile.getLongExtra("ARG_USER_ID", 0));
	}

	@Test
	public void signInRefusesAWrongPasswordAndSignsInWithTheRightOne() throws Exception
	{
		MainActivity main = start();
		click(main, R.id.card_account, "Sign In");
		// The intent is kept so it can be handed back to MainActivity with receiveResult once the
		// sign-in screen finishes.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		ForumSignInActivity signIn = Robolectric.buildActivity(ForumSignInActivity.class, intent).setup().get();
		((EditText) signIn.findViewById(R.id.login)).setText("alice");
		((EditText) signIn.findViewById(R.id.password)).setText("wrong");
		signIn.findViewById(R.id.sign_in).performClick();
		// Sign-in runs on BackgroundTask's thread, so until keeps idling the main looper until
		// onPostExecute has shown the toast.
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Wrong login or password", ShadowToast.getTextOfLatestToast());
		assertFalse(signIn.isFinishing());

		((EditText) signIn.findViewById(R.id.password)).setText("wonderland");
		signIn.findViewById(R.id.sign_in).performClick();
		until(signIn::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
		// Only a successful sign-in writes the credentials, under module 7 from the intent's
		// ARG_MODULE_ID extra.
		assertEquals("wonderland", app.credentialStore.getPassword(app.forumService.getAccount(7)));

		// Delivering RESULT_OK for the started intent reaches MainActivity.onActivityResult with
		// request code 3, which replaces the fragment and loads again with the new session.
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
		settle(main);
		assertEquals(Arrays.asList("Alice", "Messages", "Conversations", "Profile", "Sign Out"), card(main, R.id.card_account));
	}

	@Test
	public void signOutAsksAndOnYesEndsTheSession() throws Exception
	{
		ForumAccount account = storeLogin("alice", "wonderland");
		MainActivity activity = start();
		String session = app.forumService.sessionId;
		String token = app.forumService.sessionToken;
		click(activity, R.id.card_account, "Sign Out");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// A condition that is already true makes until run exactly one idle pass, so any work
		// posted by the cancel click has run before the checks.
		until(() -> true);
		assertEquals("Alice", card(activity, R.id.card_account).get(0));
		assertEquals(session, app.forumService.sessionId);

		click(activity, R.id.card_account, "Sign Out");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sign out of the forum?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After confirming, the card must be signed out, the stored login removed and the
		// service's session token null.
		settle(activity);
		assertEquals(Arrays.asList("Account", "Sign In", "Sign Up"), card(activity, R.id.card_account));
		assertNull(app.credentialStore.getLogin(account));
		assertNull(app.forumService.sessionToken);
		// A direct /user request with the old session headers shows that the server itself ended
		// the session: it answers 401.
		HttpURLConnection user = (HttpURLConnection) new URL(app.configManager.config.ForumServerUrl + "/user").openConnection();
		user.setRequestProperty("X-Session-Id", session);
		user.setRequestProperty("X-Session-Token", token);
		assertEquals(401, user.getResponseCode());
	}

	@Test
	public void signOutInAnotherHostLoadsTheCardsAgain() throws Exception
	{
		storeLogin("alice", "wonderland");
		// A host other than MainActivity means the reload after sign-out cannot come from
		// MainActivity.refresh.
		ForumStatisticsActivity host = Robolectric.buildActivity(ForumStatisticsActivity.class).setup().get();
		Bundle arguments = new Bundle();
		arguments.putLong("ARG_MODULE_ID", 7);
		ForumAccountFragment fragment = new ForumAccountFragment();
		fragment.setArguments(arguments);
		// commitNow attaches the fragment synchronously, so settle can find its progress view
		// straight away.
		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
		settle(host);
		click(host, R.id.card_account, "Sign Out");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(host);
		assertEquals("Account", card(host, R.id.card_account).get(0));
	}

	@Test
	public void refreshLoadsAgainButNotWhileALoadRuns() throws Exception
	{
		MainActivity activity = start();
		// Credentials stored after the first load take effect only on a reload, so the final
		// header shows whether refresh loaded again.
		storeLogin("alice", "wonderland");
		View progress = activity.findViewById(R.id.progress);
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// The progress view is hidden by hand while the first refresh's load still runs. It stays
		// hidden after a second refresh, which shows that the second refresh neither starts a load
		// nor shows progress.
		progress.setVisibility(View.GONE);
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		assertEquals(View.GONE, progress.getVisibility());
		// Showing it again lets settle wait for the running load to end and hide it.
		progress.setVisibility(View.VISIBLE);
		settle(activity);
		assertEquals("Alice", card(activity, R.id.card_account).get(0));
	}

	@Test
	public void aResultWithRequest111LoadsAgain() throws Exception
	{
		MainActivity activity = start();
		storeLogin("alice", "wonderland");
		// Request code 111 delivered straight to the fragment starts a load, shown at once by the
		// visible progress view.
		activity.getSupportFragmentManager().findFragmentById(android.R.id.content).onActivityResult(111, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
		settle(activity);
		assertEquals("Alice", card(activity, R.id.card_account).get(0));
	}

	@Test
	public void searchShowsAfterTheLoadAndOpensTheSearchScreen() throws Exception
	{
		MainActivity activity = start();
		app.getApplicationInfo().targetSdkVersion = 28;
		MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search);
		assertTrue(search.isVisible());
		assertEquals(R.drawable.ic_search_white_24dp, shadowOf(search.getIcon()).getCreatedFromResId());
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("cards", true);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumSearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(7, intent.getLongExtra("ARG_MODULE_ID", 0));
		assertEquals("cards", intent.getStringExtra("ARG_SEARCH_QUERY"));
		assertFalse(search.isActionViewExpanded());
	}

	@Test
	public void searchShowsOnceTheUserSignsInWhereTheForumDoesNotAllowItWithIconsForTheActionBar() throws Exception
	{
		data.setProperty("searchEnabled", "0");
		MainActivity activity = start();
		// With searchEnabled off and no user the item is hidden; after signing in and refreshing
		// it must show.
		assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).isVisible());

		storeLogin("alice", "wonderland");
		// #FFEB3B has a weighted brightness of about 221, a light colour, so the icon expected
		// after the reload is the black variant.
		app.configManager.config.ActionBarBgColor = "#FFEB3B";
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		settle(activity);
		MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search);
		assertTrue(search.isVisible());
		assertEquals(R.drawable.ic_search_black_24dp, shadowOf(search.getIcon()).getCreatedFromResId());
	}
}
