/*
 * Watch activity that shows a cycle ring drawable, a progress counter, fertile and next-event
 * texts, and a horizontally scrolling forecast list. The layout is inflated asynchronously through
 * WatchViewStub, so the view fields and adapter stay null until onLayoutInflated runs. The
 * Wearable data listener is therefore registered by whichever of onConnected and onLayoutInflated
 * runs second. The GoogleApiClient lives from onStart to onStop, and the preference listener from
 * onResume to onPause. Touches restart an idle timer with 120000 ms, and run finishes the
 * activity.
 */
package de.norrirel.cyclecalendar.wear;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.view.DismissOverlayView;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import de.norrirel.cyclecalendar.R;

public class Main extends Activity implements
        SharedPreferences.OnSharedPreferenceChangeListener, WatchViewStub.OnLayoutInflatedListener,
        View.OnClickListener, View.OnTouchListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, Runnable {
    GoogleApiClient googleApiClient;
    private RecyclerView forecastList;
    private ForecastAdapter adapter;
    private ForecastLayoutManager layoutManager;
    private WatchViewStub viewStub;
    private ImageView cycleImage;
    private TextView progressText;
    private TextView fertileText;
    private TextView nextText;
    DismissOverlayView dismissOverlay;

    private android.support.v4.view.GestureDetectorCompat gestureDetector;

    /**
     * Snaps the list so the first visible item is flush with the list's left edge, or moves on to
     * the next item when more than half of it is hidden. Example: width 40, r1.right=10, r2.left=0
     * gives dist=-30; since 30>20, dist becomes 10 and the list scrolls forward. With r1.right=30,
     * dist=-10 and the list scrolls back to show the whole item.
     */
    final void scrollToToday() {
        int nowPos = layoutManager.findFirstVisibleItemPosition();

        Rect r1 = new Rect();
        Rect r2 = new Rect();
        for (int i = 0; i < forecastList.getChildCount(); ++i) {
            View child = forecastList.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            if (lp.getViewLayoutPosition() == nowPos &&
                    child.getGlobalVisibleRect(r1) &&
                    forecastList.getGlobalVisibleRect(r2)) {

                int childWidth = child.getWidth();
                int dist = r1.right - childWidth - r2.left;
                if (-dist > childWidth / 2) {
                    dist += childWidth;
                }
                forecastList.smoothScrollBy(dist, 0);
            }
        }
    }

    final void refreshCalendar() {
        // The tag caches the last day and length pair, so the CycleDrawable is rebuilt only when
        // either value changes.
        Object tag = cycleImage.getTag(R.id.cycles);
        int prevState = ((tag != null) && (tag instanceof Integer)) ? ((Integer) tag)
                .intValue() : 0;
        int day = adapter.getCycleDay();
        // The ring length is raised to at least the current day so the drawable is never asked to
        // draw a day past its cycle; the progress text below still shows the unclamped length.
        int cycleLength = Math.max(adapter.getCycleLength(), day);
        // Packs both values into one int, for example day 12 and length 28 give 12*256+28=3100.
        int newState = (day << 8) + cycleLength;

        if (prevState != newState) {
            int colorFertile = getResources().getColor(R.color.green3);
            int colorOvulation = getResources().getColor(R.color.green5);
            CycleDrawable cycleDrawable = new CycleDrawable(
                    Main.this, day, cycleLength, colorFertile, colorOvulation);

            cycleImage.setImageDrawable(cycleDrawable);
            cycleImage.setTag(R.id.cycles, newState);
        }

        // The fertile text follows the item at the list's centre, not today's item.
        final int n = adapter.getCenterPosition(forecastList);
        adapter.updateFertileText(fertileText, n);
        progressText.setText(day + "/" + adapter.getCycleLength());
        adapter.updateNextText(nextText);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d("CycleWear", "onConnectionSuspended: " + cause);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d("CycleWear", "onConnected: " + connectionHint);
        // adapter is null when the client connects before the stub has inflated; in that case
        // onLayoutInflated adds the listener later.
        if (adapter != null) {
            Wearable.DataApi.addListener(googleApiClient, adapter);
            adapter.reload();
        }
    }

    @Override
    public void onLayoutInflated(WatchViewStub viewStub) {
        cycleImage = (ImageView) findViewById(R.id.cycles);
        progressText = (TextView) findViewById(R.id.progress);
        fertileText = (TextView) findViewById(R.id.fertile);
        nextText = (TextView) findViewById(R.id.next);

        forecastList = (RecyclerView) findViewById(R.id.forecast);
        adapter = new ForecastAdapter(this);
        adapter.setForecastListener(new ForecastListener(this));
        adapter.setOnItemClickListener(this);
        // Covers the opposite order, where the client connected before inflation; without it the
        // adapter would never receive data changes.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            Wearable.DataApi.addListener(googleApiClient, adapter);
        }

        layoutManager = new ForecastLayoutManager(this);
        forecastList.setLayoutManager(layoutManager);
        forecastList.setHasFixedSize(true);
        // The list is positioned before the adapter is attached, and onResume scrolls to the same
        // position again.
        forecastList.scrollToPosition(150);
        forecastList.setAdapter(adapter);
        forecastList.setOnScrollListener(new ForecastScrollListener(this));
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d("CycleWear", "onConnectionFailed: " + result);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // The gesture detector gets each event first, and an event it consumes never reaches the
        // views.
        return gestureDetector.onTouchEvent(event) ||
                super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        // Only clicks on direct children of the forecast list are handled, so taps on other views
        // that use this listener do nothing.
        if (forecastList.equals(view.getParent())) {
            final int pos = forecastList.getChildAdapterPosition(view);

            if (pos != RecyclerView.NO_POSITION) {
                // Moves the clicked item into the middle slot, for example visibleDays 7 gives
                // week 3; clicking position 105 while 100 is first visible gives delta 2, so the
                // list scrolls two item widths.
                int week = (adapter.visibleDays - 1) / 2;
                int delta = pos -
                        layoutManager.findFirstVisibleItemPosition() -
                        week;

                View child = forecastList.getChildAt(0);
                if (child != null) {
                    // The first child's width is used as the step, so items are assumed to share
                    // one width.
                    int move = delta * child.getWidth();
                    forecastList.smoothScrollBy(move, 0);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.overview);
        googleApiClient =
                new GoogleApiClient.Builder(this)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .addApi(Wearable.API).build();

        viewStub = (WatchViewStub) findViewById(R.id.stub);
        viewStub.setOnLayoutInflatedListener(this);

        dismissOverlay = (DismissOverlayView) findViewById(R.id.dismiss_overlay);
        dismissOverlay.showIntroIfNecessary();

        gestureDetector = new android.support.v4.view.GestureDetectorCompat(this,
                new GestureListener(this));

        ((FrameLayout) dismissOverlay.getParent())
                .setOnTouchListener(this);
        lib.ui.idle.timer.IdleTimer.getInstance().restart(this, 120000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WearSettings.getPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // viewStub is set in onCreate, so this call is safe even before inflation.
        viewStub.setKeepScreenOn(true);
        // This is null on a resume that comes before the stub has inflated, and the calendar is
        // then filled in later.
        if (forecastList != null) {
            forecastList.scrollToPosition(150);
            refreshCalendar();
        }
        // Registered only while resumed, so preference changes made in the background do not
        // update the views until the next onResume refresh.
        WearSettings.getPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs,
            String key) {
        Log.d("MAIN", "value has changed: " + key);
        // Only the key written last in the stats batch is watched, so the progress and next texts
        // refresh once per stats update rather than once per key.
        if ("nextMenstruationDate".equals(key)) {
            Log.d(
                    "MAIN",
                    "setting progress to " + adapter.getCycleDay() + "/" +
                            adapter.getCycleLength());
            progressText
                    .setText(adapter.getCycleDay() + "/" +
                            adapter.getCycleLength());
            adapter.updateNextText(nextText);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        googleApiClient.connect();
    }

    @Override
    protected void onStop() {
        // The listener is removed only while connected, because removeListener needs a connected
        // client.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            Wearable.DataApi.removeListener(googleApiClient, adapter);
            googleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        lib.ui.idle.timer.IdleTimer.getInstance().restart(this, 120000);
        // Returning false lets the touch carry on to normal dispatch after the timer restart.
        return false;
    }

    @Override
    public void run() {
        // Running this Runnable simply ends the activity.
        finish();
    }
}
