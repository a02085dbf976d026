/*
 * Holds named AdInitializer instances in a map created empty with the registry.
 */
package ad.mobo.base.init;

import java.util.HashMap;

/**
 * 广告服务初始化器注册表
 */
public class AdInitRegistry {

    public HashMap<String, AdInitializer> initializers = new HashMap<>();
}
