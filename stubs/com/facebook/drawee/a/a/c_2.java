package com.facebook.drawee.a.a;

import android.net.Uri;

/**
 * Stand-in for the image library's controller builder, under the shrunk name that the app calls.
 * The controller that c() builds is the builder itself, naming the image to show; when the old
 * controller already names that image, c() gives it back, so the view doesn't load it again.
 */
public final class c_2
{
	public Uri uri;
	private c_2 oldController;

	public c_2 a(Uri request)
	{
		uri = request;
		return this;
	}

	/**
	 * Whether animated images play by themselves; this stand-in shows still images only.
	 */
	public c_2 a(boolean autoPlayAnimations)
	{
		return this;
	}

	public c_2 a(c_2 oldController)
	{
		this.oldController = oldController;
		return this;
	}

	public c_2 c()
	{
		return oldController != null && oldController.uri.equals(uri) ? oldController : this;
	}
}
