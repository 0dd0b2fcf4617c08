/*
 * Checks a login and password against the forum server off the main thread. A click reads both
 * fields and starts a SignInTask, whose doInBackground calls ForumService.signIn; that call also
 * keeps the new session in the app-wide service. onPostExecute then either stores the credentials
 * for the ARG_MODULE_ID account and finishes, or shows the sign_in_failed toast and leaves the
 * screen open.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

import descargar.whatsapp.para.tablet.R;

/**
 * Signs in on the forum server with a login and password. On success it keeps them in the
 * credential store for the ARG_MODULE_ID account and finishes with RESULT_OK; when refused, it
 * stays and says so.
 */
public final class ForumSignInActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_sign_in);
		findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The fields are read on the main thread at click time, and each click queues its
				// own task on BackgroundTask's single thread.
				new SignInTask(getFieldText(R.id.login), getFieldText(R.id.password)).execute();
			}
		});
	}

	private String getFieldText(int id)
	{
		return ((EditText) findViewById(id)).getText().toString();
	}

	private final class SignInTask extends BackgroundTask
	{
		private final String login;
		private final String password;
		private final ApplicationContext appContext = (ApplicationContext) getApplicationContext();

		SignInTask(String login, String password)
		{
			this.login = login;
			this.password = password;
		}

		@Override
		protected Object doInBackground()
		{
			try
			{
				return appContext.forumService.signIn(login, password);
			}
			catch (Exception ex)
			{
				ErrorLogger.log(ex);
				// Network and JSON failures are logged and reported as a refusal, so the Boolean
				// cast in onPostExecute always gets a Boolean.
				return false;
			}
		}

		@Override
		protected void onPostExecute(Object result)
		{
			if ((Boolean) result)
			{
				// Without an ARG_MODULE_ID extra the id falls back to 0, and getAccount creates a
				// new account for it.
				ForumAccount account = appContext.forumService.getAccount(getIntent().getLongExtra("ARG_MODULE_ID", 0));
				appContext.credentialStore.setLogin(account, login);
				appContext.credentialStore.setPassword(account, password);
				setResult(RESULT_OK);
				finish();
			}
			else
			{
				Toast.makeText(ForumSignInActivity.this, R.string.sign_in_failed, Toast.LENGTH_LONG).show();
			}
		}
	}
}
