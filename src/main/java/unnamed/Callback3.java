package unnamed;

/**
 * A callback with nothing to implement: NoOpCallback is its one implementation.
 */
interface Callback3 {
}
