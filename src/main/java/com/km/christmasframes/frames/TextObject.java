/*
 * Holds one piece of text placed on a canvas: its string, font, colour and size, plus a box with
 * centre, scale and rotation. load sets the first box from a rectangle and, on later loads, pulls
 * an off-screen centre back to SCREEN_MARGIN from the display edge. The setPos overloads accept a
 * new position only if the box still reaches into the display by that margin. Each accepted
 * position scales the paint's text size and sets maxX from the measured text width, so
 * containsPoint follows the rendered text. draw rotates about the box centre and draws the text
 * with its baseline at maxY.
 */
package com.km.christmasframes.frames;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.km.christmasframes.util.FontManager;

public class TextObject {

	private int width;
	private int height;
	private float angle;
	private float centerX;
	private float centerY;
	private float maxX;
	private float maxY;
	private float minX;
	private float minY;
	private float scaleX;
	private float scaleY;

	private Context context;
	/**
	 * Display size in pixels, matched to orientation by getMetrics; used by the margin checks.
	 */
	private int displayWidth;
	private int displayHeight;
	/**
	 * How far, in pixels, a box must reach into the display for a position to be accepted.
	 */
	private static final float SCREEN_MARGIN = 100.0f;
	private boolean isText;
	/**
	 * True until the first load, which keeps the rectangle's own centre unclamped.
	 */
	private boolean firstLoad;

	public String text;
	
	private String font =null;
	private Paint paint = new Paint();

	public int color;

	/**
	 * Base text size before scaling; the paint's size is this times the x scale.
	 */
	private float fontSize =30;

	private int alpha =150;

	/**
	 * Last position given to the public setPos and returned by getPos; null until that call.
	 */
	ImageObjectPath.PositionAndScale posi;
	
