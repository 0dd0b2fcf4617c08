package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * A user's profile (ARG_USER_NAME, ARG_USER_ID) for the ARG_MODULE_ID module: a plain screen in this app.
 */
public final class ForumProfileActivity extends AppCompatActivity
{
}
