/*
 * Central singleton that holds ad settings and the initializer registry. setTestMode records the
 * flag, and when it is turned on it asks every registered initializer to add its test ids; turning
 * it off notifies none. putAdConfig routes a key and value into the adConfig map for the named ad
 * type, creates that map on first use, and returns the manager so calls can be chained.
 */
package ad.mobo.base.manager;

import ad.mobo.base.adconfig.AdConfig;
import ad.mobo.base.adconfig.DefaultAdConfig;
import ad.mobo.base.init.AdInitRegistry;
import ad.mobo.base.init.AdInitializer;

import android.app.Application;

import java.util.Collection;
import java.util.HashMap;

/**
 * 广告管理中枢
 */

public class AdManager {

    /**
     * 广告服务初始化管理器
     */
    public AdInitRegistry initRegistry;

    public boolean testMode = false;

    /**
     * 本地广告配置
     */
    public DefaultAdConfig defaultConfig = new DefaultAdConfig();

    /**
     * 广告配置
     */
    public AdConfig adConfig;

    public static final AdManager INSTANCE = new AdManager();
    public Application application;

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
        if (testMode) {
            // While initRegistry is null, this call only sets the flag.
            if (null != initRegistry) {
                Collection<AdInitializer> initializers = initRegistry.initializers.values();
                for (AdInitializer initializer : initializers) {
                    initializer.addTestId();
                }
            }
        }
    }

    /**
     * 覆盖广告sdk的配置，主要用户在sdk初始化时候加载配置
     */
    public AdManager putAdConfig(String adType, String key, String config) {

        // Writes are dropped silently while adConfig is null, so a caller must assign it first.
        if (null != adConfig) {
            HashMap<String, String> adMap = null;
            // adType must be non-null, because a switch on a null String throws
            // NullPointerException. An unknown type such as "banner" leaves adMap null and stores
            // nothing.
            switch (adType) {
                case "native":
                    if (null == adConfig.nativeConfig) {
                        adConfig.nativeConfig = new HashMap<>();
                    }
                    adMap = adConfig.nativeConfig;
                    break;
                case "interstitial":
                    if (null == adConfig.interstitialConfig) {
                        adConfig.interstitialConfig = new HashMap<>();
                    }
                    adMap = adConfig.interstitialConfig;
                    break;
                case "reward":
                    if (null == adConfig.rewardConfig) {
                        adConfig.rewardConfig = new HashMap<>();
                    }
                    adMap = adConfig.rewardConfig;
                    break;
                default:
                    break;
            }

            if (null != adMap) {
                // An existing key is overwritten; putting "a" twice under "native" keeps the
                // second value.
                adMap.put(key, config);
            }

        }

        return this;
    }
}
