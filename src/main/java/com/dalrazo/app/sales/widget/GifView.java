/*
 * Plays a Movie by time rather than by frame count: each draw picks the frame for the time since
 * the first draw, wraps it by the movie's duration, and invalidates to schedule the next draw.
 */
package com.dalrazo.app.sales.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {

	/** 图片movie */
	private Movie movie;
	/** 开始播放时间 */
	private long movieStart;

	@Override
	protected void onDraw(Canvas canvas) {
		long curTime = SystemClock.uptimeMillis();
		// Zero means not started, so the clock starts on the first draw, even if no movie is set
		// yet.
		if (movieStart == 0) { // 第一次播放
			movieStart = curTime;
		}
		if (movie != null)
		{
			int duration = movie.duration();
			// For example, a duration of 1000 ms and 2350 ms elapsed give 350 ms into the loop.
			int relTime = (int) ((curTime - movieStart) % duration);
			movie.setTime(relTime);
			movie.draw(canvas, 0, 0);
			this.invalidate();
		}
		super.onDraw(canvas);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
