package com.zenvitra.baselib.net;

import com.zenvitra.baselib.data.Constant;

/**
 * A reply whose code is not Constant.CODE_SUCCESS. The message is the server's msg, which the
 * screens show as it is.
 */
public class ApiException extends Exception {

    private final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The token is unknown or missing: the screens send the user back to login.
     */
    public boolean isTokenExpried() {
        return code == Constant.CODE_TOKEN_EXPRIED;
    }

    /**
     * The order was already taken by another store.
     */
    public boolean isGrabByOther() {
        return code == Constant.CODE_GRAB_BY_OTHER;
    }
}
