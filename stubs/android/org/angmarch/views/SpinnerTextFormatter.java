// Stand-in for nice-spinner (org.angmarch.views.SpinnerTextFormatter): turns an item into its row text.
package org.angmarch.views;

public interface SpinnerTextFormatter<T> {
    CharSequence format(T item);
}
