/*
 * Declares a single argument-free completion method, onComplete.
 */
package unnamed;

public interface Callback2
{
    void onComplete();
}
