package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The forum's search results for ARG_SEARCH_QUERY for the ARG_MODULE_ID module: a plain screen in this app.
 */
public final class ForumSearchActivity extends AppCompatActivity
{
}
