package it.gmariotti.cardslib.library.internal;

import android.content.Context;

/**
 * Stand-in for the card library's base card: it holds the card's context.
 */
public class Card
{
	protected Context mContext;

	public Card(Context context)
	{
		mContext = context;
	}

	/**
	 * Whether the card can be swiped away; this stand-in never swipes a card, so there is nothing
	 * to change.
	 */
	public void setSwipeable(boolean swipeable)
	{
	}
}
