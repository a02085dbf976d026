/*
 * Dialog that offers a reward video. When shown, it registers rewardListener as the single
 * listener on RewardVideoAdManager. Tapping the action button plays the ad at once if it is ready;
 * otherwise the button is disabled and shows "loading", and the listener plays the ad when it
 * finishes loading, or offers a retry if loading fails. Reward and close events are passed on to
 * rewardCallback. adType and itemType pick which analytics event names are logged. The close
 * button, the back key and the ad's close event all clear the manager's listener.
 */
package com.norvenor.live.wallpapers.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.constants.RewardVideoAdManager;
import com.norvenor.live.wallpapers.utils.tracker.AnalyticsTracker;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

public class RewardAdDialog extends BaseDialog implements View.OnClickListener {
    /**
     * The ad is shown on this activity, and reward callbacks are skipped once it is finishing.
     */
    public Activity activity;
    public TextView titleText;
    /**
     * Held in a field because titleText is null until onCreate, which applies whatever title is
     * stored here.
     */
    public String title;
    public ImageView backgroundImage;
    public TextView actionButton;
    public RewardCallback rewardCallback;
    /**
     * "3d", "4k", "lighting", "camera" and "clock" select type-specific event names; any other
     * value logs only the shared events. It must not be null, because equals is called on it.
     */
    public String adType;
    public BackPressedListener backPressedListener;
    public CancelListener cancelListener;

    /**
     * Once true, any later tap while no ad is ready also asks the manager to load again.
     */
    public boolean loadFailed = false;

    public RewardAdDialog(@NonNull Activity context, String adType) {
        super(context);
        activity = context;
        title = context.getString(R.string.reward_dialog_title);
        this.adType = adType;
        // Registered on each show rather than at construction, so the manager's one listener slot
        // points at whichever dialog was shown last.
        setOnShowListener(this::onDialogShown);
    }

    public void setBackgroundImage(@DrawableRes int backgroundImage) {
        // Views exist only after onCreate; before that this call does nothing.
        if (this.backgroundImage != null) {
            this.backgroundImage.setBackgroundResource(backgroundImage);
        }
    }

    public void setTitleRes(@StringRes int title) {
        // Before onCreate the title resource is ignored and the stored title is left unchanged.
        if (titleText != null) {
            this.title = titleText.getContext().getString(title);
            titleText.setText(this.title);
        }
    }

