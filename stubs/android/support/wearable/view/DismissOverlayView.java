// Stand-in for the wearable UI library's android.support.wearable.view.DismissOverlayView (not
// served here): a full-screen overlay with an exit button that finishes the activity;
// showIntroIfNecessary shows the "long press to exit" hint once per install, for a few seconds or
// until tapped.
package android.support.wearable.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DismissOverlayView extends FrameLayout implements View.OnClickListener {
    private final TextView intro;
    private final TextView exit;

    public DismissOverlayView(Context context) {
        this(context, null);
    }

    public DismissOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DismissOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(0xCC000000);
        intro = new TextView(context);
        // The intro text is fixed English here, while the library's view also lets it be set with
        // setIntroText.
        intro.setText("Long press to exit");
        intro.setTextColor(Color.WHITE);
        intro.setGravity(Gravity.CENTER);
        exit = new TextView(context);
        exit.setText("Exit");
        exit.setTextColor(Color.WHITE);
        exit.setGravity(Gravity.CENTER);
        exit.setOnClickListener(this);
        addView(intro, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(exit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
        setVisibility(GONE);
    }

    public void showIntroIfNecessary() {
        SharedPreferences prefs = getContext().getSharedPreferences("android.support.wearable.DismissOverlay", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("first_run", true)) {
            return;
        }
        prefs.edit().putBoolean("first_run", false).apply();
        intro.setVisibility(VISIBLE);
        exit.setVisibility(GONE);
        setVisibility(VISIBLE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (intro.getVisibility() == VISIBLE) {
                    setVisibility(GONE);
                }
            }
        }, 3000);
    }

    public void show() {
        intro.setVisibility(GONE);
        exit.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == exit && getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
        setVisibility(GONE);
    }
}
