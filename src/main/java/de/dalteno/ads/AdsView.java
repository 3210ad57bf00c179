package de.dalteno.ads;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.google.android.gms.common.GooglePlayServicesUtil;

import de.norrirel.cyclecalendar.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AdSizes;
import unnamed.AdsForwardingListener;
import unnamed.EmptyAdsListener;
import unnamed.Labeled;

/**
 * Placeholder that measures 0x0 and draws nothing. On attach, or when made visible, it removes
 * itself from its parent and puts a replacement in the same slot with the same layout params: an
 * inflated layout, a PublisherAdView, or a red label.
 */
public class AdsView extends View {

	private static EmptyAdsListener globalListener;

	private WeakReference<View> customView;
	private String unitId;
	private String fallbackText;
	private boolean autoLoad;
	private int layoutResource = 0;
	private LayoutInflater inflater;
	private List<AdSize> adSizes = new ArrayList<AdSize>(4);
	private EmptyAdsListener listener;
	private boolean testBanner;
	private int position;
	private Context context;

	public static EmptyAdsListener getGlobalListener() {
		return AdsView.globalListener;
	}

	public static void setGlobalListener(EmptyAdsListener globalListener) {
		AdsView.globalListener = globalListener;
	}

	public AdsView(Context context) {
		this(context, null, 0);
	}

	public AdsView(Context context, int layoutResource) {
		this(context);
		this.layoutResource = layoutResource;
		if (layoutResource != 0) {
			setFallbackText(null);
		}
	}

