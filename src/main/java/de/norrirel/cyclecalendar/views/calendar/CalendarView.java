/*
 * A RelativeLayout that inflates its calendar layout into itself, adds a row of seven weekday
 * labels in the order of the locale's first day of week, and drives a GridView of days whose
 * adapter is supplied from outside. Grid scroll callbacks post a SelectDayRunnable carrying the
 * first visible position plus 6. The today button scrolls to CycleRepository.today(). The month
 * label is built from the view's own Calendar. Day clicks, long clicks and context menus are
 * passed on to callbacks registered through the setters. While the view is attached, it listens
 * for preference changes and shows or hides the mode spinner when "method" changes.
 */
package de.norrirel.cyclecalendar.views.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import unnamed.CalendarAdapter;
import unnamed.ContextMenuCallback;
import unnamed.CycleRepository;
import unnamed.DateDrawable;
import unnamed.ItemClickCallback;
import unnamed.ItemLongClickCallback;
import unnamed.ScrollStateCreator;
import unnamed.ScrollToSelectionRunnable;
import unnamed.SelectDayRunnable;
import unnamed.TrackingMethod;

/**
 * Calendar view
 */
public class CalendarView extends RelativeLayout implements SharedPreferences.OnSharedPreferenceChangeListener, View
        .OnClickListener, View.OnCreateContextMenuListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private CalendarAdapter adapter;
    private Calendar calendar;
    /**
     * True only while the grid reports SCROLL_STATE_FLING, as set in onScrollStateChanged.
     */
    boolean flinging = false;
    @Bind(R.id.month)
    TextView mMonth;
    @Bind(R.id.today)
    ImageButton mToday;
    private ItemClickCallback dayClickListener;
    private ItemLongClickCallback dayLongClickListener;
    private ContextMenuCallback contextMenuListener;
    /**
     * Last offset computed in onScroll, starting at 0. A first visible position of 0 gives offset
     * 6, so the first callback always posts.
     */
    private int lastScrollOffset = 0;
    @Bind(R.id.weekdays)
    LinearLayout days;

    @Bind(R.id.calendar)
    public GridView mGridView;

    // Used by the scroll helpers to read and refresh the displayed month
    public static Calendar getCalendar(CalendarView view) {
        // Returns the live Calendar instance, so a caller that changes it changes what
        // updateMonthLabel shows next.
        return view.calendar;
    }

    public static void refreshMonthLabel(CalendarView view) {
        view.updateMonthLabel();
    }

    public CalendarView(Context context) {
        super(context);
        init(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // begin boilerplate code that allows parent classes to save state
        Parcelable superState = super.onSaveInstanceState();

        // Only the grid's first visible position is saved, so mGridView must already be bound by
        // init.
        ScrollState ss = new ScrollState(superState);
        // end

        ss.firstVisiblePosition = mGridView.getFirstVisiblePosition();

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State not produced by onSaveInstanceState is passed straight to the parent class.
        if (!(state instanceof ScrollState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        ScrollState ss = (ScrollState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        mGridView.clearFocus();

        // The scroll is posted to the main looper, so it runs after this restore call returns, not
        // during it.
        new Handler(Looper.getMainLooper()).post(new ScrollToSelectionRunnable(this, ss));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        flinging = (scrollState == SCROLL_STATE_FLING);
        if (scrollState == SCROLL_STATE_IDLE) {
            // When scrolling stops, onScroll is called by hand with the current first position.
            // The 30 is ignored there, and a post happens only if the position changed since the
            // last callback.
            onScroll(view, view.getFirstVisiblePosition(), 30, view.getCount());
        }
    }

    @Override
    public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, int totalItemCount) {
        // The grid position is shifted by six, e.g. first visible 14 gives offset 20.
        int offset = firstVisibleItem + 6;
        if (offset != lastScrollOffset) {
            // Handler() binds to the calling thread's looper, so SelectDayRunnable runs after this
            // callback returns.
            new Handler().post(new SelectDayRunnable(this, offset));
        }
        lastScrollOffset = offset;
    }

    /**
     * Order matters: inflate into this view, then bind fields, then use them. Any exception is
     * printed and rethrown as a RuntimeException, which fails construction.
     */
    private void init(Context context) {
        Log.d("DEBUG", "CalendarView init...");

        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.calendar, this, true);
            // Must follow the inflate, because the bound fields are found among the children just
            // inflated.
            ButterKnife.bind((this));

            mToday.setImageDrawable(new DateDrawable(getResources()));
            calendar = Calendar.getInstance();

            String[] weekdays = DateFormatSymbols.getInstance(getLocale()).getShortWeekdays();

            // Runs seven times. getShortWeekdays is indexed 1..7 by the Calendar day constants, so
            // index+1 is used. With Monday first (2): i=-1 gives weekdays[2] and i=5 gives
            // weekdays[1].
            for (int i = -1; i < 6; i++) {
                TextView label = new TextView(context);
                if (!this.isInEditMode()) {
                    try {
                        // Skipped in edit mode. If it throws IndexOutOfBoundsException, the error
                        // is printed and the label keeps its default style.
                        label.setTextAppearance(context, android.R.style.TextAppearance_Small);
                    } catch (IndexOutOfBoundsException err) {
                        err.printStackTrace(System.err);
                    }
                }

                int index = (calendar.getFirstDayOfWeek() + i) % 7;
                label.setText(weekdays[index + 1]);
                // Weight 1 on every label splits the row width evenly across the seven labels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                label.setGravity(Gravity.CENTER);
                label.setLayoutParams(params);
                days.addView(label);
            }

            mToday.setOnClickListener(this);

            updateMonthLabel();

            // Moves the calendar to the first day of its month. The month, and so the label just
            // set, stays the same.
            calendar.set(GregorianCalendar.DAY_OF_MONTH, calendar.getActualMinimum(GregorianCalendar.DAY_OF_MONTH));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
            }
            mGridView.setDrawSelectorOnTop(true);
            mGridView.setOnScrollListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    public void setAdapter(CalendarAdapter adapter) {
        // A null adapter throws here, when getCount is called.
        Log.d("CalenderView", "Setting adapter with " + adapter.getCount() + " items.");
        this.adapter = adapter;
        this.mGridView.setAdapter(adapter);
        // CycleRepository.today() is used directly as a grid position.
        this.mGridView.setSelection(CycleRepository.today());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long time) {
        if (dayClickListener != null) {
            // The grid position is replaced by the Integer tag stored on the clicked view under
            // this key. A view without that tag fails when the null is unboxed.
            index = (Integer) view.getTag(2131755020);
            dayClickListener.onItemClick(adapterView, view, index, time);
        }
    }

    public void setOnDayClickListener(ItemClickCallback listener) {
        // If mGridView is null, the listener is not stored and nothing is registered.
        if (mGridView != null) {
            this.dayClickListener = listener;
            mGridView.setOnItemClickListener(this);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int index, long time) {
        boolean consumed = false;
        if (dayLongClickListener != null) {
            index = (Integer) view.getTag(2131755020);
            consumed = dayLongClickListener.onItemLongClick(adapterView, view, index, time);
        }
        return consumed;
    }

    public void setOnDayLongClickListener(ItemLongClickCallback listener) {
        if (mGridView != null) {
            this.dayLongClickListener = listener;
            mGridView.setLongClickable(true);
            mGridView.setOnItemLongClickListener(this);
        }
    }

    /**
     * This overload takes a ContextMenuCallback and makes this view the grid's menu listener,
     * which then forwards to the callback.
     */
    public void setOnCreateContextMenuListener(ContextMenuCallback listener) {
        if (mGridView != null) {
            this.contextMenuListener = listener;
            mGridView.setOnCreateContextMenuListener(this);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        if (contextMenuListener != null) {
            contextMenuListener.onCreateContextMenu(menu, view, menuInfo);
        }
    }

    @Override
    public void onClick(View view) {
        int day = CycleRepository.today();

        // if the gridview is more than 30 weeks away from today, don't
        // do the scroll animation (it appears to dance around)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Position / 7 is treated as a week number. For example, first visible 70 is week 10
            // and today 490 is week 70; the gap of 60 is over 30, so the grid jumps instead of
            // animating.
            int thisWeek = mGridView.getFirstVisiblePosition() / 7;
            int today = day / 7;

            if (Math.abs(today - thisWeek) > 30) {
                mGridView.setSelection(day);
            } else {
                // Scrolls over 250 ms, ending with today 10 px above the top edge.
                mGridView.smoothScrollToPositionFromTop(day, -10, 250);
            }
        } else {
            mGridView.setSelection(day);
        }

        // The label is rebuilt from the stored calendar, which onClick itself does not change.
        updateMonthLabel();
    }

    private void updateMonthLabel() {
        if (mMonth != null) {
            int year = calendar.get(Calendar.YEAR);
            SimpleDateFormat df;
            if (year != Calendar.getInstance().get(Calendar.YEAR)) {
                // Months outside the current year show a short name and the year; months in the
                // current year show the full month name.
                df = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
            } else {
                df = new SimpleDateFormat("MMMM", Locale.getDefault());
            }

            mMonth.setText(df.format(calendar.getTime()));
            if (adapter != null) {
                // Calendar.MONTH is 0-based, so March is passed as 3.
                adapter.setSelectedMonthAndYear(calendar.get(Calendar.MONTH) + 1, year);
            }
        }
    }

    private Locale getLocale() {
        Locale locale = Locale.getDefault();
        Resources resources = getResources();
        if (resources != null && resources.getConfiguration() != null) {
            // The resources' configuration locale takes priority over the JVM default when it is
            // available.
            locale = resources.getConfiguration().locale;
        }
        return locale;
    }

    public void scrollToToday() {
        // Behaves the same as tapping the today button.
        onClick(mToday);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // The spinner is hidden when the stored method equals KnausOgino's name. A missing key
        // also counts as equal, since the default is that same name. R.id.mode must exist in
        // this view's hierarchy, or the cast result is dereferenced as null.
        if ("method".equals(key)) {
            String value = TrackingMethod.KnausOgino.name();
            boolean localized = value.equals(prefs.getString(key, value));
            ((Spinner) findViewById(R.id.mode)).setVisibility((localized) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            SharedPreferences preferences = NorriRelApplication.getPreferences();
            preferences.registerOnSharedPreferenceChangeListener(this);

            // Applies the stored "method" value once at attach, so the spinner matches it before
            // any change arrives.
            onSharedPreferenceChanged(preferences, "method");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        SharedPreferences preferences = NorriRelApplication.getPreferences();
        // Stops preference callbacks to this view once it leaves the window.
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Saved state that stores the grid's first visible position after the parent's state.
     * writeToParcel and the Parcel constructor must keep the same order: super state first, then
     * the int.
     */
    public static class ScrollState extends View.BaseSavedState
    {
      public int firstVisiblePosition;
      public static final Parcelable.Creator<ScrollState> CREATOR = new ScrollStateCreator();

      private ScrollState(Parcel source)
      {
        super(source);

        this.firstVisiblePosition = source.readInt();
      }

      ScrollState(Parcelable format) {
        super(format);
      }

      @Override
      public void writeToParcel(Parcel out, int flags)
      {
        super.writeToParcel(out, flags);

        out.writeInt(this.firstVisiblePosition);
      }

      public ScrollState(Parcel parcel, ScrollToSelectionRunnable scrollToSelectionRunnable)
      {
        // The runnable argument is ignored; reading is left to the Parcel constructor.
        this(parcel);
      }
    }
}
