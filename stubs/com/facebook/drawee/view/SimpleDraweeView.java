package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.drawee.a.a.c_2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the image library's image view: shows the drawable resource that its controller
 * names, or loads the http image off the main thread and shows it. A failed load is logged.
 */
public class SimpleDraweeView extends ImageView
{
	private c_2 controller;

	public SimpleDraweeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public c_2 getController()
	{
		return controller;
	}

	public void setController(final c_2 controller)
	{
		if (controller == this.controller)
		{
			return;
		}
		this.controller = controller;
		if ("res".equals(controller.uri.getScheme()))
		{
			setImageResource(Integer.parseInt(controller.uri.getLastPathSegment()));
			return;
		}
		setImageDrawable(null);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try (InputStream in = new URL(controller.uri.toString()).openStream())
				{
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					post(new Runnable()
					{
						@Override
						public void run()
						{
							if (SimpleDraweeView.this.controller == controller)
							{
								setImageBitmap(bitmap);
							}
						}
					});
				}
				catch (IOException ex)
				{
					Log.w("SimpleDraweeView", "Can't load " + controller.uri, ex);
				}
			}
		}).start();
	}
}
