/*
 * Rebinds a row's views to the question at a position.
 */
package unnamed;

interface ItemHolder {
    void bind(int position);
}
