/*
 * Click handler shared by the toggles of one choice row. It shows the clicked toggle's text as the
 * answer and stores the matching level or test result in the Question at the row's current
 * position. It then unchecks the other toggles, so at most one stays on.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.norrirel.cyclecalendar.R;

class ToggleClickListener implements View.OnClickListener {
    final ChoiceAdapter adapter;
    final ToggleButton buttons[];
    final TextView answerText;
    final View row;
    final int resource;


    ToggleClickListener(ChoiceAdapter adapter, TextView answerText, View row, int resource, ToggleButton[] buttons) {
        this.adapter = adapter;
        this.buttons = buttons;
        this.answerText = answerText;
        this.row = row;
        this.resource = resource;
    }

    /**
     * The intensity flag picks the field to write: true sets ReminderLevel Minimal, Moderate or
     * Maximal for button1 to button3; false sets positive, undetermined or negative. Any other id
     * leaves the question unchanged and returns null.
     */
    private Object applySelection(int position, int id, boolean intensity ) {
        if (id == android.R.id.button1 && intensity) {
            this.adapter.items[position].intensity = ReminderLevel.Minimal;
            return this.adapter.items[position].intensity;
        } else if (id == android.R.id.button2 && intensity) {
            this.adapter.items[position].intensity = ReminderLevel.Moderate;
            return this.adapter.items[position].intensity;
        } else if (id == android.R.id.button3 && intensity) {
            this.adapter.items[position].intensity = ReminderLevel.Maximal;
            return this.adapter.items[position].intensity;
        } else if (id == android.R.id.button1) {
            this.adapter.items[position].testResult = PregnancyTestResult.positive;
            return this.adapter.items[position].testResult;
        } else if (id == android.R.id.button2) {
            this.adapter.items[position].testResult = PregnancyTestResult.undetermined;
            return this.adapter.items[position].testResult;
        } else if (id == android.R.id.button3) {
            this.adapter.items[position].testResult = PregnancyTestResult.negative;
            return this.adapter.items[position].testResult;
        } else return null;
    }

    @Override
    public void onClick(final View choiceButton) {
        final ToggleButton toggleButton = (ToggleButton)choiceButton;

        this.answerText.setText(toggleButton.isChecked()? toggleButton.getText():"");
        int position = (int) this.row.getTag(R.id.tag_id_position);

        if (toggleButton.isChecked()) {
            // Only the two-button layout is treated as a test row, so the intensity and cervix
            // layouts write levels; tapping button2 on the two-button layout stores undetermined.
            applySelection(position, choiceButton.getId(), this.resource != R.layout.list_item_two_radiobuttons);
        } else {
            // Unchecking clears both fields, whichever one this row uses.
            this.adapter.items[position].intensity = ReminderLevel.None;
            this.adapter.items[position].testResult = PregnancyTestResult.unknown;
        }

        for (ToggleButton radio: buttons) {
            // equals on views compares identity, so every toggle except the clicked one is turned
            // off.
            if (!radio .equals(toggleButton)) {
                radio.setChecked(false);
            }
        }
    }

}
