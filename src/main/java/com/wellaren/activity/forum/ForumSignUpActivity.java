package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The forum's sign-up screen for the ARG_MODULE_ID module: a plain screen in this app.
 */
public final class ForumSignUpActivity extends AppCompatActivity
{
}
