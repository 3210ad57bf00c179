/*
 * Immutable text label tied to a position, with a text size that stays null unless given and a
 * color that defaults to black; toString returns the text.
 */
package unnamed;

import android.graphics.Color;

public class GraphLabel {
	public final int position;
	public final String text;
	public final int color;
	public final Float textSize;

	public GraphLabel(int position, String text) {
		this(position, text, null, Color.BLACK);
	}

	public GraphLabel(int position, String text, Float textSize) {
		this(position, text, textSize, Color.BLACK);
	}

	public GraphLabel(int position, String text, Float textSize, int color) {
		this.position = position;
		this.text = text;
		this.textSize = textSize;
		this.color = color;
	}

	public String toString() {
		return text;
	}
}
