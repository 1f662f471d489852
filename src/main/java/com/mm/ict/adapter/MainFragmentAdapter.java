/*
 * Supplies the two pages of a fragment pager: page 0 is a new HomeFragment_ and page 1 is a new
 * MineFragment_.
 */
package com.mm.ict.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mm.ict.fragment.HomeFragment_;
import com.mm.ict.fragment.MineFragment_;

public class MainFragmentAdapter extends FragmentPagerAdapter {



    public MainFragmentAdapter(FragmentManager fm) {

        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        // Every position other than 1 falls back to the home page, so getItem never returns null.
        switch (position) {
            //第一个按钮位数字0
            case 0:
                fragment = new HomeFragment_();
                break;
            case 1:
                fragment = new MineFragment_();
                break;
            default:
                fragment = new HomeFragment_();
                break;
        }
        return fragment;

    }

    @Override
    public int getCount() {
        // Must match the cases in getItem; raising it alone adds duplicate home pages.
        return 2;
    }

}
