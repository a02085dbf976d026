/*
 * Runs the app's main tabbed screen, which hosts one wallpaper fragment per tab in a ViewPager
 * with custom tab views. onCreate reads tab icons from a resource array and drops the game tab
 * unless a remote flag enables it. It builds titles, fragments and tabs from that one filtered
 * list, so a position means the same tab in each. A push-notification intent only records a
 * pending tab index, which onResume applies once the pager exists. The screen also sends a one-off
 * sensor-error report, shows a rating dialog on certain counter values and sends Back to the home
 * screen from the first page.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import ad.mobo.base.AppUtils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.anythink.core.api.ATSDK;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.adapter.WallpaperPagerAdapter;
import com.norvenor.live.wallpapers.constants.RewardVideoAdManager;
import com.norvenor.live.wallpapers.constants.InterstitialAdManager;
import com.norvenor.live.wallpapers.dialog.FeedbackDialog;
import com.norvenor.live.wallpapers.fragment.FourKWallpaperFragment;
import com.norvenor.live.wallpapers.fragment.ClockWallpaperFragment;
import com.norvenor.live.wallpapers.fragment.LightingFragment;
import com.norvenor.live.wallpapers.fragment.WallpaperCategoryFragment;
import com.norvenor.live.wallpapers.fragment.BaseFragment;
import com.norvenor.live.wallpapers.fragment.GameFragment;
import com.norvenor.live.wallpapers.fragment.ThreeDWallpaperFragment;
import com.norvenor.live.wallpapers.fragment.SettingFragment;
import com.norvenor.live.wallpapers.push.GcmPushListener;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.utils.PrefsHelper;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FourDActivity extends BaseActivity {

    /**
     * Tab strip linked to viewPager in onCreate; each tab's default view is replaced by an
     * inflated custom view.
     */
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Fragments in tab order, the same order as the adapter pages and the tab indexes.
     */
    public List<BaseFragment> fragments;
    /**
     * Set by getFragmentById when its tab is built; it stays null if that tab is absent. The same
     * holds for fourKFragment and lightingFragment.
     */
    public ThreeDWallpaperFragment fragment3D;
    public FourKWallpaperFragment fourKFragment;

    public LightingFragment lightingFragment;

    public FrameLayout adContainer;

    public TextView titleText;
    public ImageView settingsIcon;
    public ImageView titleIcon;
    public FloatingActionButton fab;

    /**
     * Created once in onCreate and reused by every showRatingDialog call.
     */
    public FeedbackDialog ratingDialog;

    /**
     * Holds -1 when no tab switch is pending. handlePushIntent sets it to 0, 1 or 2, and onResume
     * applies it and resets it to -1.
     */
    public int pendingTabIndex = -1;
    public static void start(Context context) {
        Intent intent = new Intent(context, FourDActivity.class);
        context.startActivity(intent);
    }

    /**
     * Static entry that just calls highlightTab on the given activity.
     */
    public static void highlightTabOf(FourDActivity activity, int position) {
        activity.highlightTab(position);
    }

    /**
     * Bound in onCreate as the click handler of the iv_back icon; it opens SettingActivity.
     */
    public void onSettingsClick(View view) {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    /**
     * Shows the title text only in the tab at position and hides it in the others; with five tabs
     * and position 2, only tab 2 shows its title. Every tab must already have its custom view, or
     * getCustomView returns null.
     */
    public final void highlightTab(int position) {
        for (int i = tabLayout.getTabCount() - 1; i >= 0; i--) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (position == i) {
                tab.getCustomView().findViewById(R.id.tv_tab_title).setVisibility(View.VISIBLE);
            } else {
                tab.getCustomView().findViewById(R.id.tv_tab_title).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This flag is true while the activity exists; onDestroy sets it back to false.
        MyApp.isInitialized = true;
        // Runs before the views exist, which is fine because it only stores pendingTabIndex and
        // cancels a notification.
        handlePushIntent(getIntent());
        ratingDialog = new FeedbackDialog(FourDActivity.this);
        adContainer = findViewById(R.id.ad_container);
        titleText = findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.app_name));
        settingsIcon = findViewById(R.id.iv_back);
        titleIcon = findViewById(R.id.iv_title_tag);
        fab = findViewById(R.id.fab);
        // The click is consumed without any action
        fab.setOnClickListener(view -> {
        });
        settingsIcon.setOnClickListener(this::onSettingsClick);

        // A TypedArray must be recycled after reading, which happens once the loop ends.
        TypedArray icons = getResources().obtainTypedArray(R.array.toolbar_icons);
        List<Integer> tabIconIds = new ArrayList<>();
        for (int i = 0; i < icons.length(); i++) {
            // Yields 0 when an entry is not a resource; 0 then falls to the default branches of
            // the mapping methods.
            final int id = icons.getResourceId(i, 0);
            // Only icons that pass the availability check enter tabIconIds. Titles, fragments and tabs
            // are all built from this list, so index i means the same tab in every list.
            if (isTabAvailable(id)) {
                tabIconIds.add(id);
            }
        }
        icons.recycle();

        // These ids already passed isTabAvailable, so the repeated check keeps each one and every
        // icon gets a title.
        List<Integer> tabTitleIds = new ArrayList<>();
        for (Integer id : tabIconIds) {
            if (isTabAvailable(id)) {
                tabTitleIds.add(getStringResId(id));
            }
        }

        // Local list for the adapter; it is then stored in the field so other code sees the same
        // instances.
        List<BaseFragment> fragments = new ArrayList<>();
        for (Integer id : tabIconIds) {
            if (isTabAvailable(id)) {
                fragments.add(getFragmentById(id));
            }
        }
        this.fragments = fragments;

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        WallpaperPagerAdapter adapter = new WallpaperPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Setting the limit to the page count keeps every page's fragment alive while the user
        // swipes.
        viewPager.setOffscreenPageLimit(fragments.size());

        // Creates one tab per adapter page; the loop below then swaps in the custom views.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The adapter was built from a list of the same length, so tabTitleIds.size() matches the tab
        // count; the null check covers a tab that is not there.
        for (int i = 0; i < tabTitleIds.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Inflated without a parent because setCustomView attaches it to the tab.
                @SuppressLint("InflateParams") View tabView = LayoutInflater.from(this)
                        .inflate(R.layout.tab_three_layout, null);
                TextView textView = tabView.findViewById(R.id.tv_tab_title);
                textView.setText(tabTitleIds.get(i));
                ImageView imageView = tabView.findViewById(R.id.ic_tab);
                imageView.setImageResource(tabIconIds.get(i));
                // The tab index is stored in the tag so the shared click listener knows which tab
                // was hit.
                tabView.setTag(i);
                tabView.setOnClickListener(view -> {
                    int tag = (Integer) view.getTag();
                    EventTracker tracker = EventTracker.getInstance();
                    // The event name depends only on the tab position, not on which fragment is
                    // there; tag 2 logs "k4_click".
                    switch (tag) {
                        case -1: {
                            tracker.logEvent("cate_click");
                            break;
                        }
                        case 0: {
                            tracker.logEvent("d3_click");
                            break;
                        }
                        case 1: {
                            tracker.logEvent("live_click");
                            break;
                        }
                        case 2: {
                            tracker.logEvent("k4_click");
                            break;
                        }
                        case 3: {
                            tracker.logEvent("clock_click");
                            break;
                        }
                        case 4: {
                            tracker.logEvent("game_click");
                            break;
                        }
                        case 5: {
                            tracker.logEvent("setting_click");
                            break;
                        }
                    }
                    // The custom view's listener takes the click, so the tab has to be selected
                    // here or it would not switch.
                    tab.select();
                });
                tab.setCustomView(tabView);
            }
        }
        viewPager.addOnPageChangeListener(new FourDPageChangeListener(this));
        // Opens on page 0 and highlights it, and the header title is set to the 3D tab's title.
        viewPager.setCurrentItem(0);
        highlightTab(0);
        titleText.setText(R.string.tab_3d);
        SharedPreferences prefs = PrefsHelper.getInstance().prefs;
        // This event is logged only on the first launch, and the stored flag blocks it from then
        // on.
        if (!prefs.getBoolean("has_first_enter", false)) {
            EventTracker.getInstance().logEvent("new_launch");
            prefs.edit().putBoolean("has_first_enter", true).apply();
        }
        // Sends a report only when the device lacks a rotation vector sensor and the stored flag
        // is still false; nothing in this class sets that flag.
        if (!AppUtils.hasRotationVectorSensor() && !prefs.getBoolean("has_push_sensor_error", false)) {
            StringBuilder message = new StringBuilder();
            message.append("country:").append(AppUtils.getCountryCode())
                    .append(", brand:").append(Build.BRAND)
                    .append(", model:").append(Build.MODEL)
                    .append(", version:").append(Build.VERSION.RELEASE)
                    .append(", total_memory:");
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            long totalMemoryInBytes = memoryInfo.totalMem;
            // Converts bytes to whole megabytes; 4294967296 bytes / 1024 / 1024 gives 4096, so the
            // message ends "total_memory:4096M".
            long totalMemoryInMB = totalMemoryInBytes / 1024 / 1024;
            message.append(totalMemoryInMB).append("M");
            // LinkedHashMap keeps the parameters in the order they are put.
            Map<String, String> params = new LinkedHashMap<>();
            params.put("pkgname", getPackageName());
            params.put("version", AppUtils.getVersionName(this));
            params.put("vercode", AppUtils.getVersionCode(this));
            // The device id is sent as an MD5 hash of the Android id, not the raw value.
            params.put("did", AppUtils.md5(AppUtils.getAndroidIdOrDefault(this)));
            params.put("deviceModel", Build.MODEL);
            params.put("os", Build.VERSION.RELEASE);
            params.put("language", Locale.getDefault().getLanguage());
            params.put("country", AppUtils.getCountryCode());
            params.put("channelId", AppUtils.getChannelName(this));
            params.put("cpu", Build.BOARD);
            params.put("email", "Phone Sensor Error");
            params.put("message", message.toString());
            // The request runs asynchronously, and its result goes to a callback that holds this
            // activity.
            RetrofitNetwork.INSTANCE.getRequest().postFeedBack(params).enqueue(new FourDPushErrorCallback(FourDActivity.this));
        }
        EventTracker.getInstance().logEvent("main_create");
        InterstitialAdManager.getInstance();
        // The manager's static activity reference is set before scheduleReload runs, and the
        // reward video manager below uses the same order.
        InterstitialAdManager.activity = this;
        InterstitialAdManager.getInstance().scheduleReload();
        RewardVideoAdManager.getInstance();
        RewardVideoAdManager.currentActivity = this;
        RewardVideoAdManager.getInstance().scheduleReload();
    }

    /**
     * Maps a tab icon drawable to its title string; any id not listed, including 0, gets the
     * settings title.
     */
    private int getStringResId(Integer id) {
        switch (id) {
            case R.drawable.ic_tab_3d: {
                return R.string.tab_3d;
            }
            case R.drawable.ic_tab_4k: {
                return R.string.tab_4k;
            }
            case R.drawable.ic_tab_category: {
                return R.string.tab_category;
            }
            case R.drawable.ic_tab_clock: {
                return R.string.tab_clock;
            }
            case R.drawable.ic_tab_game: {
                return R.string.tab_game;
            }
            case R.drawable.ic_tab_lighting: {
                return R.string.tab_lighting;
            }
            default:
                return R.string.tab_setting;
        }
    }

    /**
     * Each call builds a new fragment whose arguments set is_vip_user to false. The 3D, 4K and
     * lighting fragments are also kept in fields, and any id not listed yields a SettingFragment.
     */
    private BaseFragment getFragmentById(Integer id) {
        switch (id) {
            case R.drawable.ic_tab_3d: {
                fragment3D = new ThreeDWallpaperFragment();
                final Bundle bundle = new Bundle();
                bundle.putBoolean("is_vip_user", false);
                fragment3D.setArguments(bundle);
                return fragment3D;
            }
            case R.drawable.ic_tab_4k: {
                fourKFragment = new FourKWallpaperFragment();
                final Bundle bundle = new Bundle();
                bundle.putBoolean("is_vip_user", false);
                fourKFragment.setArguments(bundle);
                return fourKFragment;
            }
            case R.drawable.ic_tab_category: {
                final WallpaperCategoryFragment wallpaperCategoryFragment = new WallpaperCategoryFragment();
                final Bundle bundle = new Bundle();
                bundle.putBoolean("is_vip_user", false);
                wallpaperCategoryFragment.setArguments(bundle);
                return wallpaperCategoryFragment;
            }
            case R.drawable.ic_tab_clock: {
                final ClockWallpaperFragment clockWallpaperFragment = new ClockWallpaperFragment();
                final Bundle bundle = new Bundle();
                bundle.putBoolean("is_vip_user", false);
                clockWallpaperFragment.setArguments(bundle);
                return clockWallpaperFragment;
            }
            case R.drawable.ic_tab_game: {
                final GameFragment gameFragment = new GameFragment();
                final Bundle bundle = new Bundle();
                bundle.putBoolean("is_vip_user", false);
                gameFragment.setArguments(bundle);
                return gameFragment;
            }
            case R.drawable.ic_tab_lighting: {
                lightingFragment = new LightingFragment();
                final Bundle bundle = new Bundle();
                bundle.putBoolean("is_vip_user", false);
                lightingFragment.setArguments(bundle);
                return lightingFragment;
            }
            default: {
                final SettingFragment settingFragment = new SettingFragment();
                final Bundle bundle = new Bundle();
                bundle.putBoolean("is_vip_user", false);
                settingFragment.setArguments(bundle);
                return settingFragment;
            }

        }
    }

    // The game tab is shown only when GrayStatus enables it
    public final boolean isTabAvailable(int id) {
        // Returns true for every id except the game icon; the game icon passes only when
        // GrayStatus.game_tab is true.
        return R.drawable.ic_tab_game != id || GrayStatus.game_tab;
    }
    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy, so the flag is already false while teardown runs.
        MyApp.isInitialized = false;
        super.onDestroy();
        Log.w("FourDActivity", "onDestroy: ");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 can lead to the rating prompt; any other result returns here.
        if (resultCode != 101) return;
        boolean isRated = PrefsHelper.getInstance().prefs.getBoolean("RATING_VALUE", false);
        SharedPreferences pref = PrefsHelper.getInstance().prefs;
        // Stops if the user has already rated, if the remote control flag is off, or if the device
        // has no rotation vector sensor.
        if (isRated || !GrayStatus.rate_us_page_show_control || !AppUtils.hasRotationVectorSensor()) {
            return;
        }
        int counter = pref.getInt("RATING_KEY", 0);
        // The dialog appears only when the counter that incrementRatingCount maintains equals 2, 5
        // or 8; a counter of 3 shows nothing.
        if (counter == 2 || counter == 5 || counter == 8) showRatingDialog(false);
        Log.w("FourDActivity", "onActivityResult: " + counter);
    }

    /**
     * When showFeedbackForm is true, updateForRating(0f) runs after the dialog is shown.
     */
    public void showRatingDialog(boolean showFeedbackForm) {
        // The check keeps an open dialog from being shown twice; when showFeedbackForm is false
        // the dialog opens in its default state.
        if (!ratingDialog.isShowing()) {
            ratingDialog.show();
            if (showFeedbackForm) ratingDialog.updateForRating(0f);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Runs before super so a push that reaches a running activity queues its tab before
        // onResume.
        handlePushIntent(intent);
        super.onNewIntent(intent);
    }

    public final void handlePushIntent(Intent intent) {
        if (intent == null) return;
        // Only intents opened from a push take this path: the push notification is cancelled, and
        // any other intent returns here.
        if (intent.getBooleanExtra("remote_fcm_push_enter", false)) {
            NotificationManager notificationManager
                    = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(GcmPushListener.NOTIFICATION_TAG, GcmPushListener.NOTIFICATION_ID);
        } else return;
        String pushItem = intent.getStringExtra("remote_fcm_push_item_postion");
        if (pushItem == null) return;
        // Every item name is logged as an event, but only the three names below set a pending tab;
        // any other leaves pendingTabIndex as it was.
        EventTracker.getInstance().logEvent(pushItem);
        switch (pushItem) {
            case "push_3d_click":
                pendingTabIndex = 0;
                break;
            case "push_live_click":
                pendingTabIndex = 1;
                break;
            case "push_4k_click":
                pendingTabIndex = 2;
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // On any page but the first, back returns to page 0 and restores the header with the settings
        // icon shown and the tag icon hidden.
        if (viewPager.getCurrentItem() != 0) {
            settingsIcon.setVisibility(View.VISIBLE);
            titleText.setText(getString(R.string.app_name));
            titleIcon.setVisibility(View.GONE);
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
            }
        } else {
            // On the first page, Back opens the home screen, so the activity goes to the
            // background and is not finished.
            try {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
            } catch (Throwable e) {
                super.onBackPressed();
            }                    }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad SDK integration check runs on every resume with the application instance.
        ATSDK.integrationChecking(MyApp.instance);
        // A pending push tab is applied without animation and then reset, so it runs only once.
        if (pendingTabIndex > -1) {
            viewPager.setCurrentItem(pendingTabIndex, false);
            pendingTabIndex = -1;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sets a shared flag in PrefsHelper when the activity stops; nothing in this class sets it
        // back.
        PrefsHelper.stopped = true;
    }

    /**
     * Reads, increments and stores the rating counter; apply writes it in the background. A
     * counter of 1 becomes 2, which makes the next result 101 show the dialog.
     */
    public void incrementRatingCount() {
        SharedPreferences pref = PrefsHelper.getInstance().prefs;
        int counter = pref.getInt("RATING_KEY", 0);
        counter++;
        pref.edit().putInt("RATING_KEY", counter).apply();
    }
}
