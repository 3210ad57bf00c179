/*
 * Draws an alarm-calendar icon with today's two-digit day of the month centred over it in white
 * text. The day text is formatted once in the constructor, so it changes only when a new drawable
 * is made. setAlpha and setColorFilter have no effect.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import de.norrirel.cyclecalendar.R;

public class DateDrawable extends Drawable {
    private final Paint paint;
    private final Drawable icon;
    private final int padding;
    private String dateText;

    public DateDrawable(Resources res) {
        super();
        icon = res.getDrawable(R.drawable.alarm_calender);
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                res.getDisplayMetrics());
        // The icon bounds start one padding below the origin, for example 4 px at 2 dp on a
        // density-2 screen.
        icon.setBounds(0, padding, icon.getIntrinsicWidth(), icon.getIntrinsicHeight() + padding);

        paint = new Paint();
        paint.setColor(Color.WHITE);
        // This is integer division before the conversion to float, so a 98 px icon gives a text
        // size of 24, not 24.5.
        final float textSize = icon.getIntrinsicHeight() / 4;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd", Locale.getDefault());
        dateText = dateFormat.format(new Date());
    }

    @Override
    public void draw(Canvas canvas) {
        // This shift sits outside the inner save/restore. It therefore also moves the text and is
        // undone before draw returns.
        canvas.save();
        canvas.translate(0, padding / 2);
        canvas.save();
        // With padding 4 px this moves the icon 32 px left and 40 px up; the inner restore keeps
        // this shift from reaching the text.
        canvas.translate(-(padding * 8), -(padding * 10));
        icon.draw(canvas);
        canvas.restore();
        // With Align.CENTER the text is centred on half the bounds width, and its baseline sits at
        // half the height plus one padding, plus the outer half-padding shift.
        canvas.drawText(dateText, getBounds().width() / 2, getBounds().height() / 2 + padding,
                paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(ColorFilter cf) {}

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
