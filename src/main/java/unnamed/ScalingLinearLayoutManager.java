/*
 * Lays out a horizontal, non-reversed list and then restyles every attached DayView by how close
 * its centre lies to the middle of the list. Children near the middle get large text, no vertical
 * margin and full opacity, while those near either edge shrink, fade and gain margin. Every child
 * must be a DayView, or the cast throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ScalingLinearLayoutManager extends LinearLayoutManager {

    public ScalingLinearLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);

        int totalChildrenCount = getChildCount();
        if (totalChildrenCount == 0) {
            return;
        }

        ArrayList<DayView> dayViews = new ArrayList<DayView>(totalChildrenCount);
        for (int i = 0; i < totalChildrenCount; i++) {
            dayViews.add((DayView) getChildAt(i));
        }

        // Calculate the distance where to start scaling.
        Rect rvBounds = getViewRect((View) dayViews.get(0).getParent());
        // The RecyclerView's left edge plus half its width; at left 0 and 1000 px wide this is
        // 500, the distance from an edge to the centre.
        int scaleDistance = rvBounds.left + (rvBounds.right - rvBounds.left) / 2;

        int index = 0;
        for (DayView child : dayViews) {
            // Calculate the scale value depending on the child's position.

            Rect bounds = getViewRect(child);
            double d;
            int recyclerWidth = getWidth();
            // Children are split by index, not by position: the first half measure their centre
            // from the left edge, the second half from the right edge.
            boolean secondHalf = index >= totalChildrenCount / 2;

            if (secondHalf) {
                // e.g. width 1000 with a child at left 800 that is 100 wide: centre 850, so d =
                // 150 / 500 = 0.3.
                d = (recyclerWidth - (bounds.left + child.getWidth() / 2)) / (double) scaleDistance;
            } else {
                d = (bounds.right - child.getWidth() / 2) / (double) scaleDistance;
            }

            double clampedDistance;
            // Limited to the range 0 to 1, so children partly off-screen count as at the edge.
            if (d > 1d) {
                clampedDistance = 1d;
            } else if (d < 0d) {
                clampedDistance = 0d;
            } else {
                clampedDistance = d;
            }

            // The margin grows toward the edges: with height 600 and d of 0.5, it is 100 × 0.5 =
            // 50 on top and bottom.
            int marginBoundsInDp = (int) ((double) (getHeight() / 6) * (1d - clampedDistance));

            // Center child vertically in given bounds, add margin
            ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).topMargin = marginBoundsInDp;
            ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).bottomMargin = marginBoundsInDp;

            // Opacity reaches 1 at d of 0.5, a quarter of the width from an edge.
            ViewCompat.setAlpha(child, (float) clampedDistance * 2);

            // Update the text size in the view
            final float newTextSize = 8f + (float) (clampedDistance * 8.0);
            if (Math.abs(child.getTextSize() - newTextSize) > 0.1) {
                child.setTextSize(newTextSize);
            }

            index++;
        }
    }

    public int getCenterPosition() {
        // Returns the first visible adapter position, or RecyclerView.NO_POSITION when nothing is
        // visible.
        return findFirstVisibleItemPosition();
    }

    private Rect getViewRect(View view) {
        // The bounds are in the parent's coordinates, as getLeft and getRight report them.
        return new Rect(
                view.getLeft(),
                view.getTop(),
                view.getRight(),
                view.getBottom()
        );
    }

}
