/*
 * Runs the rate-or-feedback dialog. The rating bar drives the layout through updateForRating:
 * ratings above 3 show the star view and open the store URL, while ratings of 3 or less show email
 * and message fields. Submitting the form sends the text, along with app and device details,
 * through RetrofitNetwork. A successful submit and any store launch both set the "RATING_VALUE"
 * preference to true. Every close path goes through resetAndDismiss, so the next showing starts at
 * rating 0 in the star layout.
 */
package com.norvenor.live.wallpapers.dialog;

import ad.mobo.base.AppUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.google.gson.JsonElement;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.utils.PrefsHelper;
import com.norvenor.live.wallpapers.utils.tracker.EventTracker;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

public class FeedbackDialog extends BaseDialog {
    /**
     * Kept separately from getContext() because the store intent is started on it and every toast
     * is shown with it.
     */
    public Activity activity;
    public TextView titleText;
    public TextView subtitleText;
    public ImageView closeButton;
    public ImageView rateImage;
    public AppCompatRatingBar ratingBar;
    public EditText emailInput;
    public EditText feedbackInput;
    public Button submitButton;

    public FeedbackDialog(Activity activity) {
        super(activity, R.style.FullScreenAlertDialogTheme);
        this.activity = activity;
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the close icon, so the rating and layout are reset on every
        // exit.
        resetAndDismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_feedback);
        titleText = findViewById(R.id.title);
        subtitleText = findViewById(R.id.subtitle);
        // Tapping the app view goes to the store just like a rating above 3, which also sets the
        // flag and closes the dialog.
        findViewById(R.id.app).setOnClickListener(view -> openStoreUrl(activity, activity.getString(R.string.env_store_url)));
        closeButton = findViewById(R.id.close);
        rateImage = findViewById(R.id.image_rate);
        ratingBar = findViewById(R.id.rating_bar);
        emailInput = findViewById(R.id.email_input);
        feedbackInput = findViewById(R.id.feedback_input);
        submitButton = findViewById(R.id.submit);

