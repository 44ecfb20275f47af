// Stand-in for the SeekArc knob widget library: a plain arc-shaped seek bar View written from
// the app's callers (setters, change listener, drawing and touch handling only).
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An arc seek bar. Angles are in degrees, 0 is 12 o'clock (the top) and they grow clockwise.
 * The arc begins at the start angle and covers the sweep angle; progress 0..max maps linearly
 * onto that sweep. Drawing and touch both use the centre of the padded content area.
 */
public class SeekArc extends View {

	public interface OnSeekArcChangeListener {
		void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

		void onStartTrackingTouch(SeekArc seekArc);

		void onStopTrackingTouch(SeekArc seekArc);
	}

	private int mStartAngle = 0;
	private int mSweepAngle = 360;
	private int mMax = 100;
	private int mProgress = 0;
	private OnSeekArcChangeListener mListener;

	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArcRect = new RectF();

	public SeekArc(Context context) {
		this(context, null);
	}

	public SeekArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mArcPaint.setColor(Color.LTGRAY);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeWidth(2 * density);
		mProgressPaint.setColor(0xFF33B5E5);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(4 * density);
	}

	public void setSweepAngle(int sweepAngle) {
		mSweepAngle = Math.max(0, Math.min(360, sweepAngle));
		invalidate();
	}

	public void setStartAngle(int startAngle) {
		mStartAngle = ((startAngle % 360) + 360) % 360;
		invalidate();
	}

	public void setMax(int max) {
		mMax = Math.max(0, max);
		if (mProgress > mMax) {
			mProgress = mMax;
		}
		invalidate();
	}

	public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
		mListener = listener;
	}

	/** Fills mArcRect with the largest square inside the padding, inset by half a stroke. */
	private void computeArcRect() {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float size = Math.max(0f, Math.min(right - left, bottom - top));
		float cx = (left + right) / 2f;
		float cy = (top + bottom) / 2f;
		float radius = Math.max(0f, size / 2f - mProgressPaint.getStrokeWidth() / 2f);
		mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		computeArcRect();
		// Canvas.drawArc counts from 3 o'clock; this view counts from 12 o'clock.
		float start = mStartAngle - 90;
		canvas.drawArc(mArcRect, start, mSweepAngle, false, mArcPaint);
		if (mMax > 0 && mProgress > 0) {
			float sweep = (float) mSweepAngle * mProgress / mMax;
			canvas.drawArc(mArcRect, start, sweep, false, mProgressPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			updateFromTouch(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			updateFromTouch(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			updateFromTouch(event.getX(), event.getY());
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/** Maps a touch point (view-local coordinates) onto the sweep; touches in the gap are ignored. */
	private void updateFromTouch(float x, float y) {
		computeArcRect();
		float dx = x - mArcRect.centerX();
		float dy = y - mArcRect.centerY();
		if (dx == 0f && dy == 0f) {
			return;
		}
		// Clockwise from 12 o'clock (screen y grows downwards).
		double angle = Math.toDegrees(Math.atan2(dx, -dy));
		double fromStart = ((angle - mStartAngle) % 360 + 360) % 360;
		if (mSweepAngle <= 0 || fromStart > mSweepAngle) {
			return;
		}
		mProgress = (int) Math.round(fromStart / mSweepAngle * mMax);
		if (mListener != null) {
			mListener.onProgressChanged(this, mProgress, true);
		}
		invalidate();
	}
}
