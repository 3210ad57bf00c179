package unnamed;

import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;

import de.norrirel.cyclecalendar.views.TimePreference;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Listens to the NumberPicker's internal EditText. Typed numbers are written into the picker's
 * private state through reflection, so the picker value follows the keyboard input.
 */
public class NumberPickerTextWatcher implements TextWatcher {
	private NumberPicker numberPicker;
	
	public NumberPickerTextWatcher(NumberPicker picker) {
		super();
		this.numberPicker = picker;
		// When child 0 is an ImageButton, the input field is taken to be child 1. A child that is
		// not an EditText throws ClassCastException on the cast.
		int inputIndex = picker.getChildAt(0) instanceof ImageButton ? 1 : 0;
		final EditText editText = (EditText)picker.getChildAt(inputIndex);
		editText.addTextChangedListener(this);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if (s != null && s.length() > 0) {
			// Null or empty text is skipped. Non-digit text, or a number outside int range, throws
			// NumberFormatException here.
			int value = Integer.valueOf(s.toString());
			// API 11+ pickers keep their value in mValue with min/max getters. Older pickers use
			// mStart, mEnd and mCurrent.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				this.applyValueReflectively(value);
			} else {
				this.applyCurrentReflectively(value);
			}
		}
	}
	
	/**
	 * Applies the given value to the mValue field of the numberPicker in order to display it
	 * correctly after a text input into the numberPicker's native EditText.
	 * <p>
	 * Uses reflection to access private fields and methods of the NumberPicker class. Used on API
	 * level 11 and above.
	 *
	 * @param value The input value.
	 */
	private void applyValueReflectively(int value) {
		// "Clamp" value to min/max values.
		value = Math.min(Math.max(value, this.numberPicker.getMinValue()), this.numberPicker.getMaxValue());
		
		try {
			// getDeclaredField searches only the exact runtime class, so a NumberPicker subclass
			// ends in NoSuchFieldException and only a log entry.
			Field mValue = this.numberPicker.getClass().getDeclaredField("mValue");
			mValue.setAccessible(true);
			mValue.set(this.numberPicker, value);
			
			// Update picker after updating the mValue field.
			Method method = this.numberPicker.getClass().getDeclaredMethod("initializeSelectorWheelIndices");
			method.setAccessible(true);
			method.invoke(this.numberPicker);
			// Redraws the wheel with the rebuilt indices.
			this.numberPicker.invalidate();
		} catch (NoSuchFieldException e) {
			// On any reflection failure the typed text stays in the field, but the picker's value
			// is unchanged.
			Log.e(TimePreference.class.getSimpleName(), "Could not patch NumberPicker", e);
		} catch (IllegalAccessException e) {
			Log.e(TimePreference.class.getSimpleName(), "Could not patch NumberPicker", e);
		} catch (NoSuchMethodException e) {
			Log.e(TimePreference.class.getSimpleName(), "Could not patch NumberPicker", e);
		} catch (InvocationTargetException e) {
			Log.e(TimePreference.class.getSimpleName(), "Could not patch NumberPicker", e);
		}
	}
	
	/**
	 * Applies the given value to the mCurrent field of the numberPicker in order to display it
	 * correctly after a text input into the numberPicker's native EditText.
	 * <p>
	 * Uses reflection to access private fields of the NumberPicker class. Used on API levels less
	 * than 11.
	 *
	 * @param value The input value.
	 */
	private void applyCurrentReflectively(int value) {
		try {
			Field mStart = this.numberPicker.getClass().getDeclaredField("mStart");
			mStart.setAccessible(true);
			// On this path the clamp bounds come from the private mStart and mEnd fields.
			int start = mStart.getInt(this.numberPicker);
			Field mEnd = this.numberPicker.getClass().getDeclaredField("mEnd");
			mEnd.setAccessible(true);
			int end = mEnd.getInt(this.numberPicker);
			
			// "Clamp" value to min/max values.
			value = Math.min(Math.max(value, start), end);
			Field mCurrent = this.numberPicker.getClass().getDeclaredField("mCurrent");
			mCurrent.setAccessible(true);
			// Only the field is set on this path; no redraw call follows.
			mCurrent.set(this.numberPicker, value);
		} catch (NoSuchFieldException e) {
			Log.e(TimePreference.class.getSimpleName(), "Could not patch NumberPicker", e);
		} catch (IllegalAccessException e) {
			Log.e(TimePreference.class.getSimpleName(), "Could not patch NumberPicker", e);
		}
	}
}
