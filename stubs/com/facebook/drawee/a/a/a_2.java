package com.facebook.drawee.a.a;

/**
 * Stand-in for the image library's entry point, under the shrunk names that the app calls:
 * a.b() gives a new controller builder.
 */
public final class a_2
{
	public static final a_2 a = new a_2();

	public c_2 b()
	{
		return new c_2();
	}
}
