// Stand-in for the wearable UI library's android.support.wearable.view.WatchViewStub (not served
// here): when attached, it inflates its app:rectLayout (or app:roundLayout on a round
// screen) into itself and tells its OnLayoutInflatedListener.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class WatchViewStub extends FrameLayout {

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }

    private int rectLayout;
    private int roundLayout;
    private OnLayoutInflatedListener listener;
    private boolean inflated;

    public WatchViewStub(Context context) {
        this(context, null);
    }

    public WatchViewStub(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatchViewStub(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("rectLayout".equals(attrs.getAttributeName(i))) {
                    rectLayout = attrs.getAttributeResourceValue(i, 0);
                } else if ("roundLayout".equals(attrs.getAttributeName(i))) {
                    roundLayout = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
    }

    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!inflated) {
            inflated = true;
            // Roundness comes from the screen configuration once the view is attached in this
            // stub, whereas the library's WatchViewStub reads it from the window insets it
            // receives in onApplyWindowInsets.
            boolean round = getResources().getConfiguration().isScreenRound();
            int layout = round && roundLayout != 0 ? roundLayout : (rectLayout != 0 ? rectLayout : roundLayout);
            removeAllViews();
            LayoutInflater.from(getContext()).inflate(layout, this, true);
            if (listener != null) {
                listener.onLayoutInflated(this);
            }
        }
    }
}
