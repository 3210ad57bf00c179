/*
 * Keeps an int between bounds read from XML, persists it and shows it with the unit as the
 * summary. The dialog builds a picker and binds the current value to it. On a positive close the
 * choice is committed if the change listener agrees, and saved state carries an unconfirmed choice
 * across recreation.
 */
package de.norrirel.cyclecalendar.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import de.norrirel.cyclecalendar.R;

import java.util.Locale;

import unnamed.NumberPickerStateCreator;

/**
 * A {@link DialogPreference} for a number of days, stored as an int. The dialog shows a
 * {@link NumberPicker} between the XML attributes "min" and "max" next to the unit.
 */
public class NumericUnitPickerPreference extends DialogPreference {

  private final int minValue;
  private final int maxValue;
  private final String unit;
  private int value;
  private NumberPicker picker = null;

  public NumericUnitPickerPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    // These are read with no namespace, so they are the plain attributes min and max; without them
    // the range is 1 to 99.
    minValue = attrs.getAttributeIntValue(null, "min", 1);
    maxValue = attrs.getAttributeIntValue(null, "max", 99);
    unit = context.getString(R.string.format_number_days);
    setPositiveButtonText(2131231083);
    setNegativeButtonText(android.R.string.no);
  }

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;
    // Persisting and refreshing the summary happen together, so 5 gives the number 5, a space and
    // the unit string.
    persistInt(value);
    setSummary(String.format(Locale.getDefault(), "%d %s", value, unit));
  }

  @Override
  protected View onCreateDialogView() {
    Context context = new ContextThemeWrapper(getContext(), 2131558414);
    LinearLayout layout = new LinearLayout(context);
    layout.setGravity(Gravity.CENTER);
    picker = new NumberPicker(context);
    picker.setMinValue(minValue);
    picker.setMaxValue(maxValue);
    picker.setWrapSelectorWheel(false);
    layout.addView(picker);
    TextView unitView = new TextView(context);
    unitView.setText(unit);
    layout.addView(unitView);
    return layout;
  }

  @Override
  protected void onBindDialogView(View view) {
    super.onBindDialogView(view);
    // onCreateDialogView runs before this, so picker is already set here.
    picker.setValue(value);
  }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    super.onDialogClosed(positiveResult);
    if (positiveResult) {
      // Clearing focus makes the picker take a number still being typed before getValue reads it.
      picker.clearFocus();
      int selected = picker.getValue();
      // A vetoing listener leaves both the value and the stored int unchanged.
      if (callChangeListener(selected)) {
        setValue(selected);
      }
    }
  }

  @Override
  protected Object onGetDefaultValue(TypedArray a, int index) {
    return a.getInt(index, minValue);
  }

  @Override
  protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
    // Without an XML default the value falls back to minValue.
    int fallback = defaultValue instanceof Integer ? (Integer) defaultValue : minValue;
    setValue(restoreValue ? getPersistedInt(fallback) : fallback);
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    SavedState state = new SavedState(superState);
    // While the dialog is showing, the picker's unconfirmed choice is saved instead of the
    // committed value.
    state.value = picker != null && getDialog() != null ? picker.getValue() : value;
    return state;
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    if (!(state instanceof SavedState)) {
      super.onRestoreInstanceState(state);
      return;
    }
    SavedState saved = (SavedState) state;
    // The framework reopens a dialog that was showing here, which rebuilds the picker and binds
    // the committed value; the saved choice then overrides it.
    super.onRestoreInstanceState(saved.getSuperState());
    if (picker != null) {
      picker.setValue(saved.value);
    }
  }

  /**
   * The picker's value while the dialog is open.
   */
  public static class SavedState extends BaseSavedState {
    public static final Parcelable.Creator<SavedState> CREATOR = new NumberPickerStateCreator();

    int value;

    /**
     * Reads in the order writeToParcel writes: the super state first, then the int.
     */
    public SavedState(Parcel source) {
      super(source);
      value = source.readInt();
    }

    public SavedState(Parcelable superState) {
      super(superState);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeInt(value);
    }
  }
}
