/*
 * Hosts SettingFragment in the fragment container with is_vip_user set to false, and builds a
 * FeedbackDialog against this activity when it is created.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.dialog.FeedbackDialog;
import com.norvenor.live.wallpapers.fragment.SettingFragment;

public class SettingActivity extends AppCompatActivity {
    public FeedbackDialog dialog;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_or_settings);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        // Always false from this activity, whatever the user's status.
        args.putBoolean("is_vip_user", false);
        fragment.setArguments(args);
        transaction.add(R.id.fragment_container, fragment);
        transaction.commit();
         // The feedback dialog is kept in a public field; the fragment's rate-us entry shows it.
         dialog = new FeedbackDialog(SettingActivity.this);
    }
}
