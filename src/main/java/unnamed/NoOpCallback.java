/*
 * Implements Callback3 and declares no members of its own.
 */
package unnamed;

final class NoOpCallback implements Callback3 {
}
