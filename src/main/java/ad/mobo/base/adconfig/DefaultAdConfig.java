/*
 * Holds private string-to-string settings maps for native, reward and interstitial ads, each
 * created empty with the object.
 */
package ad.mobo.base.adconfig;

import ad.mobo.base.interfaces.AdMarker;

import java.util.HashMap;

/**
 * 默认配置
 */
public class DefaultAdConfig implements AdMarker {

    /**
     * Native ad settings, keyed by string.
     */
    private HashMap<String, String> nativeConfig = new HashMap<>();

    /**
     * 奖励广告配置表
     */
    private HashMap<String, String> rewardConfig = new HashMap<>();

    /**
     * 插屏广告配置
     */
    private HashMap<String, String> interstitialConfig = new HashMap<>();
}
