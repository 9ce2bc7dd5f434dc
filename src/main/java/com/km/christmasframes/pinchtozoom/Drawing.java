package com.km.christmasframes.pinchtozoom;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One freehand stroke: its path and the paint it was drawn with.
 */
public class Drawing {

	private Path path;
	private Paint paint;

	public Drawing(Path path, Paint paint) {
		this.path = path;
		this.paint = paint;
	}

	public Path getPath() {
		return path;
	}

	public Paint getPaint() {
		return paint;
	}
}