	public AdsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdsView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		this.context = context;
		// customView is still null here, so this reaches super. GONE does not trigger attachAd.
		setVisibility(View.GONE);
		setWillNotDraw(true);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdsView, defaultStyle, 0);

		int customLayout = a.getResourceId(R.styleable.AdsView_customLayout, 0);
		// The attribute always overwrites layoutResource. The (Context, int) constructor sets its
		// value after this runs, so it wins.
		layoutResource = customLayout;
		unitId = a.getString(R.styleable.AdsView_unitId);
		autoLoad = a.getBoolean(R.styleable.AdsView_autoLoad, true);

		// A missing unitId sets fallback text, so attachAd shows the label instead of building a
		// request.
		if (unitId == null) {
			setFallbackText("UnitId is not set");
		}

		// The label path takes its height from the first size in the list, when there is one.
		if (a.getBoolean(R.styleable.AdsView_allowMiniSize, true)) {
			adSizes.add(AdSizes.BANNER_320_50);
		}
		if (a.getBoolean(R.styleable.AdsView_allowMediumSize, true)) {
			adSizes.add(AdSizes.BANNER_320_75);
		}
		if (a.getBoolean(R.styleable.AdsView_allowMaxiSize, false)) {
			adSizes.add(AdSizes.BANNER_320_150);
		}
		if (a.getBoolean(R.styleable.AdsView_allowLargeSize, false)) {
			adSizes.add(AdSizes.RECTANGLE_300_250);
		}
		if (a.getBoolean(R.styleable.AdsView_allowCustomSize, false)) {
			int width = a.getInt(R.styleable.AdsView_customWidth, -1);
			int height = a.getInt(R.styleable.AdsView_customHeight, -1);
			// Both custom dimensions are required. The -1 default means "not given".
			if (width < 0 || height < 0) {
				setFallbackText("Custom size required");
			} else {
				adSizes.add(AdSizes.create(width, height));
			}
		}

		// Defaults to test banners in edit mode.
		testBanner = a.getBoolean(R.styleable.AdsView_testBanner, isInEditMode());

		position = a.getInt(R.styleable.AdsView_position, 1);

		a.recycle();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Every attach runs attachAd, which throws unless the parent is a ViewGroup.
		attachAd();
	}

	private void setFallbackText(String text) {
		this.fallbackText = text;
	}

	public int getLayoutResource() {
		return layoutResource;
	}

	public void setLayoutResource(int layoutResource) {
		this.layoutResource = layoutResource;
	}

	/**
	 * Sets the layout inflater used by this view to {@link android.view.LayoutInflater}.
	 *
	 * @param inflater The inflater used to inflate the layout resource
	 *                 when this view is asked for it
	 */
	public void setLayoutInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	/**
	 * @return The {@link android.view.LayoutInflater} associated with this view,
	 *         or null if it is the default inflater
	 */
	public LayoutInflater getLayoutInflater() {
		return inflater;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	@Override
	public void draw(Canvas canvas) {
		// Placeholder view, nothing to draw
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// No children to draw
	}

	@Override
	public void setVisibility(int visibility) {
		// Once replaced by an inflated layout, visibility is forwarded to it through the weak
		// reference. It throws if that view has been collected.
		if (customView != null) {
			View view = customView.get();
			if (view == null) {
				throw new IllegalStateException("setVisibility called on un-referenced view");
			} else {
				view.setVisibility(visibility);
			}
		} else {
			super.setVisibility(visibility);
			// Only VISIBLE and INVISIBLE attach the ad. GONE does not.
			if (visibility == VISIBLE || visibility == INVISIBLE) {
				attachAd();
			}
		}
	}

	public View attachAd() {
		View result;
		ViewParent parent = getParent();
		if (parent == null || !(parent instanceof ViewGroup)) {
			throw new IllegalStateException("AdsView must have a non-null ViewGroup viewParent");
		}
		ViewGroup pg = (ViewGroup) parent;
		if (fallbackText == null && !isInEditMode()) {
			if (layoutResource != 0) {
				LayoutInflater inf = inflater != null ? inflater : LayoutInflater.from(context);
				View view = inf.inflate(layoutResource, pg, false);
				// The replacement takes this view's id, so lookups by id find it.
				view.setId(getId());
				final int index = pg.indexOfChild(this);
				// The index is captured before removal, so the replacement lands in the same slot.
				pg.removeViewInLayout(this);

				final ViewGroup.LayoutParams params = getLayoutParams();
				if (params != null) {
					pg.addView(view, index, params);
				} else {
					pg.addView(view, index);
				}
				customView = new WeakReference<View>(view);
				View ads = view.findViewById(R.id.ads);
				if (ads == null) {
					// A null view also fails the instanceof check below, so that message replaces
					// this one.
					setFallbackText("The custom layout does not contain the <PublisherAdView> tag with the id \"ads\".");
				}
				if (ads instanceof PublisherAdView) {
					setupAdView((PublisherAdView) ads, pg);
				} else {
					setFallbackText("The view with the id \"ads\" must be a PublisherAdView.");
				}
				result = view;
			} else {
				// Create the AdView
				PublisherAdView adView = new PublisherAdView(context);
				adView.setAdUnitId(unitId);
				adView.setAdSizes(adSizes.toArray(new AdSize[adSizes.size()]));
				adView.setId(getId());
				adView.setBackgroundDrawable(getBackground());
				setupAdView(adView, adView);

				final int index = pg.indexOfChild(this);
				pg.removeViewInLayout(this);

				final ViewGroup.LayoutParams params = getLayoutParams();
				if (params != null) {
					pg.addView(adView, index, params);
				} else {
					pg.addView(adView, index);
				}
				adView.setVisibility(View.VISIBLE);
				result = adView;
			}
		} else {
			// Show a placeholder label in edit mode or when the app is run by the Monkey
			if (isInEditMode() || ActivityManager.isUserAMonkey()) {
				if (fallbackText == null) {
					fallbackText = "Ads by Sample Publisher";
				}
			}
			TextView label = new TextView(context);
			label.setText(fallbackText);
			label.setBackgroundColor(0XFFFF0000);
			label.setTextColor(0XFFFFFFFF);
			label.setGravity(Gravity.CENTER);
			// Label height comes from the first allowed size's height in pixels, if any. The 42 dp
			// minimum becomes pixels, e.g. 84 px at density 2.
			if (!adSizes.isEmpty()) {
				label.setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSizes.get(0).getHeight(), getResources().getDisplayMetrics()));
			}
			label.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42F, getResources().getDisplayMetrics()));
			final int index = pg.indexOfChild(this);
			pg.removeViewInLayout(this);
			final ViewGroup.LayoutParams params = getLayoutParams();
			if (params != null) {
				pg.addView(label, index, params);
			} else {
				pg.addView(label, index);
			}
			label.setVisibility(View.VISIBLE);
			result = label;
		}
		return result;
	}

	/**
	 * @param adView The AdView to setup (either the default or custom view)
	 */
	private void setupAdView(PublisherAdView adView, ViewGroup parent) {
		AdsForwardingListener fl = new AdsForwardingListener(this, adView, parent);
		adView.setAppEventListener(fl);
		adView.setAdListener(fl);
		Map<String, String> params = new HashMap<String, String>();
		params.put("pos", String.valueOf(position));
		PublisherAdRequest adRequest = this.buildAdRequest(params);
		// The request is also stored on the view under R.id.ads_builder. It is loaded now only
		// when autoLoad is set, not in edit mode, and a request was built.
		adView.setTag(R.id.ads_builder, adRequest);
		if (!isInEditMode() && autoLoad && adRequest != null) {
			adView.loadAd(adRequest);
		}
	}

	private PublisherAdRequest buildAdRequest(Map<String, String> params) {
		PublisherAdRequest adRequest;
		// A request is built only when the application object implements Labeled. Otherwise this
		// returns null and sets fallback text.
		if (getContext().getApplicationContext() instanceof Labeled) {
			Labeled ext = (Labeled) getContext().getApplicationContext();
			Bundle extras = new Bundle();
			extras.putString("vsdk", String.valueOf(GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE));
			extras.putString("vapp", ext.getSubtitle());
			final String label = ext.getLabel();
			if (label != null) {
				extras.putString("atfid", label);
			}
			if (testBanner) {
				extras.putString("testbanner", "true");
			}
			if (params != null) {
				// Caller params go in last and overwrite any key set above.
				for (String key : params.keySet()) {
					extras.putString(key, params.get(key));
				}
			}
			adRequest = new PublisherAdRequest.Builder().addNetworkExtras(new AdMobExtras(extras)).build();
		} else {
			setFallbackText("Your application does not implement the AdsApplicationExtension interface.");
			adRequest = null;
		}
		return adRequest;
	}

	public EmptyAdsListener getListener() {
		return listener;
	}

	public void setListener(EmptyAdsListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean isInEditMode() {
		// A device reporting "unknown" for DEVICE, MANUFACTURER and PRODUCT also counts as edit
		// mode. That turns on test banners by default and stops ad loading.
		return super.isInEditMode() || ("unknown".equals(Build.DEVICE) && "unknown".equals(Build.MANUFACTURER) && "unknown".equals(Build.PRODUCT));
	}
}
