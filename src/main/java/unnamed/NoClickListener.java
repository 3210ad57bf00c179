/*
 * Click handler for a row's No toggle. It records false in the Question at the row's current
 * position when the toggle ends up checked, and clears the answer to null when the click unchecked
 * it.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.norrirel.cyclecalendar.R;

class NoClickListener implements View.OnClickListener {
    final ChoiceAdapter adapter;
    final View row;
    final ToggleButton yesToggle;
    final TextView answerText;

    NoClickListener(ChoiceAdapter adapter, ToggleButton yesToggle, View row, TextView answerText) {
        this.adapter = adapter;
        this.yesToggle = yesToggle;
        this.row = row;
        this.answerText = answerText;
    }


    @Override
    public void onClick(View choiceButton) {
        final ToggleButton toggleButton = (ToggleButton)choiceButton;
        // Clearing the yes toggle keeps yes and no from both being checked.
        yesToggle.setChecked(false);
        int position = (int) this.row.getTag(R.id.tag_id_position);

        // isChecked gives the state after the click, so a second tap on No turns it off and shows
        // the dot string.
        if (toggleButton.isChecked()) {
            answerText.setText(R.string.no);
            adapter.items[position].boolAnswer = false;
        } else {
            answerText.setText(R.string.dot);
            adapter.items[position].boolAnswer = null;
        }
    }


}
