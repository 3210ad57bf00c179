package de.norrirel.cyclecalendar.wear;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import unnamed.CycleOffsets;

/**
 * The cycle as a ring of dots, one per day clockwise from the top, as the phone's
 * DotIndicatorDrawable draws it: days already past are filled, the fertile days and the ovulation
 * day are in their colours, today's dot is larger.
 */
public class CycleDrawable extends Drawable {
	private final Context context;
	private final int day;
	private final int cycleLength;
	private final int colorFertile;
	private final int colorOvulation;

	public CycleDrawable(Context context, int day, int cycleLength, int colorFertile, int colorOvulation) {
		this.context = context;
		this.day = day;
		this.cycleLength = cycleLength;
		this.colorFertile = colorFertile;
		this.colorOvulation = colorOvulation;
	}

	@Override
	public void draw(Canvas canvas) {
		if (cycleLength <= 0) {
			return;
		}
		float dot = dpToPx(cycleLength < 20 ? 5 : 3);
		float cx = getBounds().exactCenterX();
		float cy = getBounds().exactCenterY();
		float radius = Math.min(getBounds().width(), getBounds().height()) / 2f - 2 * dot;
		// counted from cycleLength - 1, as CycleRepository predicts the phone's days
		int fertileStart = CycleOffsets.fertileStartOffset(cycleLength - 1);
		int fertileEnd = CycleOffsets.fertileEndOffset(cycleLength - 1);
		int ovulation = CycleOffsets.ovulationOffset(cycleLength - 1);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < cycleLength; i++) {
			double angle = Math.PI - i * 2 * Math.PI / cycleLength;
			float x = (float) (cx + radius * Math.sin(angle));
			float y = (float) (cy + radius * Math.cos(angle));
			int color;
			if (i == ovulation) {
				color = colorOvulation;
			} else if (i >= fertileStart && i <= fertileEnd) {
				color = colorFertile;
			} else {
				color = Color.WHITE;
			}
			// Days still to come are drawn faint.
			paint.setColor(i < day ? color : (color & 0x00ffffff) | 0x60000000);
			canvas.drawCircle(x, y, i == day - 1 ? 2 * dot : dot, paint);
		}
	}

	private float dpToPx(int dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
