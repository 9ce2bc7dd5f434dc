package com.km.christmasframes.frames;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns touches on a StickerViewPath into moves of its objects: one finger drags the topmost object
 * under it, two fingers also scale and rotate it. A double tap on an object goes to the view's
 * TapListener.
 */
public class CustomTouchPath {

	/**
	 * The centre of the fingers on the view, and for two fingers how far apart they are.
	 */
	public static class PointInfo {
		float x, y, spanX, spanY, angle;
		int count;
		long time;

		void set(MotionEvent event) {
			// A finger being lifted is left out, so the rest keep their place.
			int up = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event
					.getActionIndex() : -1;
			float[] xs = new float[2], ys = new float[2];
			count = 0;
			for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
				if (i != up) {
					xs[count] = event.getX(i);
					ys[count] = event.getY(i);
					count++;
				}
			}
			x = count == 2 ? (xs[0] + xs[1]) / 2 : xs[0];
			y = count == 2 ? (ys[0] + ys[1]) / 2 : ys[0];
			spanX = Math.abs(xs[1] - xs[0]);
			spanY = Math.abs(ys[1] - ys[0]);
			angle = (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]);
			time = event.getEventTime();
		}

		float span() {
			return (float) Math.hypot(spanX, spanY);
		}
	}

	private StickerViewPath mView;
	private Object mObject;
	private ImageObjectPath.PositionAndScale mStartPos;
	private PointInfo mStart = new PointInfo();
	private PointInfo mCurrent = new PointInfo();
	private PointInfo mLastUp;

	public CustomTouchPath(StickerViewPath view) {
		mView = view;
	}

	public boolean onTouchEvent(MotionEvent event) {
		mCurrent = new PointInfo();
		mCurrent.set(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mObject = mView.getObjectAt(mCurrent.x, mCurrent.y);
			if (mLastUp != null && isDoubleTap(mLastUp, mCurrent)) {
				mLastUp = null;
				mView.onDoubleTap(mObject, mCurrent);
				mObject = null;
				return true;
			}
			anchor();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// The finger count changed: start measuring again from here.
			anchor();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mObject != null) {
				mView.setPos(mObject, newPosition());
			}
			break;
		case MotionEvent.ACTION_UP:
			mLastUp = mCurrent;
			mObject = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			mObject = null;
			break;
		}
		return true;
	}

	private boolean isDoubleTap(PointInfo up, PointInfo down) {
		int slop = ViewConfiguration.get(mView.getContext())
				.getScaledDoubleTapSlop();
		return down.time - up.time <= ViewConfiguration.getDoubleTapTimeout()
				&& Math.hypot(down.x - up.x, down.y - up.y) <= slop;
	}

	private void anchor() {
		mStart = mCurrent;
		mStartPos = mObject == null ? null : mView
				.getPositionAndScaleObj(mObject);
	}

	private ImageObjectPath.PositionAndScale newPosition() {
		ImageObjectPath.PositionAndScale p = mStartPos;
		float x = p.getXOff() + mCurrent.x - mStart.x;
		float y = p.getYOff() + mCurrent.y - mStart.y;
		if (mCurrent.count < 2 || mStart.count < 2) {
			return new ImageObjectPath.PositionAndScale(x, y, p.getScale(),
					p.getScaleX(), p.getScaleY(), p.getAngle());
		}
		return new ImageObjectPath.PositionAndScale(x, y, p.getScale()
				* mCurrent.span() / Math.max(mStart.span(), 1),
				p.getScaleX() * Math.max(mCurrent.spanX, 1) / Math.max(mStart.spanX, 1),
				p.getScaleY() * Math.max(mCurrent.spanY, 1) / Math.max(mStart.spanY, 1),
				p.getAngle() + mCurrent.angle - mStart.angle);
	}
}
