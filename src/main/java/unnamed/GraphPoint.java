/*
 * Holds a point's coordinates, fill and border colors, an optional drawable id, and a Region and
 * Path that callers attach. A drawable id of 0 means none, which hasDrawable checks; constructors
 * without colors use a white fill and a gray border.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Region;

public class GraphPoint {
	private float x;
	private float y;
	private int color;
	private int borderColor;
	private Region region;
	private Path path;

	private int drawableId = 0;

	public GraphPoint(float x, float y, int color, int borderColor) {
		this.x = x;
		this.y = y;

		this.color = color;
		this.borderColor = borderColor;
	}

	public GraphPoint() {
		this(0f, 0f);
	}

	public GraphPoint(float x, float y) {
		this(x, y, Color.WHITE, Color.GRAY);
	}

	/**
	 * Keeps the default white and gray colors alongside the drawable.
	 */
	public GraphPoint(float x, float y, int drawableId) {
		this(x, y);
		this.drawableId = drawableId;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public android.graphics.Region getRegion() {
		return region;
	}

	public void setRegion(Region region) {
		this.region = region;
	}

	public android.graphics.Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public int getBorderColor() {
		return borderColor;
	}

	public int getColor() {
		return color;
	}

	public String toString(){
		return "x= "+x+", y= "+y;
	}

	/**
	 * 0 marks a point without a drawable, so id 0 cannot serve as a drawable.
	 */
	public boolean hasDrawable() {
		return drawableId != 0;
	}
}
