/*
 * A fragment pager adapter that serves pages straight from a list of fragments owned by the
 * caller; position n is the fragment at index n.
 */
package com.mirobex.mqttsmart.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/** The pages of the home screen, one fragment each, in the order of the list. */
public class MenuAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public MenuAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        // The list is kept by reference, not copied, so later changes to it reach the pager.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
