package com.norvenor.live.wallpapers.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

/** Drives the main screen for the list-tab tests: launch, tab taps, scrolling, pull-to-refresh. */
final class TabScreen {

    /** Opens the main screen as StartActivity's hand-over does, with storage mounted as on a device. */
    static FourDActivity launch() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(FourDActivity.class).setup().get();
    }

    /** Taps the tab whose page holds a fragment of type and returns that fragment. */
    static <T extends BaseFragment> T selectTab(FourDActivity main, Class<T> type) {
        for (int i = 0; i < main.fragments.size(); i++) {
            if (type.isInstance(main.fragments.get(i))) {
                TabLayout tabs = main.findViewById(R.id.tab_layout);
                tabs.getTabAt(i).getCustomView().performClick();
                idleFor(300);
                assertEquals(i, main.viewPager.getCurrentItem());
                return type.cast(main.fragments.get(i));
            }
        }
        throw new AssertionError("no tab holds " + type.getSimpleName());
    }

    /** Brings the list's last row into view, as a fling to the bottom would. */
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idleFor(100);
    }

    /** Flings the list to its top, then a finger drags it down and lets go: the spinner starts. */
    static void pullToRefresh(SwipeRefreshLayout layout, RecyclerView list) {
        list.scrollToPosition(0);
        idleFor(100);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, 20 + i * 50, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 520, 0));
        // The spinner's move animation ends in a drawn frame, which calls the refresh listener;
        // Robolectric draws no frames, so the end is delivered here.
        try {
            Field circle = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            circle.setAccessible(true);
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(circle.get(layout));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idleFor(100);
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
