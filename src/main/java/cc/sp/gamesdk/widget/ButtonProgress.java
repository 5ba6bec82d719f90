/*
 * Draws a flat progress bar with a line of text over it, as one custom View. Setters store the
 * colors, progress, max and text under the object lock, then call postInvalidate. onDraw reads
 * these values to paint the background, the filled part and the label. In percentage mode the
 * label is rebuilt from progress and max on every draw, and setText turns that mode off.
 */
package cc.sp.gamesdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ButtonProgress extends View {

	private Paint mMaxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int mMaxColor;

	private int mProgressColor;
	private int mTextColor;

	private long mProgress;

	/**
	 * Progress is drawn as a share of this value, which is 100 by default.
	 */
	private long mMax = 100;
	private boolean mShowPercentage;
	private String mText = "";

	public ButtonProgress(Context context) {
		super(context);
		init(context, null);
	}

	public ButtonProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ButtonProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// In a layout editor preview init returns early, so the colors keep their zero defaults
		// and the text stays empty.
		if (isInEditMode()) {
			return;
		}
		mMaxColor = Color.parseColor("#C7C7C7");
		mProgressColor = Color.parseColor("#FFCC00");
		mTextColor = Color.parseColor("#FFFFFF");
		mText = "下载";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mMaxPaint.setColor(mMaxColor);
		mProgressPaint.setColor(mProgressColor);
		mTextPaint.setColor(mTextColor);

		int progressnowY = getHeight() - getPaddingTop() - getPaddingBottom();
		int progressnowX = getWidth() - getPaddingLeft() - getPaddingRight();
		// At zero progress the whole bar is painted in the progress color instead of the max
		// color.
		if (mProgress == 0) {
			canvas.drawRect(0, 0, progressnowX, progressnowY, mProgressPaint);
		} else {

			canvas.drawRect(0, 0, progressnowX, progressnowY, mMaxPaint);
		}
		// Example: progress 25, max 100 and an inner width of 200 give a filled width of 0.25 *
		// 200 = 50.
		canvas.drawRect(0, 0, (float) mProgress / mMax * progressnowX,
				progressnowY, mProgressPaint);

		float x = getPaddingLeft()
				+ (getWidth() - getPaddingLeft() - getPaddingRight()) / 2.0f;

		// Text size is half the full view height, padding included.
		mTextPaint.setTextSize(getHeight() / 2);
		// The cast truncates toward zero, so progress 999 of 1000 shows 99%.
		int percentage = (int) ((float) mProgress / mMax * 100f);
		if (mShowPercentage) {
			mText = percentage + "%";
		}

		float textWidth = mTextPaint.measureText(mText);
		Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
		int fontTotalHeight = (int) Math.ceil(fontMetrics.descent
				- fontMetrics.top);

		// The text is centred on x. The baseline sits ceil(descent - top) below the top edge.
		canvas.drawText(mText, x - textWidth / 2.0f, fontTotalHeight, mTextPaint);

	}

	public synchronized void showPercentage() {
		// Takes effect on the next redraw, because no invalidate is posted here.
		this.mShowPercentage = true;
	}

	public synchronized int getMaxColor() {
		return mMaxColor;
	}

	/**
	 * Sets the max progress color
	 * 
	 * @param mMaxColor
	 *            max progress color
	 */
	public synchronized void setMaxColor(int mMaxColor) {
		this.mMaxColor = mMaxColor;
		postInvalidate();
	}

	public synchronized int getProgressColor() {
		return mProgressColor;
	}

	/**
	 * Sets the progress progress color
	 * 
	 * @param mProgressColor
	 *            progress color
	 */
	public synchronized void setProgressColor(int mProgressColor) {
		this.mProgressColor = mProgressColor;
		postInvalidate();
	}

	public synchronized int getTextColor() {
		return mTextColor;
	}

	public synchronized void setTextColor(int mTextColor) {
		this.mTextColor = mTextColor;
		postInvalidate();
	}

	/**
	 * @return the current progress ( from 0 to {@link #getMax()} )
	 */
	public synchronized long getProgress() {
		return mProgress;
	}

	/**
	 * Sets the current progress
	 * 
	 * @param mProgress
	 *            the progress
	 */
	public synchronized void setProgress(long mProgress) {
		this.mProgress = mProgress;
		postInvalidate();
	}

	/**
	 * @return the maximum progress
	 */
	public synchronized long getMax() {
		return mMax;
	}

	/**
	 * Sets the maximum progress
	 * 
	 * @param mMax
	 *            the maximum progress amount
	 */
	public synchronized void setMax(long mMax) {
		this.mMax = mMax;
		postInvalidate();
	}

	public synchronized String getText() {
		return mText;
	}

	public synchronized void setText(String text) {
		// Turning percentage mode off keeps onDraw from overwriting the new text.
		this.mShowPercentage = false;
		this.mText = text;
		postInvalidate();
	}

	/**
	 * Sets progress back to zero and restores the same progress color that init sets.
	 */
	public void reset() {
		setProgress(0);
		setProgressColor(Color.parseColor("#FFCC00"));
	}

}
