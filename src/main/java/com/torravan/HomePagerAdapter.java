/*
 * Supplies the home pager with HomeFragment pages: one page for user types "1" and "2", and two
 * for any other type.
 */
package com.torravan;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norvalia.model.SessionData;

public class HomePagerAdapter extends FragmentPagerAdapter {

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Pager positions start at 0 and HomeFragment pages at 1, so position 0 maps to the
        // first-page menu.
        return HomeFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        if (!SessionData.getUserType().equals("1") && !SessionData.getUserType().equals("2")) {
            return 2;
        }
        return 1;
    }

}
