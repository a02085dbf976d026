/*
 * Hosts a single fragment whose class arrives in the intent extra "fragment_key". The fragment is
 * created by reflection and added into the activity's content view, and permission results are
 * forwarded to it.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class FragmentMainActivity extends BaseActivity {
    public Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class clazz;
        try {
            Intent intent = getIntent();
            clazz = (Class) intent.getSerializableExtra("fragment_key");
            // After a recreation (rotation, say) the fragment manager has restored the fragment.
            fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
            if (fragment != null) {
                return;
            }
            // newInstance needs an accessible no-argument constructor. A null or wrong class
            // throws here, and the catch finishes the activity.
            fragment = (Fragment) clazz.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The fragment receives every permission result this activity gets, after the activity's
        // own handling.
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
