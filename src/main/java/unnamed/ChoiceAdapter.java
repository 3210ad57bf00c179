/*
 * List adapter that shows an array of Questions, one row per question, with the row layout chosen
 * by question type. getView inflates a row only when no recycled view is given, wiring its
 * listeners and storing an ItemHolder in the view's plain tag. On every call it also stores the
 * current position under tag_id_position and has the holder rebind. The listeners read that
 * position when the user acts and write answers straight into items, so the array is the editor's
 * live state. The adapter also hides the keyboard when an answer edit box loses focus.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.norrirel.cyclecalendar.R;

import java.util.Locale;

final class ChoiceAdapter extends BaseAdapter implements View.OnFocusChangeListener {

    /**
     * Shared with the editor page; positions from the list and from row tags index this array
     * directly.
     */
    Question[] items;


    public ChoiceAdapter(Question[] items) {
        this.items = items;

    }

    @Override
    public boolean hasStableIds() {
        // Stable ids hold only while the array is not reordered, because an item's id is simply
        // its position.
        return true;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each of the seven QuestionType values maps to its own number from 0 to 6, within
     * getViewTypeCount. A recycled view therefore comes from a row of the same type, and its
     * holder fits. The throw is reached only for a value not listed here.
     */
    @Override
    public int getItemViewType(int position) {
        switch (items[position].type) {
            case intensity: return 0;
            case bool: return 1;
            case string: return 2;
            case test: return 3;
            case count: return 4;
            case cervixCharacter: return 5;
            case cervixStoma: return 6;
        }
        throw new RuntimeException();
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every number getItemViewType returns; a new QuestionType needs a case there
        // and in getView.
        return QuestionType.values().length;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            // intensity, test and both cervix types share the three-toggle builder with different
            // layouts. count rows get a seek bar from 0 to 20, and string rows get the free-text
            // form of the text row.
            switch (items[position].type) {
                case intensity:
                    view = createThreeChoiceView(R.layout.list_item_three_radiobuttons, inflater, parent);
                    break;
                case test:
                    view = createThreeChoiceView(R.layout.list_item_two_radiobuttons, inflater, parent);
                    break;
                case cervixCharacter:
                    view = createThreeChoiceView(R.layout.list_item_three_radiobuttons_character, inflater, parent);
                    break;
                case cervixStoma:
                    view = createThreeChoiceView(R.layout.list_item_three_radiobuttons_stoma, inflater, parent);
                    break;
                case string:
                    view = createTextView(false, inflater, parent);
                    break;
                case count:
                    view = createSeekBarView(20, inflater, parent);
                    break;
                case bool:
                    view = createBooleanView(inflater, parent);
                    break;
            }
        }
        view.setTag(R.id.tag_id_position, position); // read back by the row's listeners
        // The holder was stored in the plain tag when the row was built, so it matches this row's
        // view type.
        ItemHolder holder = (ItemHolder)view.getTag();
        holder.bind(position);

        return view;
    }

    /**
     * Each toggle's listener gets the other toggle so that a click can uncheck it; this row type
     * hides the explanation line.
     */
    @SuppressLint("WrongViewCast")
    private View createBooleanView(LayoutInflater inflater, ViewGroup parent) {
        View view;
        TextView questionText;
        TextView answerText;
        TextView explanation;
        view = inflater.inflate(R.layout.list_item_booleaninput, parent, false);
        questionText = (TextView)view.findViewById(R.id.question);
        explanation = (TextView)view.findViewById(R.id.explanation);
        answerText = (TextView) view.findViewById(R.id.answer);
        final ToggleButton toggleYes = (ToggleButton)view.findViewById(R.id.toggleButton_yes);
        final ToggleButton toggleNo = (ToggleButton)view.findViewById(R.id.toggleButton_no);
        explanation.setVisibility(View.GONE);

        toggleYes.setOnClickListener(new YesClickListener(this, toggleNo, view, answerText));
        toggleNo.setOnClickListener(new NoClickListener(this, toggleYes, view, answerText));

        view.setTag(new BoolHolder(this, questionText, answerText, toggleYes, toggleNo));
        return view;
    }

    @SuppressLint("WrongViewCast")
    private View createThreeChoiceView(int resource, LayoutInflater inflater, ViewGroup parent) {
        View view;
        TextView question;
        TextView answerText;
        TextView explanation;
        ToggleButton toggleIntensity1;
        ToggleButton toggleIntensity2;
        ToggleButton toggleIntensity3;
        ToggleButton[] buttons;

        view = inflater.inflate(resource, parent, false);
        question = (TextView) view.findViewById(R.id.question);
        explanation = (TextView)view.findViewById(R.id.explanation);
        answerText = (TextView) view.findViewById(R.id.answer);
        toggleIntensity1 = ((ToggleButton) view.findViewById(android.R.id.button1));
        toggleIntensity2 = ((ToggleButton) view.findViewById(android.R.id.button2));
        toggleIntensity3 = ((ToggleButton) view.findViewById(android.R.id.button3));
        buttons = new ToggleButton[] {toggleIntensity1, toggleIntensity2, toggleIntensity3};
        explanation.setVisibility(View.GONE);

        View.OnClickListener listener = new ToggleClickListener(this, answerText, view, resource, buttons);
        for (ToggleButton radio: buttons) {
            radio .setOnClickListener(listener);
        }
        view.setTag(new TestHolder(this, question, toggleIntensity1, toggleIntensity2, toggleIntensity3, answerText));
        return view;
    }

    @SuppressLint("WrongViewCast")
    private View createTextView(boolean denumerateOnly, LayoutInflater inflater, ViewGroup parent) {
        View view;
        TextView questionText;
        TextView explanation;
        TextView answerText;
        EditText answerEdit;
        view = inflater.inflate(R.layout.list_item_textinput, parent, false);
        questionText = (TextView)view.findViewById(R.id.question);
        answerText = (TextView) view.findViewById(R.id.answer);
        answerEdit = (EditText) view.findViewById(R.id.answer_edit);
        explanation = (TextView)view.findViewById(R.id.explanation);

        if (denumerateOnly) {
            answerEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            answerEdit.setFilters(new InputFilter[]{new DigitsKeyListener(), new InputFilter.LengthFilter(5)});
        } else {
            answerEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            answerEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5000)});
        }
        answerEdit.setOnFocusChangeListener(this);

        TextWatcher watcher = new AnswerWatcher(this, answerText, answerEdit, view, denumerateOnly);
        answerEdit.addTextChangedListener(watcher);

        view.setTag(new TextHolder(this, questionText, explanation, answerText, answerEdit));
        return view;
    }

    @SuppressLint("WrongViewCast")
    private View createSeekBarView(int max, LayoutInflater inflater, ViewGroup parent) {
        View view;
        TextView question;
        TextView answerText;
        SeekBar intensity;
        view = inflater.inflate(R.layout.list_item_intensitychoice, parent, false);
        question = (TextView) view.findViewById(R.id.question);
        answerText = (TextView) view.findViewById(R.id.answer);
        intensity = (SeekBar) view.findViewById(R.id.answer_edit);
        intensity.setMax(max);
        intensity.setOnSeekBarChangeListener(new SeekBarListener(this, answerText, view));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            View contain = view.findViewById(R.id.expandable);
            contain.addOnLayoutChangeListener( new SeekBarLayoutListener(this, intensity));
        }

        TextView explanation = (TextView)view.findViewById(R.id.explanation);
        explanation.setText(String.format(Locale.getDefault(), "%d", max));

        view.setTag( new SeekBarHolder(this, question, answerText, intensity));

        return view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.answer_edit && !hasFocus) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            v.setOnFocusChangeListener(null);
        }
    }



}
