// Stand-in for nice-spinner (org.angmarch.views.PopUpTextAlignment): horizontal alignment of the dropdown rows.
package org.angmarch.views;

import android.view.Gravity;

public enum PopUpTextAlignment {
    START(Gravity.START | Gravity.CENTER_VERTICAL),
    END(Gravity.END | Gravity.CENTER_VERTICAL),
    CENTER(Gravity.CENTER);

    final int gravity;

    PopUpTextAlignment(int gravity) {
        this.gravity = gravity;
    }
}
