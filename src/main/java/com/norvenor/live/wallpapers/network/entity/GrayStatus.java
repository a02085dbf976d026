package com.norvenor.live.wallpapers.network.entity;

/**
 * Remote switches. ConfigHelper sets each field from the switch config key of the same name;
 * until then all are off.
 */
public class GrayStatus {
    public static boolean ad_on;
    public static boolean game_tab;
    public static boolean rate_us_page_show_control;
    public static boolean camera_ads_page_close_control;
    public static boolean camera_return_homepage_control;
    public static boolean game_detail_return_ads_control;
    public static boolean wallpaper_detail_back;
    public static boolean wallpaper_detail_back_control;
    public static boolean tip_banner_show_control;
}
