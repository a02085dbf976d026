/*
 * Serves a list of fragments as pages with empty titles; a null list gives zero pages.
 */
package com.norvenor.live.wallpapers.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class WallpaperPagerAdapter extends FragmentPagerAdapter {

    public List<? extends Fragment> fragments;

    public WallpaperPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        // Keeps the given list reference, so getCount and getItem read that list as it is when
        // they are called.
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
