package com.welvivel.sportstimerfree.zmlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A digital read-out: the text it shows is drawn over its format, a string of "8"s the size of
 * what it shows (all segments), in the same colour but dimmed, as on an LCD.
 */
public class DigitalDisplay extends TextView {

	private String mFormat = "";
	private boolean mShowUnlit;
	private int mSizePercent = 100;
	private int mColour;
	private int mUnlitAlpha = 30;
	private final Paint mUnlitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DigitalDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
	}

	/**
	 * @param showUnlit whether the unlit segments (the format) are drawn behind the text
	 * @param typeface the digital face, such as four.ttf from the assets
	 * @param sizePercent how much of the view's width the format may fill, in percent
	 * @param glow whether the lit text glows in its own colour
	 * @param colour the colour of the lit segments
	 * @param format "8"s and separators as wide as the longest text shown, such as "88:88"
	 */
	public void ConfigureDisplay(boolean showUnlit, Typeface typeface, int sizePercent, boolean glow, int colour, String format) {
		mShowUnlit = showUnlit;
		mSizePercent = sizePercent;
		mColour = colour;
		mFormat = format;
		setTypeface(typeface);
		mUnlitPaint.setTypeface(typeface);
		setTextColor(colour);
		setShadowLayer(glow ? 8 : 0, 0, 0, colour);
		fitText(getWidth(), getHeight());
	}

	/**
	 * @param brightness 0 to 1, the opacity of the lit segments
	 * @param unlitAlpha 0 to 255, the opacity of the unlit segments
	 */
	public void SetBrightness(float brightness, int unlitAlpha) {
		mUnlitAlpha = unlitAlpha;
		setTextColor((mColour & 0x00FFFFFF) | (Math.round(brightness * 255) << 24));
		invalidate();
	}

	public void UpdateDisplay(String text) {
		setText(text);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitText(w, h);
	}

	/** The largest text size at which the format fits the share of the width and the height. */
	private void fitText(int w, int h) {
		if (w == 0 || h == 0 || mFormat.length() == 0) {
			return;
		}
		mUnlitPaint.setTextSize(100);
		float size = Math.min(100 * w * mSizePercent / 100f / mUnlitPaint.measureText(mFormat), h * 0.8f);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mUnlitPaint.setTextSize(size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mShowUnlit && mFormat.length() > 0) {
			mUnlitPaint.setColor((mColour & 0x00FFFFFF) | (mUnlitAlpha << 24));
			String lit = getText().toString();
			// Drawn right-aligned with the text, so each segment sits behind its digit.
			float right = (getWidth() + getPaint().measureText(lit)) / 2;
			float x = right - mUnlitPaint.measureText(mFormat);
			canvas.drawText(mFormat, x, getBaseline(), mUnlitPaint);
		}
		super.onDraw(canvas);
	}
}
