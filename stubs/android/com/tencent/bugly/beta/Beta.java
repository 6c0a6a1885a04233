// Stand-in for Tencent Bugly Beta (com.tencent.bugly.beta.Beta). Tinker hot patching is not available, so
// there is nothing to install.
package com.tencent.bugly.beta;

public class Beta {
    public static void installTinker() {
    }
}
