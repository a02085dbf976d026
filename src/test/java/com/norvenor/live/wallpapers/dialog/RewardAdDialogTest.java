/*
 * Tests reward-ad unlocks for the 3D, 4K, clock, lighting and camera wallpapers. Each list test
 * selects a tab, waits until its list holds more than ID4 items, scrolls to that position, taps
 * the item, and drives the RewardAdDialog's "get it now" or close button. idle() moves the main
 * looper forward so that ad callbacks run in order. A successful unlock is checked three ways: the
 * id saved as a string in that screen's unlock store, its lock badge hidden, and the preview
 * started with id 4. ATSDK.failLoads covers the failed-load paths: a preload that fails, and a
 * load that fails and is then retried. The last test counts closes made without a reward, per
 * screen.
 */
package com.norvenor.live.wallpapers.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.anythink.core.api.ATSDK;
import com.norvenor.live.wallpapers.AdJobs;
import com.norvenor.live.wallpapers.Jobs;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.constants.RewardVideoAdManager;
import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.ClockPreviewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.LightingPreViewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;
import com.norvenor.live.wallpapers.fragment.ClockWallpaperFragment;
import com.norvenor.live.wallpapers.fragment.FourKWallpaperFragment;
import com.norvenor.live.wallpapers.fragment.LightingFragment;
import com.norvenor.live.wallpapers.fragment.ThreeDWallpaperFragment;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.utils.PrefsHelper;
import com.taldatec.wallpaper.camera.WallpaperCameraService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.Set;

/**
 * Reward unlocks. With ads on every listed item shows locked until unlocked here; id 4 sits at
 * adapter position 4 (the native ad slot takes position 3).
 */
