// Stand-in for a private class of the ByteDance ad SDK (the base of two click/download handlers,
// obfuscated name "o0z0O0"), which cannot be had. Holds what the handlers are built with.
package com.com.bytedance.overseas.sdk.a;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.click.n;

public abstract class o0z0O0 {
    public Context context;
    public n clickInfo;
    public String sceneCode;

    public o0z0O0(Context context, n clickInfo, String sceneCode) {
        this.context = context;
        this.clickInfo = clickInfo;
        this.sceneCode = sceneCode;
    }
}
