/*
 * Switches a layout between an AdsView banner and a fallback image with id noads, and registers
 * itself as the banner's listener on construction. A failed load shows the image at the bottom of
 * the parent, which must be a ViewGroup, and makes the banner invisible. A later successful load
 * hides the image, zeroes the banner's bottom margin and shows the banner again.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;
import de.dalteno.ads.AdsView;

/**
 * Auxiliary class to switch between the ad view or an image shown if no ad is available.
 */
public class AdBannerController  extends EmptyAdsListener {

    private View parent;
    private int adViewId;
    private ImageView adImage;

    public AdBannerController(View parent, int adViewId) {
        this.parent = parent;
        this.adViewId = adViewId;
        ((AdsView)this.parent.findViewById(adViewId)).setListener(this);
    }

    @Override
    public void onAdLoaded() {
        // Nothing changes until a failed load has set adImage.
        if (adImage != null) {
            adImage.setVisibility(View.GONE);
            View bannerView = parent.findViewById(adViewId);
            ((ViewGroup.MarginLayoutParams)bannerView.getLayoutParams()).bottomMargin = 0;
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdFailedToLoad(int reason) {
        int adDimension = NorriRelApplication.dpToPx(50);
        View bannerView = parent.findViewById(adViewId);
        if (adImage != null) {
            adImage = (ImageView) parent.findViewById(R.id.noads);
        } else {
            adImage = new ImageView(parent.getContext());
            adImage.setId(R.id.noads);
            // Takes the banner's width and height, then overrides the height and pins the image to
            // the parent's bottom.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bannerView.getLayoutParams());
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.height = adDimension;
            ((ViewGroup) parent).addView(adImage, params);
        }
        adImage.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bannerView.getLayoutParams();
        // RelativeLayout params get a zero bottom margin; other margin params get minus the image
        // height, e.g. the negative of dpToPx(50).
        if (bannerView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            params.bottomMargin = 0;
        } else {
            params.bottomMargin = -adDimension;
        }

        bannerView.setVisibility(View.INVISIBLE);
    }

}