    public ATRewardVideoListener rewardListener = new ATRewardVideoListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            if (RewardAdDialog.this.isShowing()) {
                // A disabled button means the user tapped while no ad was ready. If the button is
                // still enabled, the ad loaded without a request and the dialog stays as it is.
                if (actionButton == null || !actionButton.isEnabled()) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    ATRewardVideoAd videoAd = RewardVideoAdManager.getInstance().rewardVideoAd;
                    if (videoAd == null || !videoAd.isAdReady()) {
                        return;
                    }
                    videoAd.show(activity);
                    EventTracker.getInstance().logEvent("video_unlock_reward_ad_show");
                    EventTracker.getInstance().logEvent("reward_ad_show");
                    trackGetItShow();
                    // Any error from dismissing is swallowed, so the ad launch and the events
                    // above still stand.
                    try {
                        RewardAdDialog.this.dismiss();
                    } catch (Throwable ignored) {
                    }
                }
            }
        }

        @Override
        public void onRewardedVideoAdFailed(AdError adError) {
            // Recorded even when the dialog is hidden, so the next tap after showing again
            // triggers a reload.
            loadFailed = true;
            if (RewardAdDialog.this.isShowing()) {
                // The retry state is shown only while the user is waiting, and re-enabling the
                // button lets a new tap take the reload path.
                if (actionButton == null || !actionButton.isEnabled()) {
                    setTitleRes(R.string.load_video_failed);
                    setButtonText(R.string.try_again);
                    setButtonEnabled(true);
                }
            }
        }

        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {

        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {

        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {

        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
            // The callback is skipped once the activity is finishing, and any exception it throws
            // is swallowed.
            if (rewardCallback != null && !activity.isFinishing()) {
                try {
                    rewardCallback.onAdClosed();
                } catch (Throwable ignored) {
                }
            }
            // Cleared after the ad closes, so later manager events no longer reach this dialog.
            RewardVideoAdManager.getInstance().listener = null;
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {

        }

        @Override
        public void onReward(ATAdInfo atAdInfo) {
            if (rewardCallback != null && !activity.isFinishing()) {
                try {
                    rewardCallback.onRewarded();
                } catch (Throwable ignored) {
                }
            }
            if (activity != null) {
                AnalyticsTracker.getInstance().logEvent(activity.getString(R.string.profile));
            }
            // "camera" logs a completion event here but has no branch in trackGetItShow or
            // trackCloseClick.
            if(adType.equals("3d")){
                EventTracker.getInstance().logEvent("wallpaper3d_reward_ads_complete");
            }else if(adType.equals("4k")){
                EventTracker.getInstance().logEvent("wallpaper4k_reward_ads_complete");
            }else if(adType.equals("lighting")){
                EventTracker.getInstance().logEvent("wallpaperlive_reward_ads_complete");
            }else if(adType.equals("camera")){
                EventTracker.getInstance().logEvent("camera_rewards_ads_complete");
            }else if (adType.equals("clock")){

                EventTracker.getInstance().logEvent("clock_reward_earn");
            }
        }

    };

    /**
     * Logs the type-specific event for an ad that was actually shown; "camera" and unknown types
     * log nothing.
     */
    public final void trackGetItShow() {
        if(adType.equals("3d") ){
            EventTracker.getInstance().logEvent("three_d_getit_show");
        }else if(adType.equals("4k")){
            EventTracker.getInstance().logEvent("fourk_getit_show");
        }else if (adType.equals("lighting")){
            EventTracker.getInstance().logEvent("live_getit_show");
        } else if (adType.equals("clock")){

            EventTracker.getInstance().logEvent("clock_getit_show");
        }
    }

    /**
     * The shared close event is always logged, and then at most one type-specific event.
     */
    public final void trackCloseClick() {
        EventTracker.getInstance().logEvent("all_popup_close_click");
        if(adType.equals("3d") ){
            EventTracker.getInstance().logEvent("three_d_popup_close_click");
        }else if(adType.equals("4k")){
            EventTracker.getInstance().logEvent("fourk_popup_close_click");
        }else if (adType.equals("lighting")){
            EventTracker.getInstance().logEvent("live_popup_close_click");
        } else if (adType.equals("clock")){

            EventTracker.getInstance().logEvent("clock_popup_close_click");
        }
    }

    public void setButtonBackground(@DrawableRes int buttonBackground) {
        if (actionButton != null) {
            actionButton.setBackgroundResource(buttonBackground);
        }
    }

    public void setButtonText(@StringRes int buttonText) {
        if (actionButton != null) {
            actionButton.setText(buttonText);
        }
    }

    /**
     * super.show() runs first so onCreate has created the views; the setters below are null-safe
     * and would do nothing otherwise. For example, "item_mirror" gets the mirror image and a fixed
     * title and ignores titleValue. Any other type uses titleValue with the default reward image.
     */
    public void showItem(String titleValue, String itemType) {
        super.show();
        // Stored for onClick, which logs item-specific click events from it.
        this.itemType = itemType;

        if (activity != null) {
            AnalyticsTracker.getInstance().logEvent(activity.getString(R.string.wallpapers));
        }
        EventTracker.getInstance().logEvent("incentive_ads_page_normal_show");
        EventTracker.getInstance().logEvent("all_popup_show");
        if(itemType.equals("item_transparent")){
            setBackgroundImage(R.drawable.img_day);
            setButtonText(R.string.view_now);
            setTitleRes(R.string.more_awesome_wallpapers);
            setButtonBackground(R.drawable.bg_btn_red);
        }else if(itemType.equals("item_mirror")){
            setBackgroundImage(R.drawable.img_mirror);
            setButtonText(R.string.view_now);
            setTitleRes(R.string.more_awesome_wallpapers);
            setButtonBackground(R.drawable.bg_btn_red);
        }else{
            title = titleValue;
            if (titleText != null) {
                titleText.setText(title);
            }
            setButtonText(R.string.view_now);

            setBackgroundImage(R.drawable.reward_image);
        setButtonBackground(R.drawable.bg_btn_red);}
        setButtonEnabled(true);
    }

    /**
     * Sets the title before super.show(), so on first creation onCreate applies it. itemType is
     * left as it was.
     */
    public void showWithTitle(String titleValue) {
        if (activity != null) {
            AnalyticsTracker.getInstance().logEvent(activity.getString(R.string.wallpapers));
        }
        EventTracker.getInstance().logEvent("incentive_ads_page_normal_show");
        EventTracker.getInstance().logEvent("all_popup_show");
        title = titleValue;
        if (titleText != null) {
            titleText.setText(title);
        }
        setButtonText(R.string.view_now);
        // Re-enabled so each new showing starts ready for a tap, even after an earlier loading
        // wait.
        setButtonEnabled(true);
        super.show();
    }

    public void onDialogShown(DialogInterface dialogInterface) {
        RewardVideoAdManager.getInstance().listener = rewardListener;
    }

    public void setButtonEnabled(boolean enabled) {
        if (actionButton != null) {
            actionButton.setEnabled(enabled);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling closes the dialog. Unlike the close button, this path notifies
        // backPressedListener and never cancelListener.
        super.onBackPressed();
        if (backPressedListener != null) {
            backPressedListener.onBackPressed();
        }
        RewardVideoAdManager.getInstance().listener = null;
        trackCloseClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reward_ad);
        backgroundImage = findViewById(R.id.image_reward);
        titleText = findViewById(R.id.text_title);
        actionButton = findViewById(R.id.btn_get_it_now);
        actionButton.setOnClickListener(this);
        titleText.setText(title);
        View closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                // The dialog is dismissed before cancelListener runs, and the manager's listener
                // is cleared so a load that finishes later does not play the ad.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                trackCloseClick();
                RewardVideoAdManager.getInstance().listener = null;
                break;
            case R.id.btn_get_it_now:
                EventTracker.getInstance().logEvent("all_getit_click");
                if(adType.equals("3d") ){
                    EventTracker.getInstance().logEvent("three_d_getit_click");
                }else if(adType.equals("4k")){
                    EventTracker.getInstance().logEvent("fourk_getit_click");
                }else if (adType.equals("lighting")){
                    EventTracker.getInstance().logEvent("live_getit_click");
                } else if (adType.equals("clock")){

                    EventTracker.getInstance().logEvent("clock_getit_click");
                }
                ATRewardVideoAd videoAd = RewardVideoAdManager.getInstance().rewardVideoAd;
                // Ready path: the ad plays at once and the dialog closes. The "show" event is
                // skipped when activity is null, but trackGetItShow still runs.
                if (videoAd != null && videoAd.isAdReady()) {
                    if (activity != null) {
                        videoAd.show(activity);
                        EventTracker.getInstance().logEvent("video_unlock_reward_ad_show");
                    }
                    trackGetItShow();
                    dismiss();
                } else {
                    // Not ready: the disabled button marks the waiting state that rewardListener
                    // checks before playing the ad on load or offering a retry.
                    setButtonText(R.string.loading);
                    setButtonEnabled(false);
                    // Only after a reported failure does a tap ask the manager to load again;
                    // otherwise it just waits for the listener.
                    if (loadFailed) {
                        RewardVideoAdManager.getInstance().loadIfNotReady();
                        EventTracker.getInstance().logEvent("incentive_ads_page_loading_fail_click");
                    } else {
                        EventTracker.getInstance().logEvent("incentive_ads_page_normal_click");
                    }
                }
                // itemType stays null when the dialog was opened with showWithTitle, so only the
                // events above are logged.
                if(itemType == null){
                    return;
                }
                if(itemType.equals("item_transparent")){
                    EventTracker.getInstance().logEvent("transparent_ads_page_click");
                    AnalyticsTracker.getInstance().logEvent("transparent_ads_page_click");
                }else if(itemType.equals("item_mirror")){
                    EventTracker.getInstance().logEvent("mirror_ads_page_click");
                    AnalyticsTracker.getInstance().logEvent("mirror_ads_page_click");
                }
                break;
        }
    }

    public interface BackPressedListener {
        void onBackPressed();
    }

    /**
     * Set only by showItem; read by onClick to log the transparent or mirror click events.
     */
    public String itemType;

    @Override
    @Deprecated
    public void show() {
        super.show();
    }

    /**
     * onRewarded fires when the reward is earned and onAdClosed when the ad closes; each runs only
     * while the activity is not finishing.
     */
    public interface RewardCallback {
        void onRewarded();

        void onAdClosed();
    }

    public interface CancelListener {
        void onCancel();
    }
}
