package com.norvenor.live.wallpapers.fourdwallpaper;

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
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        FragmentMainActivity activity = Robolectric.buildActivity(FragmentMainActivity.class, intent).setup().get();
        assertTrue(activity.fragment instanceof SettingFragment);
        assertTrue(activity.fragment.isResumed());
        assertNotNull(activity.findViewById(R.id.seekBarRange));
    }
}
