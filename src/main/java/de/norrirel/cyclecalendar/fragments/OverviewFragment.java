/*
 * Shows a horizontally scrolling forecast of days, with a header describing the day in view.
 * ButterKnife binds the header views. onCreateView wires up the ForecastAdapter, the
 * ScalingLinearLayoutManager, a scroll listener and one content observer on the days and stats
 * URIs. refreshHeader rebuilds the header from the adapter and CycleStatistics; it runs on attach
 * and resume and is reachable from other classes through the static refresh. Taps on forecast
 * items scroll them toward the middle and open a day dialog once an item is already there.
 */
package de.norrirel.cyclecalendar.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.AppEventListener;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.norrirel.cyclecalendar.R;
import de.dalteno.ads.AdsView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import unnamed.StoreConfig;
import unnamed.CycleRepository;
import unnamed.AdBannerController;
import unnamed.Callback2;
import unnamed.CycleStatistics;
import unnamed.CycleContract;
import unnamed.ScalingLinearLayoutManager;
import unnamed.OverviewRefreshCallback;
import unnamed.OverviewScrollListener;
import unnamed.OverviewDataObserver;
import unnamed.OverviewCancelListener;
import unnamed.StoreLink;
import unnamed.DotIndicatorDrawable;
import unnamed.EmptyAdsListener;
import unnamed.ForecastAdapter;
import unnamed.DayDialogFragment;

public class OverviewFragment extends Fragment implements View.OnClickListener, AppEventListener, Callback2 {

	@Bind(R.id.cycle_day)
    TextView mProgress;
	@Bind(R.id.current_date)
    TextView mDate;
	@Bind(R.id.header_next)
    TextView mNext;
	@Bind(R.id.header_menu)
    public ImageButton mMenu;
	@Bind(R.id.header_cycles)
    ImageView mCycles;
	@Bind(R.id.header_fertile)
    TextView mFertile;
	@Bind(R.id.version)
    TextView mVersion;
	@Bind(R.id.forecast_list)
    RecyclerView mForecast;
    /**
     * Both are created in onCreateView. onAttach uses a null adapter to tell that the view has not
     * been built yet.
     */
    ForecastAdapter adapter;
    ScalingLinearLayoutManager layoutManager;

    /**
     * "MMMM" gives the full month name in the default locale, used for mDate.
     */
    private SimpleDateFormat monthFormat;

    /**
     * Non-null only while the content observer is registered. onDestroyView uses it as the flag
     * for unregistering.
     */
    private OverviewDataObserver mDataObserver;

    /**
     * The static helpers let other classes call the private refreshHeader and snapToCenter.
     */
    public static void refresh(OverviewFragment fragment) {
        fragment.refreshHeader();
    }

    public static void centerForecast(OverviewFragment fragment) {
        fragment.snapToCenter();
    }