@RunWith(RobolectricTestRunner.class)
public class RewardAdDialogTest extends AdJobs {
    static final int ID4 = 4;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // callbacks and a layout pass
    }

    static SharedPreferences prefs() {
        return PrefsHelper.getInstance().prefs;
    }

    static boolean rewardReady() {
        // The reward ad is held by the singleton manager, so readiness is shared between every
        // screen and test in the process.
        return RewardVideoAdManager.getInstance().rewardVideoAd.isAdReady();
    }

    /** Selects the main screen's tab and scrolls its loaded list to id 4. */
    RecyclerView openTab(Fragment tab, int listId) {
        main.viewPager.setCurrentItem(main.fragments.indexOf(tab));
        RecyclerView list = tab.getView().findViewById(listId);
        // The test waits for more than ID4 items so that adapter position 4 exists before
        // scrolling to it.
        Jobs.waitFor(() -> list.getAdapter().getItemCount() > ID4);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the list is scrolled there and idled before any holder is read.
        list.scrollToPosition(ID4);
        idle();
        return list;
    }

    static View badge(RecyclerView list, int badgeId) {
        // The badge is looked up on whatever holder is bound to position 4 when called, so it
        // reflects the state after an unlock.
        return list.findViewHolderForAdapterPosition(ID4).itemView.findViewById(badgeId);
    }

    static void tapItem(RecyclerView list) {
        list.findViewHolderForAdapterPosition(ID4).itemView.performClick();
    }

    static void getItNow(RewardAdDialog dialog) {
        dialog.findViewById(R.id.btn_get_it_now).performClick();
    }

    /** Ids in a screen's unlock store. */
    static Set<String> unlocked(String key) {
        // The store returns an empty set when nothing has been unlocked, and ids are kept as
        // strings, hence the "4" in the assertions.
        return prefs().getStringSet(key, Collections.emptySet());
    }

    static int wallpaperId(Intent preview) {
        // The wallpaper extra's class is not named here, so its getId method is called through
        // reflection.
        Parcelable bean = preview.getParcelableExtra("wallpaper");
        try {
            return (int) bean.getClass().getMethod("getId").invoke(bean);
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, so the test fails on it instead of
            // declaring a checked exception.
            throw new AssertionError(e);
        }
    }

    void assertPreviewOf(Class<?> preview) {
        // Each call consumes the next intent that the main activity started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(preview.getName(), intent.getComponent().getClassName());
        assertEquals(ID4, wallpaperId(intent));
    }

    /** Taps id 4 and gets it now: the reward saves the id, clears its badge, and the ad's close opens the preview. */
    void unlockOpensPreview(RecyclerView list, RewardAdDialog dialog, String store, int badgeId, Class<?> preview) {
        // The badge being visible before the tap shows that the item started out locked.
        assertEquals(View.VISIBLE, badge(list, badgeId).getVisibility());
        tapItem(list);
        assertTrue(dialog.isShowing());
        getItNow(dialog);
        idle(); // the ad plays, rewards and closes
        assertFalse(dialog.isShowing());
        // Exactly one id, 4, is saved in the store after the reward.
        assertEquals(Collections.singleton("4"), unlocked(store));
        assertEquals(View.GONE, badge(list, badgeId).getVisibility());
        assertPreviewOf(preview);
    }

    @Test
    public void threeDUnlockPlaysReadyAdThenOpensPreview() {
        mainScreen();
        RecyclerView list = openTab(main.fragment3D, R.id.two_dimens_wallpaper_list);
        assertTrue(rewardReady()); // preloaded by the main screen
        // The 3D, 4K and clock lists share the ivWallpaper4KLock badge id; the lighting list uses
        // vip_flag instead.
        unlockOpensPreview(list, main.fragment3D.rewardAdDialog, "3d_unlock_ids", R.id.ivWallpaper4KLock, ThreeDPreViewActivity.class);
    }

    @Test
    public void fourKUnlockOpensPreview() {
        mainScreen();
        RecyclerView list = openTab(main.fourKFragment, R.id.rv_4k);
        unlockOpensPreview(list, main.fourKFragment.lockDialog, "4k_unlock_ids", R.id.ivWallpaper4KLock, FourKPreViewActivity.class);
    }

    @Test
    public void clockUnlockOpensPreview() {
        mainScreen();
        ClockWallpaperFragment tab = tab(ClockWallpaperFragment.class);
        RecyclerView list = openTab(tab, R.id.wallpaper_recycler_view);
        unlockOpensPreview(list, tab.rewardDialog, "clock_unlock_ids", R.id.ivWallpaper4KLock, ClockPreviewActivity.class);
    }

    @Test
    public void lightingUnlockWaitsForTheLoadThenOpensPreview() {
        ATSDK.failLoads = true; // the preloads fail
        mainScreen();
        LightingFragment tab = main.lightingFragment;
        RecyclerView list = openTab(tab, R.id.recycler_view);
        // With the preloads failed, no reward ad is ready when the item is tapped.
        assertFalse(rewardReady());

        // Loads succeed again only after the main screen's preloads have failed, so the load
        // started by the tap is the first that can fill.
        ATSDK.failLoads = false;
        tapItem(list); // starts a load
        getItNow(tab.unlockDialog);
        TextView button = tab.unlockDialog.findViewById(R.id.btn_get_it_now);
        // While its load is pending, the button is disabled and shows the loading text, and the
        // dialog stays open.
        assertFalse(button.isEnabled());
        assertEquals(main.getString(R.string.loading), button.getText().toString());
        assertTrue(tab.unlockDialog.isShowing());
        idle(); // loaded: the ad plays at once, rewards and closes

        assertFalse(tab.unlockDialog.isShowing());
        assertEquals(Collections.singleton("4"), unlocked("lt_unlock_ids"));
        assertEquals(View.GONE, badge(list, R.id.vip_flag).getVisibility());
        assertPreviewOf(LightingPreViewActivity.class);
    }

    CameraPreviewActivity cameraScreen(int facing) {
        // The camera permission is granted before setup, so the camera screen does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The facing extra selects the unlock key: 1 sets wallpaper_unlock_mirror (below), while 0
        // is the facing whose wallpaper_unlock_transparent stays false when closed.
        Intent intent = new Intent(main, CameraPreviewActivity.class).putExtra("wallpaper_activity_camera_facing", facing);
        return Robolectric.buildActivity(CameraPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void cameraUnlockSetsTheWallpaper() {
        mainScreen(); // the ads are preloaded there
        idle();
        CameraPreviewActivity camera = cameraScreen(1);
        // With ads on, the set button shows the reward dialog instead of setting the wallpaper at
        // once.
        camera.findViewById(R.id.bottom_set).performClick();
        assertTrue(camera.adDialog.isShowing());
        getItNow(camera.adDialog);
        idle();

        assertTrue(prefs().getBoolean("wallpaper_unlock_mirror", false));
        Intent picker = shadowOf(camera).getNextStartedActivity();
        // After the reward, the live-wallpaper picker opens on the camera service component.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(camera, WallpaperCameraService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void failedLoadOffersTryAgain() {
        ATSDK.failLoads = true;
        mainScreen();
        ThreeDWallpaperFragment tab = main.fragment3D;
        tapItem(openTab(tab, R.id.two_dimens_wallpaper_list));
        getItNow(tab.rewardAdDialog);
        idle(); // the load started by the tap fails

        TextView button = tab.rewardAdDialog.findViewById(R.id.btn_get_it_now);
        TextView title = tab.rewardAdDialog.findViewById(R.id.text_title);
        // After a failed load, the title and the button switch to the failure texts, and the
        // button is enabled again.
        assertEquals(main.getString(R.string.load_video_failed), title.getText().toString());
        assertEquals(main.getString(R.string.try_again), button.getText().toString());
        assertTrue(button.isEnabled());

        ATSDK.failLoads = false;
        button.performClick(); // loads again; the ad plays once loaded
        idle();
        assertFalse(tab.rewardAdDialog.isShowing());
        assertEquals(Collections.singleton("4"), unlocked("3d_unlock_ids"));
        assertPreviewOf(ThreeDPreViewActivity.class);
    }

    static void close(RewardAdDialog dialog) {
        dialog.findViewById(R.id.close).performClick();
    }

    @Test
    public void closingWithoutRewardShowsInterstitialOnOddCloses() {
        // These switches turn on the interstitial that a close without a reward can show on these
        // screens.
        GrayStatus.wallpaper_detail_back = true;
        GrayStatus.wallpaper_detail_back_control = true;
        GrayStatus.camera_ads_page_close_control = true;
        mainScreen();
        LightingFragment lighting = main.lightingFragment;
        RecyclerView list = openTab(lighting, R.id.recycler_view);
        assertTrue(interstitialReady());
        tapItem(list);
        close(lighting.unlockDialog);
        assertFalse(interstitialReady()); // shown
        // I_Lt counts closes of the lighting dialog: the count is 1 after the first close, an odd
        // count, so an interstitial is shown.
        assertEquals(1, prefs().getInt("I_Lt", 0));
        idle(); // the next one loads
        tapItem(list);
        close(lighting.unlockDialog);
        // The second close makes I_Lt 2, an even count, so no interstitial is shown and the ad
        // loaded in between stays ready.
        assertTrue(interstitialReady()); // every second close shows none
        assertEquals(2, prefs().getInt("I_Lt", 0));

        FourKWallpaperFragment fourK = main.fourKFragment;
        tapItem(openTab(fourK, R.id.rv_4k));
        close(fourK.lockDialog);
        assertFalse(interstitialReady());
        // Each screen keeps its own counter, so the first 4K close counts 1 in I_4K and shows the
        // ad again.
        assertEquals(1, prefs().getInt("I_4K", 0));
        // Closing the dialog gives no unlock, so the 4K store stays empty.
        assertEquals(Collections.emptySet(), unlocked("4k_unlock_ids"));

        // This idle lets a new interstitial load after the one the 4K close showed.
        idle();
        CameraPreviewActivity camera = cameraScreen(0);
        camera.findViewById(R.id.bottom_set).performClick();
        close(camera.adDialog);
        assertFalse(interstitialReady());
        // The camera close counts in R_Cm, and with facing 0 the transparent unlock stays unset.
        assertEquals(1, prefs().getInt("R_Cm", 0));
        assertFalse(prefs().getBoolean("wallpaper_unlock_transparent", false));
    }
}
