/*
 * Records a seek bar's progress as the integer answer of the Question in its row, and shows the
 * number in the answer label.
 */
package unnamed;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import de.norrirel.cyclecalendar.R;

import java.util.Locale;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ChoiceAdapter adapter;
    final TextView answerText;
    final View row;

    SeekBarListener(ChoiceAdapter adapter, TextView answerText, View row) {
        this.adapter = adapter;
        this.answerText = answerText;
        this.row = row;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so any setProgress call, including one made while binding, also
        // overwrites the stored answer.
        answerText.setText(String.format(Locale.getDefault(), "%d", progress));
        int position = (int) this.row.getTag(R.id.tag_id_position);
        adapter.items[position].intAnswer = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
