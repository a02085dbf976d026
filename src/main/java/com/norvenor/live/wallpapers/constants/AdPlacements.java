/*
 * Groups the TopOn placement ids as static constants: one AdPlacement per ad slot, plus a Settings
 * holder for the settings page's native slot, so callers read placementId or nativePlacement
 * instead of a bare string.
 */
package com.norvenor.live.wallpapers.constants;

/**
 * TopOn placement ids of the app's ad slots. The ids are placeholders.
 */
public class AdPlacements {

    public static class AdPlacement {
        public String placementId;

        public AdPlacement(String placementId) {
            this.placementId = placementId;
        }
    }

    // Placements of the settings page.
    public static class Settings {
        public String nativePlacement;

        public Settings(String nativePlacement) {
            this.nativePlacement = nativePlacement;
        }
    }

    /**
     * Each constant is built once when the class loads and shared by every caller; the inner
     * fields are not final, so writing one changes it for all readers.
     */
    public static final AdPlacement INTERSTITIAL = new AdPlacement("b_interstitial");
    public static final AdPlacement REWARD_VIDEO = new AdPlacement("b_reward_video");
    public static final AdPlacement AD_3D = new AdPlacement("b_native_3d");
    public static final AdPlacement AD_4K = new AdPlacement("b_native_4k");
    public static final AdPlacement AD_CLOCK = new AdPlacement("b_native_clock");
    public static final AdPlacement LIGHTING = new AdPlacement("b_native_lighting");
    public static final AdPlacement GAME = new AdPlacement("b_native_game");
    public static final Settings settings = new Settings("b_native_settings");
}
