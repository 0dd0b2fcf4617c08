package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

/**
 * Stand-in for the card library's card with a list, under the shrunk names that the app calls.
 * w() builds the card: its header from a(), then b(), then its rows from c(). d() is the row
 * layout and a(ListObject, View) binds one row; CardViewNative shows the card.
 */
public abstract class CardWithList extends b_2
{
	public i header;
	public List<ListObject> rows;

	public CardWithList(Context context)
	{
		super(context);
	}

	protected abstract i a();

	protected abstract void b();

	protected abstract List<ListObject> c();

	public abstract int d();

	public abstract View a(ListObject item, View view);

	public void w()
	{
		header = a();
		b();
		rows = c();
	}

	public interface ListObject
	{
	}

	public interface OnItemClickListener
	{
		void a(ListObject item);
	}

	public static class DefaultListObject implements ListObject
	{
		public OnItemClickListener listener;

		public DefaultListObject(b_2 card)
		{
		}

		public void a(OnItemClickListener listener)
		{
			this.listener = listener;
		}
	}
}
