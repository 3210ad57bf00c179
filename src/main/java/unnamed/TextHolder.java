/*
 * Binds a text row: its label, its order value in the explanation line, and the stored answer in
 * both the answer label and the edit box.
 */
package unnamed;

import android.widget.EditText;
import android.widget.TextView;

class TextHolder implements ItemHolder {
    final ChoiceAdapter adapter;
    final TextView questionText;
    final TextView explanation;
    final TextView answerText;
    final EditText answerEdit;

    TextHolder(ChoiceAdapter adapter, TextView questionText, TextView explanation, TextView answerText, EditText answerEdit) {
        this.adapter = adapter;
        this.questionText = questionText;
        this.explanation = explanation;
        this.answerText = answerText;
        this.answerEdit = answerEdit;
    }

    @Override
    public void bind(int position) {
        Question question = adapter.items[position];
        this.questionText.setText(question.getLabel(questionText.getContext()));
        this.explanation.setText(question.order);

        if (question.type == QuestionType.count) {
            this.answerText.setText(question.intAnswer != null? question.intAnswer +"":"");
            // Setting the edit box text fires the row's AnswerWatcher, which writes the same value
            // back into this Question. A type other than count or string leaves both answer views
            // as they were.
            this.answerEdit.setText(question.intAnswer != null? question.intAnswer +"":"");
        } else if (question.type == QuestionType.string) {
            this.answerText.setText(question.textAnswer);
            this.answerEdit.setText(question.textAnswer);
        }

    }
}
