package com.facebook.imagepipeline.l;

import android.net.Uri;

/**
 * Stand-in for the image library's request builder, under the shrunk name that the app calls:
 * a(Uri) or a(drawable resource id) starts a request and a() builds it. A request here is the Uri
 * of its image; a resource is res:///id.
 */
public final class b_2
{
	private final Uri uri;

	private b_2(Uri uri)
	{
		this.uri = uri;
	}

	public static b_2 a(Uri uri)
	{
		return new b_2(uri);
	}

	public static b_2 a(int resId)
	{
		return new b_2(Uri.parse("res:///" + resId));
	}

	public Uri a()
	{
		return uri;
	}
}
