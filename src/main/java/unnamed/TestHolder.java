/*
 * Binds the three-toggle rows used for intensity, both cervix types and pregnancy tests. It checks
 * the toggle matching the stored answer, or none, and picks one string resource for the answer
 * label. That is the ReminderLevel or PregnancyTestResult label, a cervix-specific string, or the
 * dot string when nothing applies.
 */
package unnamed;

import android.widget.TextView;
import android.widget.ToggleButton;

import de.norrirel.cyclecalendar.R;

class TestHolder implements ItemHolder {
    final ChoiceAdapter adapter;
    final TextView questionText;
    final ToggleButton toggleIntensity1;
    final ToggleButton toggleIntensity2;
    final ToggleButton toggleIntensity3;
    final TextView answerText;


    TestHolder(ChoiceAdapter adapter, TextView questionText, ToggleButton toggleIntensity1, ToggleButton toggleIntensity2, ToggleButton toggleIntensity3, TextView answerText) {
        this.adapter = adapter;
        this.questionText = questionText;
        this.toggleIntensity1 = toggleIntensity1;
        this.toggleIntensity2 = toggleIntensity2;
        this.toggleIntensity3 = toggleIntensity3;
        this.answerText = answerText;
    }

    @Override
    public void bind(int position) {
        Question question = adapter.items[position];
        this.questionText.setText(question.getLabel(questionText.getContext()));

        // The three level types share one mapping: Minimal, Moderate and Maximal check the first,
        // second and third toggle, and None leaves all three off.
        if (question.type == QuestionType.intensity || question.type == QuestionType.cervixCharacter || question.type == QuestionType.cervixStoma) {
            this.toggleIntensity1.setChecked(question.intensity == ReminderLevel.Minimal);
            this.toggleIntensity2.setChecked(question.intensity == ReminderLevel.Moderate);
            this.toggleIntensity3.setChecked(question.intensity == ReminderLevel.Maximal);
        }
        // Every branch assigns questionOnFalseId, so a recycled row's answer label is always
        // replaced.
        int questionOnFalseId;
        if (question.type == QuestionType.intensity) {
            questionOnFalseId = question.intensity.getLabelRes();
        } else if (question.type == QuestionType.cervixCharacter) {
            // For cervixCharacter, Minimal (first toggle) shows the hard string and Maximal
            // (third) the soft one; None or any other level shows the dot.
            switch (question.intensity) {
                case Minimal:
                    questionOnFalseId = R.string.cervix_character_hard;
                    break;
                case Maximal:
                    questionOnFalseId = R.string.cervix_character_soft;
                    break;
                case Moderate:
                    questionOnFalseId = R.string.cervix_character_medium;
                    break;
                default:
                    questionOnFalseId = R.string.dot;
                    break;
            }
        } else if (question.type == QuestionType.cervixStoma) {
            // cervixStoma uses the closed and open strings and reuses the cervix-character medium
            // string for Moderate.
            switch (question.intensity) {
                case Minimal:
                    questionOnFalseId = R.string.os_closed;
                    break;
                case Maximal:
                    questionOnFalseId = R.string.os_open;
                    break;
                case Moderate:
                    questionOnFalseId = R.string.cervix_character_medium;
                    break;
                default:
                    questionOnFalseId = R.string.dot;
                    break;
            }
        } else if (question.type == QuestionType.test) {
            // Test rows map positive, undetermined and negative to toggles one to three; unknown
            // leaves all three off.
            this.toggleIntensity1.setChecked(question.testResult == PregnancyTestResult.positive);
            this.toggleIntensity2.setChecked(question.testResult == PregnancyTestResult.undetermined);
            this.toggleIntensity3.setChecked(question.testResult == PregnancyTestResult.negative);

            questionOnFalseId = question.testResult.getLabelRes();
        } else {
            questionOnFalseId = R.string.dot;
        }
        this.answerText.setText(questionOnFalseId );
    }
}
