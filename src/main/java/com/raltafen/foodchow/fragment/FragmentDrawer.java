/*
 * Builds the drawer menu as a list of titles in navItems and fills it with the logged-in or
 * logged-out set, chosen from the stored login state. Each tap is passed to a
 * FragmentDrawerListener. The ArrayAdapter is backed by navItems itself, so the two change methods
 * rebuild that list in place and notify the adapter; the host can call them after a login or
 * logout. setUp binds the DrawerLayout and toolbar after the view exists. Until it runs, taps are
 * still passed on, but the drawer is not closed.
 */
package com.raltafen.foodchow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.utils.AppPreference;

import java.util.ArrayList;

/**
 * The navigation drawer. Each row holds its title in R.id.title; the host reads that text to
 * decide which screen to open, so the titles are exactly the R.string.nav_* values it compares.
 */
public class FragmentDrawer extends Fragment {

    private View containerView;
    private DrawerLayout mDrawerLayout;
    private ListView drawerList;
    private TextView headerUserNameTv, headerEmailTv;
    private ArrayAdapter<String> adapter;
    /**
     * Adapter's backing list. It is never replaced, only cleared and refilled, so the adapter
     * always sees the current menu.
     */
    private ArrayList<String> navItems = new ArrayList<>();
    /**
     * Stays null until setDrawerListener is called; taps then only close the drawer.
     */
    private FragmentDrawerListener drawerListener;
    private AppPreference appPref;

    public FragmentDrawer() {
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        appPref = new AppPreference(getActivity());

        drawerList = (ListView) layout.findViewById(R.id.drawerList);
        headerUserNameTv = (TextView) layout.findViewById(R.id.nav_header_username);
        headerEmailTv = (TextView) layout.findViewById(R.id.nav_header_email);

        // Each row inflates nav_drawer_row and puts its title string into the R.id.title TextView
        // of that layout.
        adapter = new ArrayAdapter<>(getActivity(), R.layout.nav_drawer_row, R.id.title, navItems);
        drawerList.setAdapter(adapter);

        // The menu and the header follow the stored login state when the drawer is created.
        if (appPref.isUserLogin()) {
            changeNavigationDrawer();
        } else {
            changeNavigationDrawerBeforeLogin();
            headerUserNameTv.setVisibility(View.GONE);
            headerEmailTv.setVisibility(View.GONE);
        }

        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (drawerListener != null) {
                    // The same index means different items in the two sets: position 1 is My
                    // Orders when logged in and Login when logged out. This is why the row view is
                    // passed along with the index.
                    drawerListener.onDrawerItemSelected(view, position);
                }
                if (mDrawerLayout != null && containerView != null) {
                    mDrawerLayout.closeDrawer(containerView);
                }
            }
        });

        return layout;
    }

    /**
     * Binds the drawer to the activity's DrawerLayout. The toolbar keeps the navigation icon the
     * activity gave it; tapping it opens or closes the drawer.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        // getActivity must be non-null, so setUp is called once the fragment is attached.
        // fragmentId is the drawer's view inside the activity, which open and close act on.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field set just above, the same one the item-click handler checks
                // before closing.
                if (mDrawerLayout.isDrawerOpen(containerView)) {
                    mDrawerLayout.closeDrawer(containerView);
                } else {
                    mDrawerLayout.openDrawer(containerView);
                }
            }
        });
    }

    /**
     * Menu for a logged-in user.
     */
    public void changeNavigationDrawer() {
        // Needs onCreateView to have run, since the adapter is created there, and needs an
        // attached fragment for getString. It fills in sixteen entries, from Home to Logout.
        navItems.clear();
        navItems.add(getString(R.string.nav_drawer_home));
        navItems.add(getString(R.string.nav_my_orders));
        navItems.add(getString(R.string.nav_my_coupons));
        navItems.add(getString(R.string.nav_my_reviews));
        navItems.add(getString(R.string.nav_my_restaurants));
        navItems.add(getString(R.string.nav_update_profile));
        navItems.add(getString(R.string.nav_change_pssword));
        navItems.add(getString(R.string.nav_drawer_changecountry));
        navItems.add(getString(R.string.nav_drawer_nearbyrestaurants));
        navItems.add(getString(R.string.nav_drawer_watchourvideo));
        navItems.add(getString(R.string.nav_drawer_contactus));
        navItems.add(getString(R.string.nav_drawer_business));
        navItems.add(getString(R.string.nav_drawer_shareapp));
        navItems.add(getString(R.string.nav_drawer_mychat));
        navItems.add(getString(R.string.lang));
        navItems.add(getString(R.string.nav_drawer_logout));
        adapter.notifyDataSetChanged();
    }

    /**
     * Menu for a user who is not logged in.
     */
    public void changeNavigationDrawerBeforeLogin() {
        // Ten entries. Login and Become Partner appear only here; the account items, My Chat and
        // Logout are left out.
        navItems.clear();
        navItems.add(getString(R.string.nav_drawer_home));
        navItems.add(getString(R.string.nav_drawer_login));
        navItems.add(getString(R.string.nav_drawer_changecountry));
        navItems.add(getString(R.string.nav_drawer_nearbyrestaurants));
        navItems.add(getString(R.string.nav_drawer_watchourvideo));
        navItems.add(getString(R.string.nav_drawer_contactus));
        navItems.add(getString(R.string.nav_drawer_business));
        navItems.add(getString(R.string.nav_drawer_becomepartner));
        navItems.add(getString(R.string.nav_drawer_shareapp));
        navItems.add(getString(R.string.lang));
        adapter.notifyDataSetChanged();
    }

    /**
     * Implemented by the host. It receives the tapped row's view and that row's index in the menu
     * set now shown.
     */
    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }
}
