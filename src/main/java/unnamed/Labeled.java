/*
 * Contract for objects that supply a label string and a subtitle string.
 */
package unnamed;

public interface Labeled {

    String getLabel();

    String getSubtitle();
}
