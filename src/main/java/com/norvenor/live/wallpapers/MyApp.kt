/*
 * Starts the app's services in a fixed order inside onCreate. It assigns the static instance first
 * and gives WebView a separate data directory in secondary processes. It then starts TopOn, builds
 * the ad initializer registry from manifest meta-data once and runs every initializer. After that
 * it starts Facebook and sends device and app parameters to an asynchronous switch-config request.
 * Finally it initializes security and Firebase push, subscribes to the active-user topic unless
 * the set-wallpaper topic is already held, and configures Adjust. The companion getters read
 * instance, so they only work once onCreate has assigned it.
 */
package com.norvenor.live.wallpapers

import ad.mobo.base.AppUtils
import ad.mobo.base.adconfig.AdConfig
import ad.mobo.base.init.AdInitRegistry
import ad.mobo.base.init.AdInitializer
import ad.mobo.base.manager.AdManager
import ad.mobo.log.AdLogBroadcast

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.webkit.WebView

import androidx.multidex.MultiDexApplication

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.anythink.core.api.ATSDK
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.taldatec.firebase.FCMService
import com.taldatec.push.PushSettings
import com.taldatec.push.manager.ParserRegistry
import com.taldatec.push.manager.PushManager
import com.taldatec.push.topic.TopicBean
import com.norvenor.live.wallpapers.constants.AppOpenManager
import com.norvenor.live.wallpapers.network.RetrofitNetwork
import com.norvenor.live.wallpapers.push.GcmPushListener
import com.norvenor.live.wallpapers.push.PushType
import com.norvenor.live.wallpapers.utils.ConfigHelper
import com.norvenor.live.wallpapers.utils.SwitchConfigCallback
import com.norvenor.live.wallpapers.utils.tracker.AnalyticsTracker
import com.norvenor.live.wallpapers.utils.tracker.EventTracker

import java.util.Collections
import java.util.HashMap
import java.util.Locale

import security.mobo.security.SecurityMgr

class MyApp : MultiDexApplication() {

    companion object {
        /**
         * Reading this before onCreate assigns it throws UninitializedPropertyAccessException.
         */
        lateinit var instance: MyApp
        @JvmStatic
        val TAG = MyApp::class.java.simpleName
        @JvmField
        var isInitialized = false

        @JvmStatic
        val dp4: Int
            get() = AppUtils.dpToPx(instance, 4f)

        @JvmStatic
        val intConfig: Int
            get() {
                // Reads the splash_timeout integer resource on each access; nothing is cached.
                return instance.resources.getInteger(R.integer.splash_timeout)
            }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // This runs before onCreate, so instance is not yet assigned here; the created object is
        // not stored.
        AppOpenManager(this)
    }


    override fun onCreate() {
        super.onCreate()
        // Set first, because the rest of startup reads it (RetrofitNetwork's base URL, for one).
        instance = this

        // From API 28, processes that use WebView need distinct data directories, so every process
        // other than the default one gets its own name as the suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = Application.getProcessName()
            if (packageName != processName) {//判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName)
            }
        }
        ATSDK.setNetworkLogDebug(false)
        Log.i(TAG, "TopOn SDK version: " + ATSDK.getSDKVersionName())
        ATSDK.integrationChecking(applicationContext)
        ATSDK.setChannel("googleplay")
        ATSDK.init(
                applicationContext,
                getString(R.string.TOP_ON_APP_ID),
                getString(R.string.TOP_ON_APP_KEY)
        )

