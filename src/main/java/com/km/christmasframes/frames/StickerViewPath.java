/*
 * Holds an ordered list of ImageObjectPath and TextObject objects: init queues them and loadImages
 * places them on a path or rect, then hit tests and drawing walk this list under its lock. A touch
 * goes to freehand drawing when that mode is on; otherwise a press on a visible add button goes to
 * the ClickListener, and anything else goes to CustomTouchPath, which calls back getObjectAt,
 * getPositionAndScaleObj, setPos and onDoubleTap. setBitmap reads the view's size, so it only
 * gives useful gaps after layout, and addButtons needs it first because it uses mBitmap and
 * gapRect.
 */
package com.km.christmasframes.frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.christmasframes.pinchtozoom.Drawing;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a frame background fitted into the view, the photos placed in its blocks beneath it, text
 * and freehand strokes above it, and an add-photo button on each empty block.
 */
public class StickerViewPath extends View {

	/**
	 * position is the object's index in the image list at the time of the double tap.
	 */
	public interface TapListener {
		void onDoubleTapListener(Object img, CustomTouchPath.PointInfo touchPoint, int position);
	}

	public interface ClickListener {
		/** choice is the 1-based number of the block whose button was tapped. */
		void onClickListener(int choice);
	}

	/** Bit 2 asks for separate X and Y scaling. */
	public static int mUIMode = 1;

	/** The gaps around the fitted background: left = right, top = bottom. */
	public RectF gapRect = new RectF();
	/**
	 * While true, onDraw leaves out the add buttons.
	 */
	public boolean isSaveClicked;
	public List<Drawing> mDrawingList = new ArrayList<Drawing>();

	/**
	 * Strokes taken off by undo, last undone at the end; a new stroke clears it.
	 */
	private List<Drawing> mRedoList = new ArrayList<Drawing>();
	private ArrayList<Object> mImages = new ArrayList<Object>();
	/**
	 * Objects queued by init until loadImages gives them a path or rect; it is guarded by the same
	 * lock as mImages.
	 */
	private ArrayList<Object> mPending = new ArrayList<Object>();
	private Bitmap mBitmap;
	private Bitmap mFrame;
	private RectF mBitmapRect = new RectF();
	private Bitmap mButton;
	private ArrayList<RectF> mButtonRects = new ArrayList<RectF>();
	/**
	 * Parallel to mButtonRects by index; true hides that button and stops its taps.
	 */
	private ArrayList<Boolean> mButtonRemoved = new ArrayList<Boolean>();
	private TapListener mTapListener;
	private ClickListener mClickListener;
	private CustomTouchPath mTouch = new CustomTouchPath(this);
	private boolean mFreeHand;
	private int mBrushSize = 10;
	private int mDrawColor;

