// Stand-in for the ad service's banner view, which no registry here serves: a plain view that
// keeps its place in the layout and shows no ads. Loading, pausing, resuming and
// destroying do nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * This extends View, while the library's AdView is a ViewGroup, so it holds no children.
 */
public class AdView extends View
{
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest)
	{
	}

	public void pause()
	{
	}

	public void resume()
	{
	}

	public void destroy()
	{
	}
}
