/*
 * Draws a grey track, a blue fill proportional to progress, and centred percentage text, all with
 * one shared Paint. The colour is switched before each draw call. setProgress stores the value and
 * invalidates, so the next onDraw reflects it.
 */
package com.jalnerix.train.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比文字的进度条. A negative progress means the total is unknown: the bar stays empty and
 * "--" is shown.
 */
public class TextProgressBar extends View {

	private int progress;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 14 sp to pixels, so the text follows the user's font scale.
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress) {
		// Only the upper end is clamped. For example, 150 becomes 100, while -1 is kept as the
		// unknown marker.
		this.progress = Math.min(progress, 100);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height defaults to 1.6 times the text size. At scaledDensity 2, the text is 28 px and
		// the height is 44 px.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (paint.getTextSize() * 1.6f), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(0, 0, w, h, paint);
		paint.setColor(Color.rgb(0x33, 0x99, 0xcc));
		// Negative progress gives a zero-width fill. With w=400 and progress 25, the fill ends at
		// 100 px.
		canvas.drawRect(0, 0, w * Math.max(progress, 0) / 100f, h, paint);
		paint.setColor(Color.BLACK);
		String text = progress < 0 ? "--" : progress + "%";
		// ascent is negative, so this baseline centres the glyphs vertically between top and
		// bottom.
		canvas.drawText(text, w / 2f, (h - paint.ascent() - paint.descent()) / 2f, paint);
	}
}