        // The fromUser guard matters because resetAndDismiss calls setRating(0), which fires this
        // listener with fromUser false; without it a reset would switch layouts and log a click.
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            if (fromUser) {
                updateForRating(rating);
                // Example: a rating of 4 first switches to the star layout, then openStoreUrl
                // dismisses the dialog and leaves the app.
                if (rating > 3) {
                    openStoreUrl(activity, activity.getString(R.string.env_store_url));
                }
                // The rating is a float, so only the exact values 1 to 5 log an event; a value
                // such as 2.5 matches no branch.
                if (rating == 1) {
                    EventTracker.getInstance().logEvent("rate_us_page_one_click");
                } else if (rating == 2) {
                    EventTracker.getInstance().logEvent("rate_us_page_two_click");
                } else if (rating == 3) {
                    EventTracker.getInstance().logEvent("rate_us_page_three_click");
                } else if (rating == 4) {
                    EventTracker.getInstance().logEvent("rate_us_page_four_click");
                } else if (rating == 5) {
                    EventTracker.getInstance().logEvent("rate_us_page_five_click");
                }
            }
        });
        closeButton.setOnClickListener(view -> resetAndDismiss());
        submitButton.setOnClickListener(view -> {
            String email = emailInput.getText().toString();
            String feedback = feedbackInput.getText().toString();
            // Both fields must have at least one character; whitespace-only text still passes,
            // because isEmpty only checks the length.
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(feedback)) {
                EventTracker.getInstance().logEvent("feed_back_page_submit_click");
                // Disabled while the request is pending so repeated taps don't send duplicates;
                // both network callbacks enable it again.
                submitButton.setEnabled(false);
                submitFeedback(email, feedback);
            } else {
                Toast.makeText(activity, "Email and Suggestions are all need to fill in", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes the preference and dismisses the dialog before starting the view intent. If no app
     * can handle the URL, the exception is printed and the dialog is already closed.
     */
    public void openStoreUrl(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Written before startActivity, so the flag stays true even when the launch fails.
            PrefsHelper.getInstance().prefs.edit().putBoolean("RATING_VALUE", true).apply();
            resetAndDismiss();
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * The threshold is strictly greater than 3: a rating of 4 or 5 gives the star view, and 0 to 3
     * give the feedback form. Each call also logs the matching page-show event.
     */
    public void updateForRating(float rating) {
        if (rating > 3) {
            titleText.setText(activity.getResources().getString(R.string.feedback_high));
            subtitleText.setText(activity.getResources().getString(R.string.tap_to_give_us_a_5_star));
            emailInput.setVisibility(View.GONE);
            feedbackInput.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            ratingBar.setVisibility(View.VISIBLE);
            rateImage.setVisibility(View.VISIBLE);
            EventTracker.getInstance().logEvent("rate_us_page_show");
        } else {
            titleText.setText(activity.getResources().getString(R.string.feedback_low));
            subtitleText.setText(activity.getResources().getString(R.string.you_have_feedback));
            emailInput.setVisibility(View.VISIBLE);
            feedbackInput.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.GONE);
            rateImage.setVisibility(View.GONE);
            EventTracker.getInstance().logEvent("feed_back_page_show");
        }
    }

    /**
     * setRating(0) comes first and fires the rating listener with fromUser false.
     * updateForRating(5) then restores the star layout, which also logs rate_us_page_show, and
     * only then is the dialog dismissed.
     */
    public void resetAndDismiss() {
        ratingBar.setRating(0);
        updateForRating(5);
        dismiss();
    }

    public final void submitFeedback(String email, String feedback) {
        // A LinkedHashMap keeps the parameters in insertion order when they are posted.
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put("pkgname", getContext().getPackageName());
        params.put("version", AppUtils.getSignatureInfo(getContext()).versionName);
        params.put("vercode", String.valueOf(AppUtils.getSignatureInfo(getContext()).versionCode));
        // The Android ID is sent only as its MD5 hash.
        params.put("did", AppUtils.md5(AppUtils.getAndroidId(getContext())));
        params.put("deviceModel", android.os.Build.MODEL);
        params.put("os", android.os.Build.VERSION.RELEASE);
        params.put("language", Locale.getDefault().getLanguage());
        params.put("country", Locale.getDefault().getCountry());
        // Defaults to an empty string. Any exception while reading the metadata is printed and
        // leaves it empty.
        String channelId = "";
        Context context = getContext();
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                // A missing CYOU_CHANNEL entry makes get return null, so toString throws and the
                // catch below keeps channelId empty.
                channelId = appInfo.metaData.get("CYOU_CHANNEL").toString();
                if (channelId == null) {
                    channelId = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("channelId", channelId);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // The "resolution" field carries only the display height in pixels, for example "2340".
        params.put("resolution", String.valueOf(metrics.heightPixels));
        params.put("cpu", Build.BOARD);
        params.put("email", email);
        params.put("message", feedback);
        RetrofitNetwork.INSTANCE.getRequest().postFeedBack(params).enqueue(new CommonCallback() {
            @Override
            public void onFailure(Throwable error, boolean requestFailed) {
                // Re-enabled so the user can retry; the typed email and message are kept.
                submitButton.setEnabled(true);
                Toast.makeText(activity, "feedback failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Object response) {
                JsonElement el = (JsonElement) response;
                Toast.makeText(activity, "We have received your feedback , thanks !", Toast.LENGTH_SHORT).show();
                // On success the fields are cleared, so a later showing starts empty, and the same
                // flag is set as for a store visit.
                PrefsHelper.getInstance().prefs.edit().putBoolean("RATING_VALUE", true).apply();
                submitButton.setEnabled(true);
                emailInput.setText(null);
                feedbackInput.setText(null);
                resetAndDismiss();
            }
        });
    }

}
