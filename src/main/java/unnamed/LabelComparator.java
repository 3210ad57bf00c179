/*
 * Orders Questions by their displayed label, resolved with the held Context; String.compareTo
 * makes the order case-sensitive and not locale-aware.
 */
package unnamed;

import android.content.Context;

import java.util.Comparator;

final class LabelComparator implements Comparator {

        Context context;

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareLabels((Question)lhs, (Question)rhs);
        }

        public LabelComparator(Context context) {
            this.context = context;
        }

        public int compareLabels(Question lhs, Question rhs) {
            return lhs.getLabel(context).compareTo(rhs.getLabel(context));
        }

}
