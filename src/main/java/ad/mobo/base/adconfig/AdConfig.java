/*
 * Holds one public string-to-string map per ad type; the constructor does not read its argument,
 * so all three maps start null.
 */
package ad.mobo.base.adconfig;

import ad.mobo.base.interfaces.AdMarker;

import java.util.HashMap;

/**
 * 全局配置开关表，主要用户全局加载统一的配置
 */
public class AdConfig implements AdMarker {

    public HashMap<String, String> nativeConfig;

    public HashMap<String, String> rewardConfig;

    public HashMap<String, String> interstitialConfig;

    public AdConfig(AdMarker defaultConfig) {
    }
}