	public StickerViewPath(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTapListener(TapListener listener) {
		mTapListener = listener;
	}

	public void setOnButtonClickListener(ClickListener listener) {
		mClickListener = listener;
	}

	/**
	 * Fits the background into the view, aspect kept and centred, and keeps the gaps around it.
	 */
	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		// Example: a 1080 by 1920 view and a 1000 by 1000 bitmap give scale min(1.08, 1.92) =
		// 1.08, gapX = 0 and gapY = (1920 - 1080) / 2 = 420.
		float scale = Math.min((float) getWidth() / bitmap.getWidth(),
				(float) getHeight() / bitmap.getHeight());
		float gapX = (getWidth() - bitmap.getWidth() * scale) / 2;
		float gapY = (getHeight() - bitmap.getHeight() * scale) / 2;
		gapRect.set(gapX, gapY, gapX, gapY);
		mBitmapRect.set(gapX, gapY, getWidth() - gapX, getHeight() - gapY);
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public Bitmap getFrame() {
		return mFrame;
	}

	/**
	 * Places the button centred on each block centre, mapped from frame pixels to the view.
	 */
	public void addButtons(Bitmap button, Point viewSize, ArrayList<Point> blockCenters) {
		mButton = button;
		mButtonRects.clear();
		mButtonRemoved.clear();
		// Both scales come from the fitted background size; with the example above, scaleX = 1080
		// / 1000 and scaleY = (1920 - 840) / 1000, both 1.08, so a block centre at (500, 500) maps
		// to (540, 960).
		float scaleX = (viewSize.x - gapRect.left * 2) / mBitmap.getWidth();
		float scaleY = (viewSize.y - gapRect.top * 2) / mBitmap.getHeight();
		for (Point center : blockCenters) {
			float x = center.x * scaleX + gapRect.left;
			float y = center.y * scaleY + gapRect.top;
			// The button keeps its own pixel size and is not scaled with the frame.
			mButtonRects.add(new RectF(x - button.getWidth() / 2f, y - button.getHeight() / 2f,
					x + button.getWidth() / 2f, y + button.getHeight() / 2f));
			mButtonRemoved.add(false);
		}
	}

	/**
	 * index is 0-based, while ClickListener receives it plus one.
	 */
	public void removeButton(int index) {
		mButtonRemoved.set(index, true);
	}

	public void addButton(int index) {
		mButtonRemoved.set(index, false);
	}

	public int getNumberOfRectInFrame() {
		return mButtonRects.size();
	}

	public boolean isAddImageButtonRemoved(int index) {
		return mButtonRemoved.get(index);
	}

	/** Queues an ImageObjectPath or TextObject for the next loadImages. */
	public void init(Object object) {
		synchronized (mImages) {
			mPending.add(object);
		}
	}

	/**
	 * Loads the queued objects: a photo at its path's bounds, a text at the rect.
	 */
	public void loadImages(Context context, RectF rect, Path path) {
		// Every pending object gets the same path or rect, so one call places one block's objects.
		synchronized (mImages) {
			for (Object object : mPending) {
				if (object instanceof ImageObjectPath) {
					((ImageObjectPath) object).load(path);
				} else {
					((TextObject) object).load(rect);
				}
				// Appended at the end, so the object is drawn after earlier ones of its kind and
				// found first by getObjectAt.
				mImages.add(object);
			}
			mPending.clear();
		}
	}

	public ArrayList<Object> getImages() {
		return mImages;
	}

	public void delete(Object object) {
		synchronized (mImages) {
			mImages.remove(object);
		}
	}

	public void removeAllImages() {
		synchronized (mImages) {
			mImages.clear();
		}
	}

	/**
	 * For text, the single scale is the mean of its X and Y scales, as
	 * ImageObjectPath.getPositionAndScale does for photos.
	 */
	public ImageObjectPath.PositionAndScale getPositionAndScaleObj(Object object) {
		if (object instanceof ImageObjectPath) {
			return ((ImageObjectPath) object).getPositionAndScale();
		}
		TextObject text = (TextObject) object;
		return new ImageObjectPath.PositionAndScale(text.getCenterX(), text.getCenterY(),
				(text.getScaleX() + text.getScaleY()) / 2, text.getScaleX(),
				text.getScaleY(), text.getAngle());
	}

	/** The topmost object under the point, or null. */
	Object getObjectAt(float x, float y) {
		synchronized (mImages) {
			// Later objects are drawn later, so the search runs from the end and the one on top
			// wins.
			for (int i = mImages.size() - 1; i >= 0; i--) {
				Object object = mImages.get(i);
				if (object instanceof ImageObjectPath ? ((ImageObjectPath) object).containsPoint(x, y)
						: ((TextObject) object).containsPoint(x, y)) {
					return object;
				}
			}
		}
		return null;
	}

	void setPos(Object object, ImageObjectPath.PositionAndScale pos) {
		if (object instanceof ImageObjectPath) {
			((ImageObjectPath) object).setPos(pos);
		} else {
			((TextObject) object).setPos(pos);
		}
		invalidate();
	}

	void onDoubleTap(Object object, CustomTouchPath.PointInfo point) {
		if (object != null && mTapListener != null) {
			// A double tap on empty space gives a null object and is not passed on.
			mTapListener.onDoubleTapListener(object, point, mImages.indexOf(object));
		}
	}

	public void setFreHandDrawMode(boolean freeHand) {
		mFreeHand = freeHand;
	}

	public void setBrushSize(int size) {
		mBrushSize = size;
	}

	public void setDrawColor(int color) {
		mDrawColor = color;
	}

	public void onClickUndo() {
		if (!mDrawingList.isEmpty()) {
			// Undo moves the last stroke to the redo list, and redo moves them back in reverse
			// order.
			mRedoList.add(mDrawingList.remove(mDrawingList.size() - 1));
			invalidate();
		}
	}

	public void onClickRedo() {
		if (!mRedoList.isEmpty()) {
			mDrawingList.add(mRedoList.remove(mRedoList.size() - 1));
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In freehand mode every touch makes a stroke, so buttons and objects can't be touched.
		if (mFreeHand) {
			return draw(event);
		}
		// Only the press is checked; a press on a visible button is consumed before
		// CustomTouchPath sees it.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			for (int i = 0; i < mButtonRects.size(); i++) {
				if (!mButtonRemoved.get(i) && mButtonRects.get(i).contains(event.getX(), event.getY())) {
					if (mClickListener != null) {
						mClickListener.onClickListener(i + 1);
					}
					return true;
				}
			}
		}
		return mTouch.onTouchEvent(event);
	}

	private boolean draw(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Each stroke gets its own Paint with the current brush size and colour, so later
			// changes leave earlier strokes as they were.
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeWidth(mBrushSize);
			paint.setColor(mDrawColor);
			Path path = new Path();
			path.moveTo(x, y);
			mDrawingList.add(new Drawing(path, paint));
			// Starting a new stroke makes the undone strokes unreachable by redo.
			mRedoList.clear();
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (!mDrawingList.isEmpty()) {
				// The lift also adds its point, so the stroke ends where the finger left.
				mDrawingList.get(mDrawingList.size() - 1).getPath().lineTo(x, y);
			}
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Photos are drawn first and the background over them, so photos show only where the
		// background lets them through.
		synchronized (mImages) {
			for (Object object : mImages) {
				if (object instanceof ImageObjectPath) {
					((ImageObjectPath) object).draw(canvas);
				}
			}
			if (mBitmap != null) {
				canvas.drawBitmap(mBitmap, null, mBitmapRect, null);
			}
			// Texts are given the background's rect, rounded to whole pixels.
			Rect clip = new Rect();
			mBitmapRect.round(clip);
			for (Object object : mImages) {
				if (object instanceof TextObject) {
					((TextObject) object).draw(canvas, clip);
				}
			}
		}
		// Strokes are drawn over photos, background and texts, and only the buttons go above them.
		for (Drawing drawing : mDrawingList) {
			canvas.drawPath(drawing.getPath(), drawing.getPaint());
		}
		if (!isSaveClicked && mButton != null) {
			for (int i = 0; i < mButtonRects.size(); i++) {
				if (!mButtonRemoved.get(i)) {
					canvas.drawBitmap(mButton, null, mButtonRects.get(i), null);
				}
			}
		}
	}
}
