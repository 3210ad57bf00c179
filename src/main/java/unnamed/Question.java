/*
 * One editable question: its type, a label given as a string resource or as literal text, a
 * display order, and a public answer field for each kind of question. copy, and clone through it,
 * give a fresh Question with the same type, label and order but default answers.
 */
package unnamed;

import android.content.Context;

public final class Question {

    public QuestionType type;

    private int labelRes;
    private String labelText;
    public ReminderLevel intensity = ReminderLevel.None;
    public PregnancyTestResult testResult = PregnancyTestResult.unknown;
    public Boolean boolAnswer;
    public Integer intAnswer;
    public String textAnswer;
    public int order;

    @Override
    public Object clone() {
       return copy();
    }

    public Question(QuestionType type, int labelRes, int order) {
        this.type = type;
        this.labelRes = labelRes;
        this.order = order;
    }

    public Question(QuestionType type, String labelText, int order) {
        this.type = type;
        this.labelText = labelText;
        this.order = order;
    }

    public String getLabel(Context context) {
        // A labelRes of 0 means the text constructor was used, so labelText is returned.
        return labelRes == 0? labelText: context.getString(labelRes);
    }

    public Question copy() {
        return labelRes == 0? new Question(type,labelText, order): new Question(type, labelRes, order);
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
