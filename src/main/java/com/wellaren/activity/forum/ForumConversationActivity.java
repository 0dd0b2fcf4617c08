package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The forum's conversations for the ARG_MODULE_ID module: a plain screen in this app.
 */
public final class ForumConversationActivity extends AppCompatActivity
{
}
