// Stand-in for EasyFloat (com.lzf.easyfloat.interfaces.OnInvokeView): gets the float's inflated view
// before it is shown.
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
