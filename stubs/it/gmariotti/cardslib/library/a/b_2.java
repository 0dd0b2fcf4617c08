package it.gmariotti.cardslib.library.a;

import android.content.Context;

/**
 * Stand-in for the card library's base card, under the shrunk name that the app calls: it holds
 * the card's context, v.
 */
public class b_2
{
	protected Context v;

	public b_2(Context context)
	{
		v = context;
	}

	/**
	 * Whether the card can be swiped away; this stand-in never swipes a card, so there is nothing
	 * to change.
	 */
	public void a(boolean swipeable)
	{
	}
}
