// Stand-in for EasyFloat (com.lzf.easyfloat.interfaces.OnPermissionResult).
package com.lzf.easyfloat.interfaces;

public interface OnPermissionResult {
    void permissionResult(boolean isSuccess);
}
