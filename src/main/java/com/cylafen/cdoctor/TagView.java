/*
 * A CheckBox whose default look comes from the theme's TagStyle attribute.
 */
package com.cylafen.cdoctor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class TagView extends CheckBox {

	public TagView(Context context, AttributeSet attrs)
	{
		super(context, attrs, R.attr.TagStyle);
	}
}
