/*
 * Builds the wallpaper settings page: it restores the saved moving range and speed into two seek
 * bars whose listeners persist changes, and it handles the close, rate-us and privacy-policy taps.
 * When GrayStatus.ad_on is set, it also creates a native ad loader sized to the screen and
 * schedules a periodic refresh task. When the page becomes visible, it shows an ad that is already
 * ready or requests one. showAd swaps in the new ad, renders it into a reused ATNativeAdView
 * inside adContainer, and immediately requests the next ad. onDestroyView cancels the refresh task
 * and drops the ad view.
 */
package com.norvenor.live.wallpapers.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventExListener;
import com.anythink.nativead.api.NativeAd;
import com.norvenor.live.wallpapers.R;
import ad.mobo.base.AppUtils;
import com.norvenor.live.wallpapers.constants.AdPlacements;
import com.norvenor.live.wallpapers.constants.AdPreviewView;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.SettingActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.utils.PrefsHelper;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

import java.util.HashMap;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    public SeekBar rangeSeekBar;
    public SeekBar speedSeekBar;
    public TextView rangeValue;
    public TextView speedValue;
    public TextView versionText;
    public TextView privacyLink;
    public PrefsHelper settings;
    public FrameLayout rateUsLayout;
    public ATNativeAdView adView;
    public NativeAd nativeAd;
    public ATNative nativeLoader;
    public AdPreviewView adPreview;
    /**
     * Set when the page becomes visible with no ready ad and a request is sent; nothing in this
     * class clears it.
     */
    public boolean pendingAdShow = false;
    public ScrollView scrollView;
    public ImageView closeIcon;
    public FrameLayout adContainer;
    /**
     * 90% of the screen width in pixels, set only when ads are on; it is both the width requested
     * from the loader and the ad view's layout width.
     */
    public int adWidth;
    /**
     * Stays null when ads are off, which onDestroyView checks before cancelling.
     */
    public NativeAdRefreshTask refreshTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        EventTracker.getInstance().logEvent("setting_page_show");
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getBoolean("is_vip_user");
        }

        rangeSeekBar = findView(R.id.seekBarRange);
        speedSeekBar = findView(R.id.seekBarSpeed);
        rangeValue = findView(R.id.tvRangeValue);
        speedValue = findView(R.id.tvSpeedValue);
        versionText = findView(R.id.tvVersion);
        privacyLink = findView(R.id.privacy_policy_link);

        rateUsLayout = findView(R.id.rate_us_layout);
        rateUsLayout.setOnClickListener(this);

        scrollView = findView(R.id.scrollView);
        findView(R.id.vip_btn).setOnClickListener(this);
        findView(R.id.close_btn).setOnClickListener(this);

        // Devices without a rotation vector sensor never see the rate-us row.
        if (!AppUtils.hasRotationVectorSensor()) {
            rateUsLayout.setVisibility(View.GONE);
        }

        settings = PrefsHelper.getInstance();

        String versionName = AppUtils.getVersionName(getContext());
        // Produces text such as the app name followed by " V1.2.3" when the version name is
        // "1.2.3".
        versionText.setText(getText(R.string.app_name) + " V" + versionName);

        privacyLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyLink.setOnClickListener(this);

        // Both values default to 10 when nothing has been stored yet.
        int savedRange = settings.prefs.getInt("moving_range", 10);
        int savedSpeed = settings.prefs.getInt("moving_speed", 10);
        // Progress is set before the listeners are attached, so restoring the saved values
        // triggers no writes.
        rangeSeekBar.setProgress(savedRange);
        speedSeekBar.setProgress(savedSpeed);
        rangeValue.setText(String.valueOf(savedRange));
        speedValue.setText(String.valueOf(savedSpeed));

        rangeSeekBar.setOnSeekBarChangeListener(new RangeSeekListener(this));
        speedSeekBar.setOnSeekBarChangeListener(new SpeedSeekListener(this));

        // The close icon is built once per fragment instance and survives view recreation, because
        // it is kept only while the field is still null.
        if (closeIcon == null) {
            closeIcon = new ImageView(getContext());
            closeIcon.setImageResource(R.drawable.background_ad_close_icon);
            // The icon is a 30 dp square with 5 dp inner padding, placed 2 dp from the top-right
            // corner.
            int p = AppUtils.dpToPx(getContext(), 5.0f);
            closeIcon.setPadding(p, p, p, p);
            int size = AppUtils.dpToPx(getContext(), 30.0f);
            int m = AppUtils.dpToPx(getContext(), 2.0f);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
            lp.topMargin = m;
            lp.rightMargin = m;
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
            closeIcon.setLayoutParams(lp);
        }
        adContainer = findView(R.id.rl_ad);
        // The ad preview, loader and refresh task exist only while this flag is on; the code below
        // relies on adPreview being null otherwise.
        if (GrayStatus.ad_on) {
            adPreview = new AdPreviewView(getContext());
            adPreview.closeIcon = closeIcon;
            String nativePlacement = AdPlacements.settings.nativePlacement;
            nativeLoader = new ATNative(getContext(), nativePlacement, new NativeAdLoadListener(this, nativePlacement));
            HashMap<String, Object> localExtra = new HashMap<>();
            int padding = AppUtils.dpToPx(getContext(), 20.0f);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // For example, a 1080 px wide screen gives an ad width of 972 px.
            adWidth = (int) (screenWidth * 0.9f);
            // The height is 340 dp minus a 20 dp padding on each side, all converted to pixels.
            int adHeight = AppUtils.dpToPx(getContext(), 340.0f) - padding * 2;
            localExtra.put("key_width", adWidth);
            localExtra.put("key_height", adHeight);
            // The size extras are set on the loader before any ad request is made.
            nativeLoader.setLocalExtra(localExtra);
            // Runs the refresh task every 5000 ms until the page's view is destroyed.
            refreshTask = new NativeAdRefreshTask(this);
            AppUtils.schedulePeriodic(refreshTask, 5000L);
        }
    }

    @Override
    public void onDestroyView() {
        // refreshTask is null when ads were off for this view.
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        // The ad view belongs to the old view's container; the next view gets a new one.
        adView = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                getActivity().finish();
                break;
            case R.id.rate_us_layout:
                EventTracker.getInstance().logEvent("setting_page_rate_us_cilck");
                // Any host other than FourDActivity is treated as a SettingActivity, and that
                // activity's dialog is shown.
                if (getActivity() instanceof FourDActivity) ((FourDActivity) getActivity()).showRatingDialog(false);
                else ((SettingActivity) getActivity()).dialog.show();
                break;
            case R.id.privacy_policy_link:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.privacy_policy_url)));
                // When no app can open the policy URL, the tap only prints the stack trace.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A null adPreview means ads are off or the view is not built yet; in either case nothing
        // happens, and this also keeps nativeLoader from being used while unset.
        if (isVisibleToUser && adPreview != null) {
            // An ad that is already loaded is shown at once; otherwise a load is requested and
            // logged.
            if (nativeLoader.checkAdStatus().isReady()) {
                showAd(adPreview);
            } else {
                pendingAdShow = true;
                EventTracker.getInstance().logEvent("native_load_setting");
                nativeLoader.makeAdRequest();
            }
        }
    }

    @Override
    public void onPause() {
        // nativeAd is null until showAd has run, and again after the user closes the ad.
        if (nativeAd != null) {
            nativeAd.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (nativeAd != null) {
            nativeAd.onResume();
            // After an ad has been shown, returning to the page requests a replacement only when
            // none is ready.
            if (!nativeLoader.checkAdStatus().isReady()) {
                EventTracker.getInstance().logEvent("native_load_setting");
                nativeLoader.makeAdRequest();
            }
        }
        super.onResume();
    }

    public final void showAd(AdPreviewView adPreview) {
        // adContainer is null until onActivityCreated has run, so calling showAd earlier only logs
        // an error.
        if (adContainer == null) {
            Log.e("SettingFragment", "showAd: adContainer = null");
            return;
        }
        // If the loader has no ad to hand over, nothing below runs and the current ad stays on
        // screen.
        NativeAd nativeAd = nativeLoader.getNativeAd();
        if (nativeAd != null) {
            // The previous ad is destroyed before the new one replaces it, so only one ad is held
            // at a time.
            if (this.nativeAd != null) {
                this.nativeAd.destory();
            }
            this.nativeAd = nativeAd;
            // Manual tracking means the impression is reported only by the manualImpressionTrack
            // call after rendering.
            nativeAd.setManualImpressionTrack(true);
            nativeAd.setNativeEventListener(new ATNativeEventExListener() {
                @Override
                public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                    Log.i("SettingFragment", "native ad onAdImpressed:\n" + entity.toString());
                    EventTracker.getInstance().logEvent("set_native_ad_show");
                }

                @Override
                public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                    Log.i("SettingFragment", "native ad onAdClicked:\n" + entity.toString());
                    EventTracker.getInstance().logEvent("set_native_ad_ck");
                }

                @Override
                public void onAdVideoStart(ATNativeAdView view) {
                    Log.i("SettingFragment", "native ad onAdVideoStart");
                }

                @Override
                public void onAdVideoEnd(ATNativeAdView view) {
                    Log.i("SettingFragment", "native ad onAdVideoEnd");
                }

                @Override
                public void onAdVideoProgress(ATNativeAdView view, int progress) {
                    Log.i("SettingFragment", "native ad onAdVideoProgress:" + progress);
                }

                @Override
                public void onDeeplinkCallback(ATNativeAdView view, ATAdInfo entity, boolean isSuccess) {
                    Log.i("SettingFragment", "onDeeplinkCallback:" + entity.toString() + "--status:" + isSuccess);
                }
            });
            // Closing the ad removes its view from the container and destroys the ad, but adView
            // stays set, so the next showAd adds the same view back.
            nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                @Override
                public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                    Log.i("SettingFragment", "native ad onAdCloseButtonClick");
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                        view.removeAllViews();
                    }
                    if (SettingFragment.this.nativeAd != null) {
                        SettingFragment.this.nativeAd.destory();
                        SettingFragment.this.nativeAd = null;
                    }
                }
            });
            // The ad view is created lazily from the host activity; without an attached activity,
            // the new ad is kept but not displayed.
            if (adView == null) {
                if (getActivity() == null) {
                    return;
                }
                adView = new ATNativeAdView(getActivity());
            } else {
                // A reused view is cleared first so the new ad does not stack on top of the old
                // content.
                adView.removeAllViews();
            }
            // The view is attached only when it has no parent, for example on first use or after
            // the close button detached it; it is centered at adWidth.
            if (adView.getParent() == null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(adWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                adContainer.addView(adView, lp);
            }
            // The preview receives the width before rendering so its layout matches the container
            // slot.
            adPreview.adWidth = adWidth;
            // A rendering exception is caught so that visibility, click registration and
            // impression tracking below still run.
            try {
                this.nativeAd.renderAdView(adView, adPreview);
            } catch (Exception e) {
            }
            adView.setVisibility(View.VISIBLE);
            // prepare registers the preview's clickViews as the ad's clickable areas.
            this.nativeAd.prepare(adView, adPreview.clickViews, null);
            this.nativeAd.manualImpressionTrack();
            EventTracker.getInstance().logEvent("native_load_setting");
            // The next ad is requested right away, so a fresh one can be ready for the following
            // showAd call.
            nativeLoader.makeAdRequest();
        }
    }
}
