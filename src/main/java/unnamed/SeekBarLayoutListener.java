package unnamed;

import android.view.View;
import android.widget.SeekBar;

/**
 * The expandable part of a count row starts collapsed; once it is laid out, the seek bar's stored
 * value is applied again so the thumb is drawn at that value.
 */
class SeekBarLayoutListener implements View.OnLayoutChangeListener {
    final ChoiceAdapter adapter;
    final SeekBar seekBar;

    SeekBarLayoutListener(ChoiceAdapter adapter, SeekBar seekBar) {
        this.adapter = adapter;
        this.seekBar = seekBar;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft) {
            seekBar.setProgress(seekBar.getProgress());
            seekBar.requestLayout();
        }
    }
}
