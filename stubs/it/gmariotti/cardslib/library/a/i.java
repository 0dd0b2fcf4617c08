package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the card library's card header, under the shrunk name that the app calls: its
 * layout, its title A, and a(View), which binds the inflated layout.
 */
public class i
{
	public final int innerLayout;
	public String A;

	public i(Context context, int innerLayout)
	{
		this.innerLayout = innerLayout;
	}

	public void a(View view)
	{
	}
}
