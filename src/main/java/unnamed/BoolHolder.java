/*
 * Holds the views of a yes/no row and, on bind, redraws the label, the answer text and both
 * toggles from the Question at the given position.
 */
package unnamed;

import android.widget.TextView;
import android.widget.ToggleButton;

import de.norrirel.cyclecalendar.R;

class BoolHolder implements ItemHolder {
    final ChoiceAdapter adapter;
    final TextView questionText;
    final TextView answerText;
    final ToggleButton toggleYes;
    final ToggleButton toggleNo;

    BoolHolder(ChoiceAdapter adapter, TextView questionText, TextView answerText, ToggleButton toggleYes, ToggleButton toggleNo) {
        this.adapter = adapter;
        this.questionText = questionText;
        this.answerText = answerText;
        this.toggleYes = toggleYes;
        this.toggleNo = toggleNo;
    }

    @Override
    public void bind(int position) {
        Question question = adapter.items[position];
        this.questionText.setText(question.getLabel(questionText.getContext()));

        // Boolean.TRUE.equals and Boolean.FALSE.equals avoid unboxing a null answer. A null
        // boolAnswer falls through to the last branch, which shows the dot string with both
        // toggles off.
        if (Boolean.TRUE.equals(question.boolAnswer)) {
            this.answerText.setText(R.string.yes);
            this.toggleYes.setChecked(true);
            this.toggleNo.setChecked(false);
        } else if (Boolean.FALSE.equals(question.boolAnswer)) {
            this.answerText.setText(R.string.no);
            this.toggleYes.setChecked(false);
            this.toggleNo.setChecked(true);
        } else {
            this.answerText.setText(R.string.dot);
            this.toggleYes.setChecked(false);
            this.toggleNo.setChecked(false);
        }
    }
}
