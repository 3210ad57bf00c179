// Stand-in for rekisoft's NumberPicker backport (eu.rekisoft.android.numberpicker.NumberPicker, not
// served here): the platform's android.widget.NumberPicker does the work.
package eu.rekisoft.android.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {
    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
