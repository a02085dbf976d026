/*
 * Checks that FragmentMainActivity hosts the fragment class named in its intent, and that after
 * recreation the fragment manager holds just one fragment.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norvenor.live.wallpapers.Jobs;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fragment.SettingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FragmentMainActivityTest {

    @Before
    public void setUp() throws Exception {
        Jobs.reset();
    }

    @Test
    public void hostsTheFragmentNamedInTheIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentMainActivity.class)
                .putExtra("fragment_key", SettingFragment.class);
        // The activity must be declared in the manifest, or resolveActivity returns null.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        ActivityController<FragmentMainActivity> controller = Robolectric.buildActivity(FragmentMainActivity.class, intent).setup();
        FragmentMainActivity activity = controller.get();
        assertTrue(activity.fragment instanceof SettingFragment);
        assertTrue(activity.fragment.isResumed());
        // The seek bar comes from SettingFragment's layout, which proves its view was inflated
        // into the activity.
        assertNotNull(activity.findViewById(R.id.seekBarRange));

        // Recreated (a rotation, say), it keeps the one restored fragment.
        activity = controller.recreate().get();
        // After recreation the manager's list is exactly the field's fragment. A second fragment
        // added on restore would make the list two long.
        assertEquals(Collections.singletonList(activity.fragment), activity.getSupportFragmentManager().getFragments());
    }
}
