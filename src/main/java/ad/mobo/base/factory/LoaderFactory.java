/*
 * Keeps a process-wide registry that maps AdKey to a loader class; the map is created on first
 * registration, and for each source and type the first registration wins.
 */
package ad.mobo.base.factory;

import ad.mobo.base.AppUtils;
import ad.mobo.base.bean.AdKey;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 主要记载广告加载库具体实现
 */
public class LoaderFactory {

    public static final LoaderFactory INSTANCE = new LoaderFactory();
    public HashMap<AdKey, Class<? extends Object>> loaderClasses;

    /**
     * 注册具体的广告加载器，重复的广告类型和placementId不会覆盖
     */
    public void registerLoader(AdKey adKey, Class<? extends Object> loader) {
        // The map stays null until the first registerLoader call.
        if (null == loaderClasses) {
            loaderClasses = new HashMap<>();

        }

        // A non-null adKey is required. A duplicate source and type logs an error and keeps the
        // class already stored.
        for (AdKey each : loaderClasses.keySet()) {
            if (TextUtils.equals(adKey.adType, each.adType) && TextUtils.equals(adKey.source, each.source)) {
                AppUtils.logError("loader-factory", "add repeat ad pull!");
                return;
            }
        }

        loaderClasses.put(adKey, loader);
    }
}
