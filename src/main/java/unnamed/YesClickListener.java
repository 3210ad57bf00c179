/*
 * Click handler for a row's Yes toggle. It records true in the Question at the row's current
 * position when the toggle ends up checked, and clears the answer to null when the click unchecked
 * it.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.norrirel.cyclecalendar.R;

class YesClickListener implements View.OnClickListener {
    final ChoiceAdapter adapter;
    final View row;
    final ToggleButton noToggle;
    final TextView answerText;

    YesClickListener(ChoiceAdapter adapter, ToggleButton noToggle, View row, TextView answerText) {
        this.adapter = adapter;
        this.noToggle = noToggle;
        this.row = row;
        this.answerText = answerText;
    }


    @Override
    public void onClick(View choiceButton) {
        final ToggleButton toggleButton = (ToggleButton)choiceButton;
        // Clearing the no toggle keeps yes and no from both being checked.
        noToggle.setChecked(false);
        int position = (int) this.row.getTag(R.id.tag_id_position);

        // isChecked gives the state after the click, so a second tap on Yes turns it off and shows
        // the dot string.
        if (toggleButton.isChecked()) {
            answerText.setText(R.string.yes);
            adapter.items[position].boolAnswer = true;
        } else {
            answerText.setText(R.string.dot);
            adapter.items[position].boolAnswer = null;
        }
    }
}