	public TextObject(String string, String fontName, float fSize, int color,
			String asset, Resources res, Context context) {
		setFont(fontName);
		this.color =color;
		setColor(color);
		text =string;
		setCurrentText(string);		
		firstLoad = true;
		this.context=context;
		this.fontSize = fSize;
		getMetrics(res);
	}
	
	
	/**
	 * In landscape, width takes the longer side, and otherwise the shorter side. For example,
	 * 1080x1920 in portrait gives width 1080 and height 1920.
	 */
	private void getMetrics(Resources res) {
		DisplayMetrics metrics = res.getDisplayMetrics();
		this.displayWidth = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math
				.max(metrics.widthPixels, metrics.heightPixels) : Math.min(
				metrics.widthPixels, metrics.heightPixels);
		this.displayHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math
				.min(metrics.widthPixels, metrics.heightPixels) : Math.max(
				metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * Takes the size from rect and passes its edges as bounds, with scale 1 and angle 0. On later
	 * loads a box that has left the screen gets its centre moved to the margin: with displayWidth
	 * 1080 and minX 1000, which is past 980, cX becomes 980.
	 */
	public void load(RectF rect) {
		float cX = rect.centerX();
		float cY = rect.centerY();
		this.width = (int) rect.width();
		this.height = (int) rect.height();

		float scX =1F;
		float scY =1F;

		if (!firstLoad) {
			if (this.maxX < SCREEN_MARGIN) {
				cX = SCREEN_MARGIN;
			} else if (this.minX > displayWidth - SCREEN_MARGIN) {
				cX = displayWidth - SCREEN_MARGIN;
			}
			if (this.maxY < SCREEN_MARGIN) {
				cY = SCREEN_MARGIN;
			} else if (this.minY > displayHeight - SCREEN_MARGIN) {
				cY = displayHeight - SCREEN_MARGIN;
			}
		} else {
			this.firstLoad = false;
		}
		setPos(cX, cY, scX, scY, 0.0f, rect.left, rect.right, rect.top,
				rect.bottom);
	}

	public void unload() {
		this.text = null;
	}

	public boolean setPos(ImageObjectPath.PositionAndScale newImgPosAndScale) {
		this.posi =newImgPosAndScale;
		// When bit 2 of StickerViewPath.mUIMode is set, separate x and y scales are used;
		// otherwise the uniform scale serves both.
		return setPos(newImgPosAndScale.getXOff(), newImgPosAndScale.getYOff(),
				(StickerViewPath.mUIMode & 2) != 0 ? newImgPosAndScale
						.getScaleX() : newImgPosAndScale.getScale(),
				(StickerViewPath.mUIMode & 2) != 0 ? newImgPosAndScale
						.getScaleY() : newImgPosAndScale.getScale(),
				newImgPosAndScale.getAngle());
	}
	
	public ImageObjectPath.PositionAndScale getPos() {
		return posi;
	}

	private boolean setPos(float cX, float cY, float scX, float scY, float angle) {
		// width / 2 is integer division before scaling, so a 101-pixel width gives 50 * scX.
		float wS = this.width / 2 * scX;
		float hS = this.height / 2 * scY;
		float minX = cX - wS;
		float minY = cY - hS;
		float maxX = cX + wS;
		float maxY = cY + hS;
		boolean result;
		// Rejects the move and leaves all state unchanged when the box lies past the margin at any
		// display edge: on a 1080-wide display, minX above 980 or maxX below 100.
		if ((minX > this.displayWidth - SCREEN_MARGIN)
				|| (maxX < SCREEN_MARGIN)
				|| (minY > this.displayHeight - SCREEN_MARGIN)
				|| (maxY < SCREEN_MARGIN)) {
			result = false;
		} else {
			this.centerX = cX;
			this.centerY = cY;
			this.scaleX = scX;
			this.scaleY = scY;
			this.angle = angle;
			this.minX = minX;
			this.minY = minY;
			// Text size is fontSize times scX, falling back to scY and then to 1 when a scale is
			// zero: fontSize 30 with scX 2 gives 60.
			this.getPaint().setTextSize(fontSize*(scX==0?(scY==0?1f:scY):scX));			
			// maxX comes from the measured text width rather than the scaled box, so the hit area
			// fits the drawn text.
			this.maxX = this.minX + getPaint().measureText(text);
			this.maxY = maxY;
			result = true;
		}
		return result;
	}

	private boolean setPos(float cX, float cY, float scX, float scY,
			float angle, float minX, float maxX, float minY, float maxY) {
		float wS = this.width / 2 * scX;
		float hS = this.height / 2 * scY;
		// Without given bounds, derive them from the center and scale
		if ((minX == 0) && (maxX == 0) && (minY == 0) && (maxY == 0)) {
			minX = cX - wS;
			minY = cY - hS;
			maxX = cX + wS;
			maxY = cY + hS;
		}
		boolean result;
		if ((minX > this.displayWidth - SCREEN_MARGIN)
				|| (maxX < SCREEN_MARGIN)
				|| (minY > this.displayHeight - SCREEN_MARGIN)
				|| (maxY < SCREEN_MARGIN)) {
			result = false;
		} else {
			this.centerX = cX;
			this.centerY = cY;
			this.scaleX = scX;
			this.scaleY = scY;
			this.angle = angle;
			this.minX = minX;
			this.minY = minY;
			this.getPaint().setTextSize(fontSize*(scX==0?(scY==0?1f:scY):scX));
			this.maxX = this.minX + getPaint().measureText(text);
			this.maxY = maxY;
			// Unlike the five-argument overload, this one also applies the colour and the
			// FontManager typeface to the paint.
			getPaint().setColor(color);
			getPaint().setTypeface(FontManager.getTypeFace(context,getFont()));
			result = true;
		}
		return result;
	}

	/**
	 * Axis-aligned test against the stored bounds; rotation is not taken into account.
	 */
	public boolean containsPoint(float x, float y) {
		return (x >= this.minX) && (x <= this.maxX) && (y >= this.minY)
				&& (y <= this.maxY);
	}

	public void draw(Canvas canvas, Rect re) {
		canvas.save();
		// The pivot comes from the bounds, not from centerX and centerY; angle is in radians and
		// is converted to degrees for Canvas.
		float centX = (this.maxX + this.minX) / 2F;
		float centY = (this.maxY + this.minY) / 2F;	
		this.getPaint().setColor(color);
		// The clip is undone by restore, so re limits only this draw.
		canvas.clipRect(re);
		this.maxX = this.minX + getPaint().measureText(text);
		canvas.translate(centX, centY);
		canvas.rotate(this.angle * 180F / (float) Math.PI);
		canvas.translate(-centX, -centY);
		// Text starts at minX with its baseline on maxY, so its glyphs sit above the box's bottom
		// edge.
		canvas.drawText(text, minX, maxY, getPaint());
		canvas.restore();
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public float getCenterX() {
		return this.centerX;
	}

	public float getCenterY() {
		return this.centerY;
	}

	public float getScaleX() {
		return this.scaleX;
	}

	public float getScaleY() {
		return this.scaleY;
	}

	public float getAngle() {
		return this.angle;
	}

	public float getMinX() {
		return this.minX;
	}

	public float getMaxX() {
		return this.maxX;
	}

	public float getMinY() {
		return this.minY;
	}

	public float getMaxY() {
		return this.maxY;
	}

		

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public boolean isText() {
		return isText;
	}

	public void setText(boolean isText) {
		this.isText = isText;
	}

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}
	
	public float getFontSize() {
		return fontSize;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getCurrentText() {
		return text;
	}

	public void setCurrentText(String text) {
		this.text = text;
	}
	
}
