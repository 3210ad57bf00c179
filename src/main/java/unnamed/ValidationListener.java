/*
 * Single-method callback through which validation code delivers each outcome.
 */
package unnamed;

public interface ValidationListener {

    void onResult(ValidationResult result);
}
