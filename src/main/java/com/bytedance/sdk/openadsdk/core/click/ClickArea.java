/*
 * Holds six public boolean flags for upper and lower content and non-content regions, a button
 * region and a video region, plus a toString listing each flag.
 */
package com.bytedance.sdk.openadsdk.core.click;

public class ClickArea {
    /**
     * Every flag starts true, so a fresh instance enables all six areas until a caller sets one to
     * false directly.
     */
    public boolean clickUpperContentArea = true;
    public boolean clickUpperNonContentArea = true;
    public boolean clickLowerContentArea = true;
    public boolean clickLowerNonContentArea = true;
    public boolean clickButtonArea = true;
    public boolean clickVideoArea = true;

    @Override
    public String toString() {
        return "ClickArea{" + "clickUpperContentArea=" + this.clickUpperContentArea + ", clickUpperNonContentArea=" + this.clickUpperNonContentArea + ", clickLowerContentArea=" + this.clickLowerContentArea + ", clickLowerNonContentArea=" + this.clickLowerNonContentArea + ", clickButtonArea=" + this.clickButtonArea + ", clickVideoArea=" + this.clickVideoArea + '}';
    }
}
