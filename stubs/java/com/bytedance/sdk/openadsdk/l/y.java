// Stand-in for a private class of the ByteDance ad SDK (obfuscated name "y"), which cannot be
// had. AppUtils.createOverseasAdapter only calls i(Context) to pick one of two handlers.
package com.bytedance.sdk.openadsdk.l;

import android.content.Context;

public class y {
    /** The original test is unknown; this stand-in answers false. */
    public static boolean i(Context context) {
        return false;
    }
}