	@SuppressLint("SetTextI18n")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_forecast, container, false);
        ButterKnife.bind(this, rootView);

        // The version line is shown only for builds whose store is not PlayStore, and reads
        // "unknown" if the package lookup fails.
        if (StoreConfig.store != StoreLink.PlayStore) {
            try {
                Activity a = getActivity();
                PackageInfo info = a.getPackageManager().getPackageInfo(a.getPackageName(), 0);
                mVersion.setText(info.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                mVersion.setText("unknown");
            }
            mVersion.setVisibility(View.VISIBLE);
        }

        mMenu.setOnClickListener(this);

        monthFormat = new SimpleDateFormat("MMMM", Locale.getDefault());

        adapter = new ForecastAdapter(getActivity());
        adapter.registerAdapterDataObserver(new OverviewRefreshCallback(this));
        adapter.setOnDayClickListener(this);

        layoutManager = new ScalingLinearLayoutManager(getActivity());
        mForecast.setLayoutManager(layoutManager);
        // Tells RecyclerView that changes to the adapter's contents do not change its own size.
        mForecast.setHasFixedSize(true);
        // day range plus a fixed margin of 150
        mForecast.scrollToPosition(CycleRepository.getMaxDay() - CycleRepository.getMinDay() + 150);
        mForecast.setAdapter(adapter);

        mForecast.addOnScrollListener(new OverviewScrollListener(this));

        // One observer watches both URIs including descendants. The Handler is tied to the thread
        // running onCreateView, so change callbacks are posted there.
        OverviewDataObserver observer = new OverviewDataObserver(this, new Handler());
        ContentResolver contentResolver = mForecast.getContext().getContentResolver();
        contentResolver.registerContentObserver(CycleContract.daysUri, true, observer);
        contentResolver.registerContentObserver(CycleContract.statsUri, true, observer);
        mDataObserver = observer;

        AdsView.setGlobalListener(new EmptyAdsListener());
        new AdBannerController(rootView, R.id.ads_container);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On the first attach adapter is still null, because onCreateView runs after onAttach.
        // This branch therefore only runs when a fragment whose view was already built is attached
        // again.
        if (adapter != null) {
            mForecast.scrollToPosition(CycleRepository.getMaxDay() - CycleRepository.getMinDay() + 150);
            refreshHeader();
        }
    }

    /**
     * Aligns the item at the layout manager's center position with the left edge of the list.
     * Example: width 100 with its left edge 70 past the list's left gives o = -70; since 70 > 50
     * it becomes 30 and the list scrolls forward to the next item. At 30 past, o = -30 scrolls
     * back. The right edge is used because the visible rect is clipped on the left.
     */
    private void snapToCenter() {
        int centerPosition = layoutManager.getCenterPosition();
        Rect viewRect = new Rect(), parentRect = new Rect();
        for (int i = 0; i < mForecast.getChildCount(); i++) {
            View iv = mForecast.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) iv.getLayoutParams();
            if (lp.getViewLayoutPosition() == centerPosition) {
                if (iv.getGlobalVisibleRect(viewRect) && mForecast.getGlobalVisibleRect(parentRect)) {
                    int w = iv.getWidth();
                    int o = viewRect.right - w - parentRect.left;
                    if (-o > w / 2) o += w;
                    mForecast.smoothScrollBy(o, 0);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every onResume() as well as on attach, so a changed day range in CycleRepository
        // is picked up.
        mForecast.scrollToPosition(CycleRepository.getMaxDay() - CycleRepository.getMinDay() + 150);
        refreshHeader();
    }

    @Override
    public void onDestroyView() {
        if (mDataObserver != null) {
            mForecast.getContext().getContentResolver().unregisterContentObserver(mDataObserver);
            adapter.unregisterObserver();
            mDataObserver = null;
        }
        super.onDestroyView();
    }

    private void refreshHeader() {
        if (getActivity() == null) {
            Log.e("Overview", "Fragment " + this + " not attached to Activity");
        } else {
            // Example: getCycleDay 29 gives day 30. With a statistic of 28 the length becomes 30,
            // so the bar and the label never show a day beyond the length. Values of 100 or more
            // fall back to day 1.
            int cycleDay = adapter.getCycleDay() + 1;
            if (cycleDay >= 100) {
                cycleDay = 1;
            }

            int cycleLength = Math.max((int) CycleStatistics.cycleLength, cycleDay);

            //cycle length progress bar
            int progColor = getResources().getColor(R.color.menstrual);
            int unprogColor = getResources().getColor(R.color.cycle_off);
            DotIndicatorDrawable bar = new DotIndicatorDrawable(cycleDay, cycleLength, progColor, unprogColor);
            mCycles.setImageDrawable(bar);

            //enable/disable menu button
            int visiblePosition = adapter.getVisiblePosition(mForecast);
            // The menu is enabled, and shown fully opaque (0xFF rather than 0xA8), only while the
            // visible position lies before today.
            mMenu.setEnabled(visiblePosition < adapter.getTodayPosition());

            // setImageAlpha exists from Jelly Bean on. Older versions use ImageView's int
            // setAlpha.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                mMenu.setImageAlpha(visiblePosition < adapter.getTodayPosition() ? 0xFF : 0xA8);
            } else {
                mMenu.setAlpha(visiblePosition < adapter.getTodayPosition() ? 0xFF : 0xA8);
            }
            //update fertile label
            adapter.styleDay(mFertile, visiblePosition);

            mProgress.setText(getString(R.string.day_old, cycleDay, cycleLength));

            adapter.updateHeader(mNext);

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.set(Calendar.HOUR_OF_DAY, 12);
            // The visible position is one day before the date shown. Example: visible = today - 1
            // gives an offset of 0, so the current month is shown.
            cal.add(Calendar.DAY_OF_YEAR, visiblePosition - adapter.getTodayPosition() + 1);
            mDate.setText(monthFormat.format(cal.getTime()));
        }

    }

    //click events on recycler view (mainly)
    @Override
    public void onClick(View v) {
        // mid is the middle column. Example: with 5 columns mid = 2, so at center position 40 a
        // tap on 42 gives o = 0 and opens the dialog, while a tap on 44 scrolls two item widths.
        // The first child's width stands for every item's width.
        if (mForecast.equals(v.getParent())) {
            int pos = mForecast.getChildLayoutPosition(v);
            if (pos != RecyclerView.NO_POSITION) {
                int mid = (adapter.columns - 1) / 2;
                int o = pos - layoutManager.getCenterPosition() - mid;
                View iv = mForecast.getChildAt(0);
                if (iv != null) {
                    mForecast.smoothScrollBy(o * iv.getWidth(), 0);
                }
                if (o == 0) {
                    // The day offset uses the same arithmetic as the menu. Example: min day -20,
                    // today 50 and pos 42 give -20 + 42 - 50 + 1 = -27.
                    CycleRepository.showDayDialog(this, pos + CycleRepository.getMinDay() - adapter.getTodayPosition() + 1);
                }
            }
        } else {
            if (v.getId() == R.id.header_menu) {
                // Clicks are turned off before the dialog opens. The cancel callback receives an
                // OverviewCancelListener for this fragment.
                mMenu.setClickable(false);
                int pos = adapter.getVisiblePosition(mForecast) + CycleRepository.getMinDay() - adapter.getTodayPosition() + 1;
                DayDialogFragment.createFor(getActivity(), pos).setCancelCallback(new OverviewCancelListener(this));
            }
        }
    }

    @Override
    public void onAppEvent(String type, String param) {
        Log.d("ADS-Event", type + ": " + param);
    }

    @Override
    public void onComplete() {
        int centerPosition = layoutManager.getCenterPosition();
        int mid = (adapter.columns + 1) / 2;
        int o = centerPosition + mid - adapter.getTodayPosition();
        View iv = mForecast.getChildAt(0);
        if (iv != null) {
            mForecast.smoothScrollBy(-o * iv.getWidth() + iv.getLeft(), 0);
        }
    }
}
