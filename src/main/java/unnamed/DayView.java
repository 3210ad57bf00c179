/*
 * Draws a two-part label centred in the cell: the text before the first line break goes above the
 * middle and the rest below it. Text size and typeface live on its own TextPaint, and their
 * setters touch the paint only when the value changes.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

public class DayView
	extends View {
	private TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Must contain a line break for onDraw; the labels built in bindDayViewHolder have one.
	 */
	private CharSequence text;
	/**
	 * Gap between the two lines, 10 dp in pixels.
	 */
	private float lineSpacing = TypedValue.applyDimension(
		TypedValue.COMPLEX_UNIT_DIP, 10f,
		getResources().getDisplayMetrics());

	public DayView(Context context) {
		super(context);

		paint.density = getResources().getDisplayMetrics().density;
		paint.setColor(0xff000000);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Stores the text without invalidating, so it shows on the next draw.
	 */
	public final void setText(CharSequence text) {
		this.text = text;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (text != null) {
			final int lineBreak = text.toString().indexOf("\n");
			final int center = getWidth() / 2;
			// The first baseline sits half the spacing above the middle and the second sits text
			// size plus half the spacing below it: with height 100, spacing 20 and text size 40
			// the baselines are at 40 and 100.
			canvas.drawText(
				text, 0, lineBreak,
				center,
				getHeight() / 2 - lineSpacing / 2f,
				paint);
			canvas.drawText(
				text, lineBreak + 1, text.length(),
				center,
				getHeight() / 2 + paint.getTextSize() + lineSpacing / 2f,
				paint);
		}
	}

	public float getTextSize() {
		return paint.getTextSize();
	}

	public void setTextSize(float size) {
		applyTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	/**
	 * Converts the size in the given unit to pixels, e.g. 16 sp at a scaled density of 2 gives 32
	 * px; system resources are used when there is no context.
	 */
	public void applyTextSize(int unit, float size) {
		Context c = getContext();
		Resources r;

		if (c == null)
			r = Resources.getSystem();
		else
			r = c.getResources();

		setRawTextSize(TypedValue.applyDimension(
			unit, size, r.getDisplayMetrics()));
	}

	private void setRawTextSize(float size) {
		if (size != paint.getTextSize()) {
			paint.setTextSize(size);
		}
	}

	public void applyTypefaceStyle(Typeface tf, int style) {
		// A positive style asks for bold or italic: the typeface is derived for that style, and
		// whatever the result lacks is faked on the paint.
		if (style > 0) {

			if (tf == null) {
				tf = Typeface.defaultFromStyle(style);
			} else {
				tf = Typeface.create(tf, style);
			}

			setTypeface(tf);
			// now compute what (if any) algorithmic styling is needed
			int typefaceStyle = tf != null ? tf.getStyle() : 0;
			// Style bits the typeface cannot supply, e.g. BOLD requested on a typeface whose style
			// is NORMAL leaves BOLD, which turns on fake bold.
			int need = style & ~typefaceStyle;
			paint.setFakeBoldText((need & Typeface.BOLD) != 0);
			paint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
		} else {
			// Zero or a negative style resets earlier fake styling before the typeface is set as
			// given, even if it is null.
			paint.setFakeBoldText(false);
			paint.setTextSkewX(0);
			setTypeface(tf);
		}
	}

	public void setTypeface(Typeface tf) {
		if (paint.getTypeface() != tf) {
			paint.setTypeface(tf);
		}
	}
}
