// Stand-in for a private class of the ByteDance ad SDK (a click/download handler, obfuscated name
// "oz00O0"), which cannot be had. Only constructed by AppUtils.createOverseasAdapter.
package com.com.bytedance.overseas.sdk.a;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.click.n;

public class oz00O0 extends o0z0O0 {
    public oz00O0(Context context, n clickInfo, String sceneCode) {
        super(context, clickInfo, sceneCode);
    }
}
