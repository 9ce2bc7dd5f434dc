package com.km.christmasframes.frames;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * A photo placed in one block of a frame. It moves, scales and rotates freely, but is always drawn
 * clipped to its block's path, given in view pixels.
 */
public class ImageObjectPath {

	private Bitmap bitmap;
	private Path path;
	private RectF originalRect;
	private String url;
	private boolean border;
	private boolean clipping;
	private boolean sticker;
	public int borderSize;
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	private float centerX;
	private float centerY;
	private float scaleX;
	private float scaleY;
	private float angle;
	private float minX;
	private float maxX;
	private float minY;
	private float maxY;

	public ImageObjectPath(Bitmap bitmap, Resources res) {
		this.bitmap = bitmap;
	}

	/**
	 * Centres the photo on the path's bounds, scaled so that it covers them.
	 */
	public void load(Path path) {
		this.path = path;
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		float scale = Math.max(bounds.width() / bitmap.getWidth(),
				bounds.height() / bitmap.getHeight());
		setPos(bounds.centerX(), bounds.centerY(), scale, scale, 0.0f);
	}

	public boolean setPos(PositionAndScale pos) {
		// Bit 2 of mUIMode picks independent X/Y scaling, as in TextObject.
		boolean separate = (StickerViewPath.mUIMode & 2) != 0;
		return setPos(pos.getXOff(), pos.getYOff(),
				separate ? pos.getScaleX() : pos.getScale(),
				separate ? pos.getScaleY() : pos.getScale(), pos.getAngle());
	}

	private boolean setPos(float cX, float cY, float scX, float scY, float angle) {
		float wS = bitmap.getWidth() / 2f * scX;
		float hS = bitmap.getHeight() / 2f * scY;
		this.centerX = cX;
		this.centerY = cY;
		this.scaleX = scX;
		this.scaleY = scY;
		this.angle = angle;
		this.minX = cX - wS;
		this.maxX = cX + wS;
		this.minY = cY - hS;
		this.maxY = cY + hS;
		return true;
	}

	/**
	 * A point is on the photo where it lies inside the block's path.
	 */
	public boolean containsPoint(float x, float y) {
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		Region region = new Region();
		region.setPath(path, new Region((int) bounds.left, (int) bounds.top,
				(int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom)));
		return region.contains((int) x, (int) y);
	}

	public void draw(Canvas canvas) {
		canvas.save();
		canvas.clipPath(path);
		// The angle is kept in radians, like TextObject's.
		canvas.rotate(angle * 180F / (float) Math.PI, centerX, centerY);
		canvas.drawBitmap(bitmap, null, new RectF(minX, minY, maxX, maxY), paint);
		canvas.restore();
	}

	public PositionAndScale getPositionAndScale() {
		return new PositionAndScale(centerX, centerY, (scaleX + scaleY) / 2,
				scaleX, scaleY, angle);
	}

	public RectF getOriginalRect() {
		return originalRect;
	}

	public void setOriginalRect(RectF originalRect) {
		this.originalRect = originalRect;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isBorder() {
		return border;
	}

	public void setBorder(boolean border) {
		this.border = border;
	}

	public Paint getPaint() {
		return paint;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public boolean isClipping() {
		return clipping;
	}

	public boolean isSticker() {
		return sticker;
	}

	public Path getPath() {
		return path;
	}

	public float getAngle() {
		return angle;
	}

	public float getMinX() {
		return minX;
	}

	public float getMaxX() {
		return maxX;
	}

	public float getMinY() {
		return minY;
	}

	public float getMaxY() {
		return maxY;
	}

	/**
	 * Where an object stands: its centre, its scales and its angle in radians.
	 */
	public static class PositionAndScale {
		private float xOff, yOff, scale, scaleX, scaleY, angle;

		public PositionAndScale(float xOff, float yOff, float scale,
				float scaleX, float scaleY, float angle) {
			this.xOff = xOff;
			this.yOff = yOff;
			this.scale = scale;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.angle = angle;
		}

		public float getXOff() {
			return xOff;
		}

		public float getYOff() {
			return yOff;
		}

		public float getScale() {
			return scale;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getAngle() {
			return angle;
		}
	}
}
