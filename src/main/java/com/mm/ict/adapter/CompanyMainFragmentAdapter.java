/*
 * Supplies the two pages of a fragment pager: page 0 is a new VideoListFragment_ and page 1 is a
 * new CompanyMineFragment_.
 */
package com.mm.ict.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mm.ict.fragment.CompanyMineFragment_;
import com.mm.ict.fragment.VideoListFragment_;

public class CompanyMainFragmentAdapter extends FragmentPagerAdapter {



    public CompanyMainFragmentAdapter(FragmentManager fm) {

        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        // Any position other than 1 falls back to the video list, so getItem never returns null.
        switch (position) {

            case 0:
                fragment = new VideoListFragment_();
                break;
            case 1:
                fragment = new CompanyMineFragment_();
                break;
            default:
                fragment = new VideoListFragment_();
                break;

        }
        return fragment;

    }

    @Override
    public int getCount() {
        // Must match the cases in getItem; raising it alone would add extra video-list pages.
        return 2;
    }

}
