package unnamed;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.norrirel.cyclecalendar.R;

/**
 * Click on the yes toggle. Sets boolAnswer to true, or back to null when the toggle is unchecked.
 */
class YesClickListener implements View.OnClickListener {
    final ChoiceAdapter adapter;
    final View row;
    final ToggleButton toggleIntensity2;
    final TextView answerText;

    YesClickListener(ChoiceAdapter adapter, ToggleButton toggleIntensity2, View row, TextView answerText) {
        this.adapter = adapter;
        this.toggleIntensity2 = toggleIntensity2;
        this.row = row;
        this.answerText = answerText;
    }


    @Override
    public void onClick(View choiceButton) {
        final ToggleButton toggleButton = (ToggleButton)choiceButton;
        // toggleIntensity2 is the no toggle. Clearing it keeps yes and no from both being checked.
        toggleIntensity2.setChecked(false);
        // Rows are recycled, so the item is found through the position tag rather than captured at
        // creation.
        int position = (int) this.row.getTag(R.id.tag_id_position);

        if (toggleButton.isChecked()) {
            answerText.setText(R.string.yes);
            adapter.items[position].boolAnswer = true;
        } else {
            answerText.setText(R.string.dot);
            adapter.items[position].boolAnswer = null;
        }
    }
}
