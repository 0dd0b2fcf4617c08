package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

/**
 * Stand-in for the card library's card with a list. init() builds the card: its header from
 * initCardHeader(), then initCard(), then its rows from initChildren(). getChildLayoutId() is the
 * row layout and setupChildView(ListObject, View) binds one row; CardViewNative shows the card.
 */
public abstract class CardWithList extends Card
{
	public CardHeader header;
	public List<ListObject> rows;

	public CardWithList(Context context)
	{
		super(context);
	}

	protected abstract CardHeader initCardHeader();

	protected abstract void initCard();

	protected abstract List<ListObject> initChildren();

	public abstract int getChildLayoutId();

	public abstract View setupChildView(ListObject item, View view);

	public void init()
	{
		header = initCardHeader();
		initCard();
		rows = initChildren();
	}

	public interface ListObject
	{
	}

	public interface OnItemClickListener
	{
		void onItemClick(ListObject item);
	}

	public static class DefaultListObject implements ListObject
	{
		public OnItemClickListener listener;

		/**
		 * The card argument is ignored in this stub, whereas the library's list object keeps it as
		 * its parent card.
		 */
		public DefaultListObject(Card card)
		{
		}

		public void setOnItemClickListener(OnItemClickListener listener)
		{
			this.listener = listener;
		}
	}
}
