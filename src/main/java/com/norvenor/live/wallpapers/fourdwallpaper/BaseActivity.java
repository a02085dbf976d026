/*
 * Abstract FragmentActivity base for the preview screens. It logs the start, resume, stop and
 * destroy lifecycle steps, can toggle translucent navigation on its window, and on destroy
 * unregisters one optional local broadcast receiver.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Subclasses may assign a receiver registered with LocalBroadcastManager; onDestroy
     * unregisters it before calling super, and null skips that step.
     */
    public BroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.w("BaseActivity", "onStart: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.w("BaseActivity", "onResume: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.w("BaseActivity", "onStop: ");
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        super.onDestroy();
        Log.w("BaseActivity", "onDestroy: ");
    }

    /**
     * True adds FLAG_TRANSLUCENT_NAVIGATION to this activity's window and false clears it, so
     * repeating a call leaves the same state.
     */
    public void setTranslucentNavigation(boolean translucent) {
        if (translucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

}
