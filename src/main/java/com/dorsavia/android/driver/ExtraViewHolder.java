package com.dorsavia.android.driver;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/** 
 *  view holder for an extra list item
 */
class ExtraViewHolder 
{
	/** main view */
	public View rootView;
	
	/** displays the name */
	public TextView nameView;
	
	/** displays the amount */
	public TextView valueView;
	
	/** delete button */
	public ImageButton deleteButton;
}
