/*
 * Full-screen overlay for one calendar day inside a dialog. It draws the day's date over a
 * translucent backdrop and lays out a three-column grid of nine entry buttons with a message view
 * below them. The first real size change works out the sizes, creates the buttons, marks those
 * whose data is already stored for the day and starts their appear animation. Button taps go to
 * the supplied item listener. Taps on the backdrop or the message close the dialog and start sync
 * and the rating prompt.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.database.CycleDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("ViewConstructor")
class DayActionsView extends ViewGroup implements View.OnClickListener {

    /**
     * Copied into columns and used by the index math in onLayout and animateButtons. It must stay
     * at least 2, since computeLayout divides by columns - 1.
     */
    private static final int COLUMNS = 3;
    private final String dateText;
    private final String debugText;
    private Paint textPaint;
    private CycleDay cycleDay;
    private int textHeight;
    private int columnSpacing;
    private int rowSpacing;
    private int leftOffset;
    private int buttonSize;
    /**
     * Days since the UTC epoch; it picks the date text, the stored day to load and the position
     * passed to the item listener.
     */
    private int dayOffset;
    private AdapterView.OnItemClickListener itemClickListener;
    private Dialog dialog;
    private int textSize;
    private Button bleedingButton;
    private Button temperatureButton;
    private Button cervixButton;
    private Button symptomButton;
    private Button influenceButton;
    private Button moodButton;
    private Button noteButton;
    private Button pregnancyTestButton;
    private Button sexButton;
    private float baselineY;
    private float centerX;
    private int horizontalMargin;
    private int innerGap;
    private int smallPadding;
    private int largePadding;
    /**
     * Stays zero until setupButtons counts the button rows.
     */
    private int rowCount = 0;
    // run once when the appear animation has ended
    Runnable pendingAction;

    private int columns = COLUMNS;

    public DayActionsView(Dialog dialog, int dayOffset, AdapterView.OnItemClickListener itemClickListener) {
        super(dialog.getContext());
        this.dayOffset = dayOffset;
        this.itemClickListener = itemClickListener;
        // semi-transparent black
        this.setBackgroundColor(0x99000000);
        this.setOnClickListener(this);

        this.dialog = dialog;

        Paint paint = new Paint();
        // Of this 16sp paint only the line height is kept, as the extra height each button gets
        // below its square.
        paint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        Paint.FontMetrics fMet = paint.getFontMetrics();
        textHeight = (int) ((fMet.descent - fMet.ascent) + fMet.leading);

        DisplayMetrics metrics = dialog.getContext().getResources().getDisplayMetrics();
        smallPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, metrics);
        // Four times the 4dp small padding, so 16dp.
        largePadding = smallPadding * 4;
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, metrics);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat
                .LONG, Locale.getDefault());
        // Counting days from the epoch in UTC, and formatting in UTC below, keeps the shown day
        // from shifting with the device time zone; offset 1 is the day after the epoch.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(0);
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset);
        // Puts the full weekday name in front of the locale's long date pattern.
        SimpleDateFormat formatWithWeekDay = new SimpleDateFormat("EEEE, " +
                format.toPattern(), Locale.getDefault());
        formatWithWeekDay.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateText = formatWithWeekDay.format(calendar.getTime());
        // The raw offset is drawn as extra text only when the geek_enabled preference is on.
        if (NorriRelApplication.getPreferences().getBoolean("geek_enabled", false)) {
            debugText = Integer.toString(dayOffset);
        } else {
            debugText = null;
        }
    }

    public void updateButtons() {
        // The day is reloaded on every call, so calling this after an edit refreshes the
        // highlights.
        this.cycleDay = CycleRepository.getInstance(this.dialog.getContext()).getDay(dayOffset);

        // sexButton is created last in setupButtons, so null means the buttons do not exist yet;
        // with no stored day the buttons keep their current state.
        if (cycleDay == null || sexButton == null) return;

        bleedingButton.setSelected(cycleDay.bleeding != ReminderLevel.None);
        temperatureButton.setSelected(cycleDay.temperature > 0);
        cervixButton.setSelected(cycleDay.cervix != CervicalMucusQuality.Unknown);
        symptomButton.setSelected(cycleDay.symptom != null && !cycleDay.symptom.isEmpty());
        influenceButton.setSelected(cycleDay.influence != null && !cycleDay.influence.isEmpty());
        moodButton.setSelected(cycleDay.mood != null && !cycleDay.mood.isEmpty());
        noteButton.setSelected(cycleDay.extension != null && cycleDay.extension.noteOther != null);
        // Either a pregnancy test or an ovulation test marks this one button.
        pregnancyTestButton.setSelected(cycleDay.pregnancyTest != null || (cycleDay.extension != null && cycleDay.extension.ovulationTest != null));
        sexButton.setSelected(Boolean.TRUE.equals(cycleDay.sex));
    }

    private Button createButton(int text, int drawable) {
        Button btn = new Button(getContext());
        btn.setBackgroundColor(Color.TRANSPARENT);
        if (text != 0) btn.setText(text);
        btn.setTextColor(Color.WHITE);
        btn.setOnClickListener(this);
        // The id is the label's string resource, which onClick later passes to the item listener
        // as the row id.
        btn.setId(text);
        this.addView(btn);
        Drawable background = getResources().getDrawable(drawable);
        // This needs buttonSize to be set already, which is why computeLayout runs before
        // setupButtons; the icon is a square as wide as the button inside its padding.
        int backgroundSize = buttonSize - btn.getPaddingRight() - btn.getPaddingLeft();
        if (background != null) {
            background.setBounds(0, 0, backgroundSize, backgroundSize);
            btn.setCompoundDrawables(null, background, null, null);
        }
        return btn;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();

        // index also counts hidden children, so a GONE button leaves its cell empty instead of
        // shifting the rest.
        for (int index = 0; index < childCount; ++index) {
            View child = getChildAt(index);

            if (child.getVisibility() == GONE) continue;

            if (child.getId() != R.id.dow_message) {
                int x = leftOffset + columnSpacing * (index % columns);
                // The grid of rowCount rows is centered vertically and then pushed down by
                // largePadding.
                int y = ((bottom - top - rowSpacing * rowCount) / 2) + rowSpacing * (index /
                        columns) + largePadding;

                child.layout(x, y, x + buttonSize, y + buttonSize + textHeight);
            } else {
                // The message view is the tenth child, so with three columns it lands in the row
                // under the nine buttons.
                int y = ((bottom - top - rowSpacing * rowCount) / 2) + rowSpacing * (index / columns) + largePadding;
                child.measure(right - left - horizontalMargin * 2 + MeasureSpec.EXACTLY, bottom - top - y);
                // Pulled up when needed so its bottom stays smallPadding above the view's bottom.
                y = Math.min(y, getHeight() - child.getMeasuredHeight() - smallPadding);
                child.layout(horizontalMargin, y, right - left - horizontalMargin, y + child.getMeasuredHeight());
            }
        }

        // The date baseline sits one text size above the top of the grid.
        baselineY = (bottom - top - rowSpacing * rowCount) / 2 - textSize + largePadding;
        centerX = (right - left) / 2.0f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only for the first real size, before any child exists, so later resizes never build
        // a second set of buttons.
        if (oldw == 0 && getChildCount() == 0) {
            computeLayout(w, h);
            setupButtons();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(dateText, centerX, baselineY, textPaint);
        if (debugText != null) {
            // Drawn at half the date's baseline height.
            canvas.drawText(debugText, centerX, baselineY / 2.0f, textPaint);
        }
    }

    private void setupButtons() {
        bleedingButton = createButton(R.string.bleeding, R.drawable.ic_water_white_24dp);
        temperatureButton = createButton(R.string.temperature, R.drawable.ic_thermometer_white_24dp);
        cervixButton = createButton(R.string.cervix, R.drawable.ic_cancel_white_24dp);
        symptomButton = createButton(R.string.symptom, R.drawable.ic_pill_white_24dp);
        influenceButton = createButton(R.string.influence, R.drawable.ic_cast_white_24dp);
        moodButton = createButton(R.string.mood, R.drawable.ic_emoticon_white_24dp);
        noteButton = createButton(R.string.note, R.drawable.ic_pencil_white_24dp);
        pregnancyTestButton = createButton(R.string.pregnancyTest, R.drawable.ic_stick_white_24dp);
        sexButton = createButton(R.string.sex, R.drawable.ic_sex_white_24dp);

        // Nine buttons over three columns give three rows; this is counted before the message view
        // is added, so that view is left out.
        rowCount = (int) Math.ceil(getChildCount() / (double) columns);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View tv = inflater.inflate(R.layout.list_item_dayofweek, this, false);
        tv.setOnClickListener(this);
        addView(tv);

        updateButtons();
        animateButtons();
    }

    private void computeLayout(int w, int h) {
        // Example with rowCount still 0, as on the call from onSizeChanged: at 1080x1920,
        // maxYspacing is 192 and maxXspacing 108, so 108 is used; buttonSize becomes 324, margin
        // 36, gap 18, and 36 + 3*324 + 2*18 + 36 fills the 1080 width exactly.
        int maxYspacing = (h - textHeight * rowCount) / 10;
        int maxXspacing = w / 10;

        leftOffset = 0;
        if (maxYspacing < maxXspacing) {
            // When height is the tighter limit, the grid is centered in the wider view; at
            // 1920x1080 the unit is 108, and leftOffset is 420 before the 36 margin is added.
            leftOffset = (w - h) / 2;
        } else {
            maxYspacing = maxXspacing;
        }

        buttonSize = maxYspacing * 3;

        horizontalMargin = maxYspacing / 3;
        // The two gaps between three columns share one margin's width.
        innerGap = horizontalMargin / (columns - 1);

        columnSpacing = buttonSize + innerGap;
        rowSpacing = buttonSize + textHeight + innerGap;
        leftOffset += horizontalMargin;
    }

    private void animateButtons() {
        // There are two instances of the same animation: the middle column starts at once and the
        // other columns 50 ms later.
        Animation middle = AnimationUtils.loadAnimation(getContext(), R.anim.appear1);
        Animation small = AnimationUtils.loadAnimation(getContext(), R.anim.appear1);
        small.setStartOffset(50);
        // Only the delayed animation reports its end, so pendingAction waits until the later
        // buttons have appeared.
        small.setAnimationListener(new DayAnimationListener(this));

        int childCount = getChildCount();

        for (int x = 0; x < childCount; ++x) {
            getChildAt(x).startAnimation(x % columns == 1 ? middle : small);
        }
    }

    @Override
    public void onClick(View v) {
        // Any view other than this backdrop and the message view is one of the buttons.
        if (!equals(v) && v.getId() != R.id.dow_message) {
            if (itemClickListener != null) {
                // No AdapterView exists here, so parent is null; position is the day offset and id
                // is the button's label resource.
                itemClickListener.onItemClick(null, v, dayOffset, v.getId());
            }
        } else {
            dialog.cancel();
            Context context = getContext();
            NorriRelApplication.startSyncThread();

            // On API 11 and later a theme wrapper is unwrapped, so the rating prompt gets its base
            // context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && (context instanceof ContextThemeWrapper)) {
                context = ((ContextThemeWrapper) context).getBaseContext();
            }
            NorriRelApplication.maybeShowRating(context);
        }
    }
}
