/*
 * Hooks for one ad service; AdManager.setTestMode(true) calls addTestId on each.
 */
package ad.mobo.base.init;

import android.content.Context;

/**
 * 广告服务初始化接口
 */
public interface AdInitializer {

    void initAd(Context context);

    void registerComponent();

    void addTestId();
}
