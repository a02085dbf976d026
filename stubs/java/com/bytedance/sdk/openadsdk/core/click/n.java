// Stand-in for a private class of the ByteDance ad SDK (click info, obfuscated name "n"), which
// cannot be had. AppUtils.createOverseasAdapter only passes it along.
package com.bytedance.sdk.openadsdk.core.click;

public class n {
}
