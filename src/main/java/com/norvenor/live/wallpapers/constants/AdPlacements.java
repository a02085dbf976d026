package com.norvenor.live.wallpapers.constants;

/**
 * TopOn placement ids of the app's ad slots. The ids are placeholders for the ad stand-in.
 */
public class AdPlacements {

    public static class AdPlacement {
        public String placementId;

        public AdPlacement(String placementId) {
            this.placementId = placementId;
        }
    }

    // The same placement type under the name RewardAdDialog uses.
    public static class Placement extends AdPlacement {
        public Placement(String placementId) {
            super(placementId);
        }
    }

    // Placements of the settings page.
    public static class Settings {
        public String nativePlacement;

        public Settings(String nativePlacement) {
            this.nativePlacement = nativePlacement;
        }
    }

    public static final Placement INTERSTITIAL = new Placement("b_interstitial");
    public static final Placement REWARD_VIDEO = new Placement("b_reward_video");
    public static final Placement AD_3D = new Placement("b_native_3d");
    public static final Placement AD_4K = new Placement("b_native_4k");
    public static final Placement AD_CLOCK = new Placement("b_native_clock");
    public static final Placement LIGHTING = new Placement("b_native_lighting");
    public static final Placement GAME = new Placement("b_native_game");
    // Wallpaper unlocks use the reward video placement.
    public static final Placement wallpaperRewardPlacement = REWARD_VIDEO;
    public static final Settings settings = new Settings("b_native_settings");
}
