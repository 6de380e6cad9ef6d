/*
 * A RadioButton that can draw a red count badge near its top, right of its horizontal centre.
 * setTipVisibility stores the flag and count and redraws. setRedPointGone clears only the flag and
 * keeps the count. onDraw adds the badge over the normal button only when the flag is on and the
 * count is positive.
 */
package com.dalrazo.app.sales.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.dalrazo.app.sales.utils.Utility;

public class RedPointRadioButton extends RadioButton{

	private boolean tipVisibility;
	private int count;

	public RedPointRadioButton(Context context) {
		super(context);
	}

	public RedPointRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tipVisibility && count > 0) {
			int width = getMeasuredWidth();
			int cx = Utility.dpToPx(10.0f);
			int cy = Utility.dpToPx(10.0f);
			int radius = Utility.dpToPx(7.5f);
			Paint paint = new Paint();
			paint.setColor(Color.RED);
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// The badge is centred 10 dp right of the middle and 10 dp from the top, with a 7.5 dp
			// radius.
			canvas.drawCircle(width/2+cx, cy, radius, paint);

			// 文字大小
			int textSize = Utility.dpToPx(10.0f);
			String drawStr = count + "";
			// Counts 1-9 use 10 dp text, 10-99 use 8 dp, and 100 or more show "99+" at 7 dp.
			if (count > 9) {
				textSize = Utility.dpToPx(8.0f);
			}
			if (count > 99) {
				drawStr = "99+";
				textSize = Utility.dpToPx(7.0f);
			}
			paint.setColor(Color.WHITE);
			paint.setTextSize(textSize);
			// This is the full text width, and half of it is subtracted below to centre the text
			// horizontally.
			int centeringOffset = (int) paint.measureText(drawStr);
			// The baseline sits a third of the text size below the circle's centre so the digits
			// fall around it.
			canvas.drawText(drawStr, width/2+cx - centeringOffset / 2, textSize / 3 + cy, paint);
		}
	}

	public void setTipVisibility(boolean tipVisibility,int count) {
		this.tipVisibility = tipVisibility;
		this.count = count;
		invalidate();
	}

	public void setRedPointGone() {
		this.tipVisibility = false;
		invalidate();
	}


}
