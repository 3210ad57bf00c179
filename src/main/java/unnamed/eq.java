package unnamed;

/**
 * Callback with a single method that receives one ft value.
 */
interface eq {
    void a(ft result);
}
