package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import de.norrirel.cyclecalendar.NorriRelApplication;

/**
 * This drawable draws an indicator of colored dots on a circle within its bounds.
 */
public class DotIndicatorDrawable extends Drawable {

    private int dotCount;
    private int filledCount;
    private final int filledColor;
    private final int emptyColor;

    /**
     * @param filledNumber The number of dots that have a primary color
     * @param dotCount The total number of dots
     * @param filledColor The color of the filled dots
     * @param emptyColor The color of the empty dots
     */
    public DotIndicatorDrawable(int filledNumber, int dotCount, int filledColor, int emptyColor) {
        this.filledCount = filledNumber;
        this.dotCount = dotCount;
        this.filledColor = filledColor;
        this.emptyColor = emptyColor;
    }

    @Override
    public void draw(Canvas canvas) {

        final int width = getBounds().width();
        final int height = getBounds().height();
        final int localCenterX = width / 2;
        final int localCenterY = height / 2;
        // Dot centres sit on the largest circle that fits the bounds, so each dot extends past
        // that circle by its own radius.
        final float radius = (float)Math.min(width, height)/2;
        // Starting at PI, with sin for x and cos for y, puts the first dot at top centre. Later
        // dots run clockwise.
        double radialOffset = Math.PI;


        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(6f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL);

        for(int i = 0; i < dotCount; i++) {
            double x = localCenterX + radius * Math.sin(radialOffset);
            double y = localCenterY + radius * Math.cos(radialOffset);

            //draw dot
            if(i < filledCount) {
                // The first filledCount dots clockwise from the top use filledColor. A filledCount
                // at or above dotCount fills every dot.
                paint.setColor(filledColor);
            } else {
                paint.setColor(emptyColor);
            }

            // draw smaller dots in case of 20 or more dots
            canvas.drawCircle((float)x, (float)y, dpToPx(dotCount < 20 ? 5 : 3), paint);
            // Each step is 2*PI/dotCount, so 8 dots are 45 degrees apart. A dotCount of 0 draws
            // nothing.
            radialOffset -= Math.PI / (dotCount / 2.0f);
        }
    }

    @Override
    public void setAlpha(int alpha) { }

    @Override
    public void setColorFilter(ColorFilter cf) { }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, NorriRelApplication.getAppContext().getResources().getDisplayMetrics());
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
