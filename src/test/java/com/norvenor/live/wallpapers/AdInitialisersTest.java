/*
 * Checks that starting the app under Robolectric fills the ad registries from the manifest. The
 * set of initialiser classes in AdManager's init registry must be exactly FacebookRegister and
 * MoboRegister. The loader and view factories must map each network key to the expected request,
 * holder and adapter classes. clearRegistries nulls the static registries once for the class, and
 * the test reads what the app start then registered.
 */
package com.norvenor.live.wallpapers;

import static org.junit.Assert.assertEquals;

import com.taldatec.facebook.FacebookBannerRequest;
import com.taldatec.facebook.FacebookInterstitialRequest;
import com.taldatec.facebook.FacebookNativeAdHolder;
import com.taldatec.facebook.FacebookNativeAdapter;
import com.taldatec.facebook.FacebookNativeRequest;
import com.taldatec.facebook.FacebookRegister;
import com.taldatec.facebook.FacebookRewardRequest;
import com.taldatec.mobo.MoboAdItemHolder;
import com.taldatec.mobo.MoboAdapter;
import com.taldatec.mobo.MoboNativeRequest;
import com.taldatec.mobo.MoboRegister;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import ad.mobo.base.bean.AdKey;
import ad.mobo.base.factory.LoaderFactory;
import ad.mobo.base.factory.ViewFactory;
import ad.mobo.base.init.AdInitializer;
import ad.mobo.base.manager.AdManager;

/** App start: the ad initialisers named in the manifest's meta-data are loaded and run. */
@RunWith(RobolectricTestRunner.class)
public class AdInitialisersTest {

    /** The registries outlive an application; cleared so this test's app start fills them. */
    @BeforeClass
    public static void clearRegistries() {
        AdManager.INSTANCE.initRegistry = null;
        LoaderFactory.INSTANCE.loaderClasses = null;
        ViewFactory.INSTANCE.handlerClasses = null;
        ViewFactory.INSTANCE.callbackClasses = null;
    }

    @Test
    public void manifestInitialisersRegisterFacebookAndMoboLoadersAndViews() {
        // Collected as classes in a set, so only which initialiser types ran matters, not their
        // order or instances.
        Set<Class<?>> initialisers = new HashSet<>();
        for (AdInitializer initializer : AdManager.INSTANCE.initRegistry.initializers.values()) {
            initialisers.add(initializer.getClass());
        }
        // Set equality is exact: one extra or one missing initialiser fails the test.
        assertEquals(Set.of(FacebookRegister.class, MoboRegister.class), initialisers);

        LoaderFactory loaders = LoaderFactory.INSTANCE;
        // Each lookup uses a new AdKey of network name and ad format, so it depends on AdKey's
        // equals and hashCode matching the registered key.
        assertEquals(FacebookNativeRequest.class, loaders.loaderClasses.get(new AdKey("facebook", "native")));
        // Facebook banners are registered under their own network name with the native format, not
        // under "facebook".
        assertEquals(FacebookBannerRequest.class, loaders.loaderClasses.get(new AdKey("facebook_banner", "native")));
        assertEquals(FacebookInterstitialRequest.class, loaders.loaderClasses.get(new AdKey("facebook", "interstitial")));
        assertEquals(FacebookRewardRequest.class, loaders.loaderClasses.get(new AdKey("facebook", "reward")));
        assertEquals(MoboNativeRequest.class, loaders.loaderClasses.get(new AdKey("moboapps", "native")));

        ViewFactory views = ViewFactory.INSTANCE;
        // View classes are keyed by network name alone: handlerClasses holds the view holder,
        // callbackClasses the adapter.
        assertEquals(FacebookNativeAdHolder.class, views.handlerClasses.get("facebook"));
        assertEquals(FacebookNativeAdapter.class, views.callbackClasses.get("facebook"));
        assertEquals(MoboAdItemHolder.class, views.handlerClasses.get("moboapps"));
        assertEquals(MoboAdapter.class, views.callbackClasses.get("moboapps"));
    }
}
