package unnamed;

import de.norrirel.cyclecalendar.views.NumericUnitPickerPreference;

/**
 * Listener which gets informed if a {@link NumericUnitPickerPreference} is changed
 */
public interface NumericUnitPickerListener {

    /**
     * Reports the new value of the picker
     * @param picker The calling picker
     * @param selectedValue The new value
     */
    public void onValueChanged(NumericUnitPickerPreference picker, int selectedValue);

    /**
     * Reports the new value of the picker together with its unit
     * @param picker The calling picker
     * @param selectedValue The new value
     * @param selectedUnit The unit of the picker
     */
    public void onValueChangedWithUnit(NumericUnitPickerPreference picker, int selectedValue, String selectedUnit);
}
