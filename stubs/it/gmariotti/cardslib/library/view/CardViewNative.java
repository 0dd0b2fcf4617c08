package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.prototypes.CardWithList;

/**
 * Stand-in for the card library's card view: shows a card as its header's layout and one row a
 * list object, each made by the card's own methods. A click on a row goes to the listener that
 * the row was given.
 */
public class CardViewNative extends LinearLayout
{
	private CardWithList card;

	public CardViewNative(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public CardWithList getCard()
	{
		return card;
	}

	public void setCard(CardWithList card)
	{
		this.card = card;
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View header = inflater.inflate(card.header.innerLayout, this, false);
		card.header.setupInnerViewElements(header);
		addView(header);
		for (final CardWithList.ListObject row : card.rows)
		{
			View rowView = card.setupChildView(row, inflater.inflate(card.getChildLayoutId(), this, false));
			rowView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					((CardWithList.DefaultListObject) row).listener.onItemClick(row);
				}
			});
			addView(rowView);
		}
	}

	/**
	 * Shows another card in place of the one shown.
	 */
	public void replaceCard(CardWithList card)
	{
		setCard(card);
	}
}
