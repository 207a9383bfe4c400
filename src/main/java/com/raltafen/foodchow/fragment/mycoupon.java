/*
 * Shows a ViewPager with two pages tied to a TabLayout. setupWithViewPager takes the tab labels
 * from the adapter's getPageTitle. The pages come from an inner FragmentPagerAdapter built on the
 * child fragment manager.
 */
package com.raltafen.foodchow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.raltafen.foodchow.R;

/**
 * The user's claimed coupons in two tabs: active (activemycoupon) and past (pastmycoupon).
 */
public class mycoupon extends Fragment {

    public mycoupon() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mycoupon, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.mycoupon_viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.mycoupon_tabs);

        // With the child fragment manager, the page fragments belong to this fragment and are
        // destroyed along with it.
        viewPager.setAdapter(new MyCouponPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    private class MyCouponPagerAdapter extends FragmentPagerAdapter {

        MyCouponPagerAdapter(FragmentManager fm) {
            // Only the visible page reaches RESUMED; the other created page is held at STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /**
         * The manager calls getItem only when it holds no fragment for a position, and each call
         * builds a new instance.
         */
        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gives the past page; getCount keeps positions to 0 and 1.
            if (position == 0) {
                return new activemycoupon();
            }
            return new pastmycoupon();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getString(R.string.mycoupon_active);
            }
            return getString(R.string.mycoupon_past);
        }
    }
}
