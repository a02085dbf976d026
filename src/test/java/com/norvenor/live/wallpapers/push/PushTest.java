/*
 * Tests push handling from a Firebase message to the screen it opens. FCMService turns a data
 * message into a notification tagged "fcm" with id 1025. Its content intent opens FourDActivity on
 * the tab named by "extra". A message of type set_wallpaper notifies only after
 * AppUtils.registerWallpaperPush subscribes to setting_users. At start, MyApp chooses topics from
 * marker files in the push_topics folder. PushManager.INSTANCE outlives each test's application,
 * so setUp and tearDown remove the listener and topic that a test may leave behind.
 */
package com.norvenor.live.wallpapers.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import ad.mobo.base.AppUtils;

import com.google.firebase.messaging.RemoteMessage;
import com.norvenor.live.wallpapers.Jobs;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fragment.FourKWallpaperFragment;
import com.norvenor.live.wallpapers.fragment.LightingFragment;
import com.norvenor.live.wallpapers.fragment.ThreeDWallpaperFragment;
import com.taldatec.firebase.FCMService;
import com.taldatec.push.manager.PushManager;
import com.taldatec.push.topic.TopicBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * A topic is a name plus a type; its marker file is named name-type, as in "active_users-gcm".
     */
    static final TopicBean ACTIVE = new TopicBean("active_users", "gcm");
    static final TopicBean SETTING = new TopicBean("setting_users", "gcm");
    MyApp app;
    NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        Jobs.reset();
        Jobs.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = (MyApp) RuntimeEnvironment.getApplication();
        notifications = app.getSystemService(NotificationManager.class);
        // PushManager outlives each test's application: drop what earlier tests registered
        shadowOf(Looper.getMainLooper()).idle();
        PushManager.INSTANCE.getParserRegistry().getListeners().remove(PushType.SET_WALLPAPER.getKey());
    }

    @After
    public void tearDown() {
        Jobs.stopServer();
        // Only setWallpaperPushReachesItsListener adds SETTING. Left in the singleton, it would
        // affect the topic checks in later tests.
        PushManager.INSTANCE.getTopicManager().getTopics().remove(SETTING);
    }

    /** Hands the message to the app's push service as Firebase does. */
    static void deliver(Map<String, String> data) {
        // A new service is built for each message, and the sender is given as the active_users
        // topic.
        Robolectric.setupService(FCMService.class).onMessageReceived(new RemoteMessage(data, "/topics/active_users"));
    }

    /** MyApp.onCreate as at a new process start: PushManager knows only the marker files in the push dir. */
    void startApp(String... markers) throws Exception {
        // Clears the folder, writes only the given markers and empties the in-memory topics, so
        // onCreate decides from the files alone.
        File dir = new File(app.getFilesDir(), "push_topics");
        for (File f : dir.listFiles()) f.delete();
        for (String m : markers) new File(dir, m).createNewFile();
        PushManager.INSTANCE.getTopicManager().getTopics().clear();
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gcmPushOpensMainScreenOnItsTab() {
        Map<String, Class<?>> tabs = Map.of("push_3d_click", ThreeDWallpaperFragment.class,
                "push_live_click", LightingFragment.class, "push_4k_click", FourKWallpaperFragment.class);
        for (String click : List.of("push_3d_click", "push_live_click", "push_4k_click")) {
            deliver(Map.of("title", "New wallpapers", "content", "Take a look", "extra", click));
            Notification notification = shadowOf(notifications).getNotification("fcm", 1025);
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            // The activity is built from the intent saved in the notification's PendingIntent, as
            // a tap would launch it.
            FourDActivity main = Robolectric.buildActivity(FourDActivity.class, open).setup().get();
            assertEquals(tabs.get(click), main.fragments.get(main.viewPager.getCurrentItem()).getClass());
            assertNull(shadowOf(notifications).getNotification("fcm", 1025));
        }
    }

    @Test
    public void setWallpaperPushReachesItsListener() {
        Map<String, String> message = Map.of("type", "set_wallpaper", "title", "Your wallpaper", "extra", "push_4k_click");
        deliver(message);
        // Without the setting_users topic, the set_wallpaper message produces no notification.
        assertNull(shadowOf(notifications).getNotification("fcm", 1025));

        AppUtils.registerWallpaperPush(); // after a wallpaper is set
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PushManager.INSTANCE.getTopicManager().getTopics().contains(SETTING));
        deliver(message);
        Notification notification = shadowOf(notifications).getNotification("fcm", 1025);
        assertNotNull(notification);
        // The extra reaches the opened intent under the key remote_fcm_push_item_postion.
        assertEquals("push_4k_click", shadowOf(notification.contentIntent).getSavedIntent()
                .getStringExtra("remote_fcm_push_item_postion"));
    }

    @Test
    public void defaultTopicKeptAtStart() throws Exception {
        startApp();
        // With no markers, start-up subscribes to active_users and writes its marker file.
        assertTrue(PushManager.INSTANCE.getTopicManager().getTopics().contains(ACTIVE));
        assertTrue(new File(app.getFilesDir(), "push_topics/active_users-gcm").exists());
    }

    @Test
    public void noDefaultTopicWhileSettingUsersHeld() throws Exception {
        // A setting_users marker stops start-up from adding the default topic or its file.
        startApp("setting_users-gcm");
        assertFalse(PushManager.INSTANCE.getTopicManager().getTopics().contains(ACTIVE));
        assertFalse(new File(app.getFilesDir(), "push_topics/active_users-gcm").exists());
    }
}