        val adManager = AdManager.INSTANCE
        adManager.application = this
        // The null check keeps an existing registry, so its initializers are not reloaded and
        // adConfig is not reset.
        if (adManager.initRegistry == null) {
            val registry = AdInitRegistry()
            adManager.initRegistry = registry
            // load the ad initializers declared in the manifest meta-data
            var bundle: Bundle? = null
            try {
                // If the lookup throws, bundle stays null and no initializers are registered.
                bundle = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
            } catch (e: PackageManager.NameNotFoundException) {
            }
            if (bundle != null) {
                for (key in bundle.keySet()) {
                    if (key.startsWith("com.taldatec.ads.register.")) {
                        val className = bundle.getString(key)
                        try {
                            // A missing value or a class that can't be loaded, built or cast
                            // throws here; the Throwable is swallowed and that entry is skipped.
                            val initializer = Class.forName(className).newInstance() as AdInitializer
                            // The key is cut at index 22, four characters into "register.", so
                            // "com.taldatec.ads.register.x" is stored under "ter.x"; only the
                            // values are read.
                            registry.initializers.put(key.substring(22), initializer)
                        } catch (e: Throwable) {
                        }
                    }
                }
            }
            adManager.adConfig = AdConfig(adManager.defaultConfig)
        }
        val initRegistry = adManager.initRegistry
        val testMode = adManager.testMode
        // This runs whether or not the registry was just built; in test mode addTestId comes
        // before initAd for each initializer.
        for (initializer in initRegistry!!.initializers.values) {
            if (testMode) {
                initializer.addTestId()
            }
            initializer.initAd(this)
            initializer.registerComponent()
        }

        AdLogBroadcast.logLevel = 2
        EventTracker.application = this

        FacebookSdk.sdkInitialize(this)
        AnalyticsTracker.facebookLogger = AppEventsLogger.newLogger(this)
        FacebookSdk.setAutoLogAppEventsEnabled(true)
        // In the query map, a default locale of zh_CN_#Hans is sent as lc=zh_CN, and any other
        // locale, such as en_US, is sent unchanged.
        val map = HashMap<String, String?>().apply {
            // The device id is the MD5 of the Android ID, or of the default AppUtils supplies when
            // there is none.
            put(
                "did", AppUtils.md5(AppUtils.getAndroidIdOrDefault(this@MyApp))
            )

            if (Locale.getDefault().toString() == "zh_CN_#Hans")
                put("lc", "zh_CN")
            else put("lc", Locale.getDefault().toString())
            put("pn", packageName)
            put("appvc", AppUtils.getVersionCode(this@MyApp))
            put("appvn", AppUtils.getVersionName(this@MyApp))
            put("os", "android")
            put("chn", "ofw")
            put("avn", Build.VERSION.SDK_INT.toString())
        }
        // Enqueued asynchronously; startup continues without waiting, and the response is handled
        // by SwitchConfigCallback with ConfigHelper.
        RetrofitNetwork.request.getSwitchConfig(map)
                .enqueue(
                        SwitchConfigCallback(
                            ConfigHelper
                        )
                )

        SecurityMgr.init(this)

        // Firebase
        PushSettings.enabled = true
        FCMService.init(this)
        val gcmListener = GcmPushListener(this)
        val parserRegistry: ParserRegistry = PushManager.parserRegistry
        // The listener map is created on demand, so the put below always has a map to write into.
        if (parserRegistry.listeners == null) {
            parserRegistry.listeners = HashMap()
        }
        // Maps the ACTIVE key to this listener, replacing any listener already stored under it.
        parserRegistry.listeners?.put(PushType.ACTIVE.key, gcmListener)

        // 默认订阅，假设当前已有setting_users提前于"默认订阅"的话，就不订阅"默认订阅"了，
        // 如果setting_users已经订阅过的话，一定不会回调我们的订阅接口，所以（此处提前于不是指代码的先后顺序）
        val topics: Collection<TopicBean> = Collections.unmodifiableCollection(PushManager.topicManager.topics)
        var subscribed = false
        // Looks for a saved topic matching both the SET_WALLPAPER topic and the GCM type; a match
        // on only one of the two does not count.
        for (topic in topics) {
            if (PushType.SET_WALLPAPER.topic == topic.topic && PushManager.TYPE_GCM == topic.type) {
                subscribed = true
                break
            }
        }
        if (subscribed) {
            PushManager.log(PushManager.TYPE_GCM, "has more priority topic, no need subscribe!")
        } else {
            // 订阅激活用户数据
            PushManager.subscribe(PushType.ACTIVE.topic, null)
        }
        //adJust
        val appToken = getString(R.string.adjust_app_token)
        val appEnvironment: String = AdjustConfig.ENVIRONMENT_PRODUCTION
        // Uses the production environment together with verbose logging.
        val config = AdjustConfig(this, appToken, appEnvironment)
        config.setLogLevel(LogLevel.VERBOSE)
        config.setOnAttributionChangedListener(AttributionListener(this))
        Adjust.onCreate(config)
    }


}
