/*
 * Draws a circular progress ring: a full translucent track circle, with an orange arc over it that
 * sweeps clockwise from the top in proportion to progress / max. onMeasure caches the measured
 * size. onDraw fits the largest circle the padded area allows and places it at that area's
 * top-left corner. setProgress and setRoundWidth only store their values and invalidate, so the
 * next draw uses them. The colors are fixed in init.
 */
package com.dalrazo.app.sales.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class ProgressView extends View{
	
	/**
	 * Padding is captured in init and again on every draw, so a later setPadding is reflected.
	 */
	private int paddingLeft, paddingRight, paddingTop, paddingBottom;
	
	/**
	 * 画笔对象
	 */
	private Paint paint;
	private Path path;
	
	/**
	 * 圆环的颜色
	 */
	private int roundColor;
	
	/**
	 * 圆环进度的颜色
	 */
	private int roundProgressColor;
	
	/**
	 * 圆环的宽度
	 */
	private float roundWidth = 25;
	private float roundProgressWidth = 12;
	
	/**
	 * 最大进度
	 */
	private int max = 100;
	
	/**
	 * 当前进度
	 */
	private int progress;
	/**
	 * These are set in onMeasure and read in onDraw, which depends on a measure pass having run
	 * first.
	 */
	private int width, height;
	private int circleWidth;
	private int circleHeight;
	private int diameter;
	private int progressRadius;
	
	public ProgressView(Context context) {
		super(context);
		init();
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Both values are Paint stroke widths in pixels: the first is the track ring's width and the
	 * second is the progress arc's width.
	 */
	public void setRoundWidth(float roundWidth, float roundProgressWidth) {
		this.roundWidth = roundWidth;
		this.roundProgressWidth = roundProgressWidth;
		invalidate();
	}
	
	private void init() {
		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();
		paddingTop = getPaddingTop();
		paddingBottom = getPaddingBottom();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);  //抗锯齿
		
		roundColor = Color.parseColor("#e5ffffff");  //圆环的颜色
		roundProgressColor = Color.parseColor("#e5ff6600"); //圆环进度的颜色
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();
		paddingTop = getPaddingTop();
		paddingBottom = getPaddingBottom();
		
		circleWidth = width-paddingLeft-paddingRight;
		circleHeight = height-paddingTop-paddingBottom;
		// The circle fits the smaller side. With 300 x 200 and no padding, the diameter is 200 and
		// the circle sits in the left 200 px.
		diameter = Math.min(circleWidth, circleHeight);

		/**
		 * 画最外层的大圆环
		 */
		int centre = diameter/2; //获取圆心的x坐标
		// The radius is inset by half the stroke so the ring stays inside the diameter. For
		// example, a diameter of 200 with a width of 25 gives 100 - 12.5 = 87.5, which is
		// truncated to 87.
		int radius = (int) (centre - roundWidth/2); //圆环的半径
		paint.setColor(roundColor); //设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); //设置空心
		paint.setStrokeWidth(roundWidth); //设置圆环的宽度
		paint.setAntiAlias(true);  //消除锯齿
		canvas.drawCircle(paddingLeft + centre, paddingTop + centre, radius, paint); //画出圆环
		Log.e("log", ""+centre);
		/**
		 * 画圆弧 ，画圆环的进度
		 */
		
		path = new Path();

		RectF oval = new RectF(paddingLeft + centre - radius, paddingTop + centre - radius, paddingLeft + centre + radius, paddingTop + centre + radius); //用于定义的圆弧的形状和大小的界限
		path.addArc(oval, -90, 180);
		
		paint.setStrokeWidth(0); //设置圆环的宽度
		paint.setColor(Color.WHITE); //设置进度的颜色
		
		// With the defaults 25 and 12, this is 87 + 13/8 = 88.625, truncated to 88, so the thinner
		// arc sits slightly outside the track's centre line.
		progressRadius = (int) (radius + (roundWidth-roundProgressWidth)/8);
		paint.setStrokeWidth(roundProgressWidth);
		paint.setColor(roundProgressColor); //设置进度的颜色
		RectF oval2 = new RectF(paddingLeft + centre - progressRadius, paddingTop + centre - progressRadius, paddingLeft + centre + progressRadius, paddingTop + centre + progressRadius); //用于定义的圆弧的形状和大小的界限
		paint.setStyle(Paint.Style.STROKE); //设置空心
		
		// The start angle -90 is the top of the circle. The multiplication comes before the
		// integer division, so progress 25 of 100 sweeps 90 degrees and progress 1 sweeps 3
		// degrees.
		canvas.drawArc(oval2, -90 , 360 * progress / max, false, paint);  //根据进度画圆弧
	}
	
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}



}
