/*
 * Holds a seek-bar row's views and, on bind, shows the Question's label and its integer answer.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

class SeekBarHolder implements ItemHolder {
    final ChoiceAdapter adapter;
    final TextView questionText;
    final TextView answerText;
    final SeekBar intensity;

    SeekBarHolder(ChoiceAdapter adapter, TextView questionText, TextView answerText, SeekBar intensity) {
        this.adapter = adapter;
        this.questionText = questionText;
        this.answerText = answerText;
        this.intensity = intensity;
    }

    @Override
    public void bind(int position) {
        Question question = adapter.items[position];
        Integer answer = question.intAnswer;
        this.questionText.setText(question.getLabel(questionText.getContext()));
        this.answerText.setText(question.intAnswer != null? Integer.toString(question.intAnswer): "");
        this.intensity .setProgress(question.intAnswer != null? question.intAnswer: 0);
        // setProgress notifies SeekBarListener, which stores the new progress. Moving an
        // unanswered row from, say, 5 back to 0 would store 0, so the answer is reset to null and
        // the label cleared afterwards.
        if (answer == null) {
            question.intAnswer = null;
            this.answerText.setText("");
        }
    }
}
