package com.zenvitra.baselib.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on amounts held as strings.
 */
public class BigdUtils {

    public static String mul(String v1, String v2) {
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).toString();
    }
}
