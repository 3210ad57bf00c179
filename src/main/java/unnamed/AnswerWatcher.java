/*
 * Keeps a text row's answer in step with its edit box: after each edit it copies the typed text
 * into a label and writes the value into the Question at the row's current position in the
 * adapter. The position is read from the row's tag on every change, so a recycled row writes to
 * whichever question it now shows.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.norrirel.cyclecalendar.R;

class AnswerWatcher implements TextWatcher {
    final ChoiceAdapter adapter;
    final TextView questionText;
    final EditText answerEdit;
    final View row;
    final boolean denumerateOnly;

    AnswerWatcher(ChoiceAdapter adapter, TextView questionText, EditText answerEdit, View row, boolean denumerateOnly) {
        this.adapter = adapter;
        this.questionText = questionText;
        this.answerEdit = answerEdit;
        this.row = row;
        this.denumerateOnly = denumerateOnly;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        questionText.setText(answerEdit.getText());
        int position = (int) this.row.getTag(R.id.tag_id_position);

        String text = answerEdit.getText().toString();
        if (denumerateOnly) {
            // isDigitsOnly accepts an empty string, so the blank check is what turns "" into null;
            // "42" becomes 42 and "4a" becomes null.
            if (!(TextUtils.isDigitsOnly(text) && !text.trim().isEmpty())) {
                adapter.items[position].intAnswer = null;
            } else {
                adapter.items[position].intAnswer = Integer.valueOf(answerEdit.getText().toString());
            }
        } else {
            adapter.items[position].textAnswer = text;
        }
    }


}
