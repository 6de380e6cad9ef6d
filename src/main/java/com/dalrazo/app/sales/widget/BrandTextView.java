/*
 * A TextView whose constructors each finish by applying the typeface from FontUtils.loadTypeface,
 * so it replaces any typeface the superclass set from attributes or style.
 */
package com.dalrazo.app.sales.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalrazo.app.sales.utils.FontUtils;

public class BrandTextView extends TextView{
	public BrandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setTypeface();
	}

	public BrandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface();
	}

	public BrandTextView(Context context) {
		super(context);
		setTypeface();
	}

	/**
	 * Can be called again later to reload the typeface from the view's context.
	 */
	public void setTypeface() {
		super.setTypeface(FontUtils.loadTypeface(getContext()));
	}
}
