package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the card library's card header: its layout, its title, and
 * setupInnerViewElements(View), which binds the inflated layout.
 */
public class CardHeader
{
	public final int innerLayout;
	public String mTitle;

	/**
	 * The context is ignored in this stub, whereas the library's header keeps it.
	 */
	public CardHeader(Context context, int innerLayout)
	{
		this.innerLayout = innerLayout;
	}

	public void setupInnerViewElements(View view)
	{
	}
}
