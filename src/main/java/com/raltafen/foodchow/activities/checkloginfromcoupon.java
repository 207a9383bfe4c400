package com.raltafen.foodchow.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.fragment.LoginFragment;
import com.raltafen.foodchow.interfaces.onFragmentCallListner;
import com.raltafen.foodchow.utils.MyConstants;

/**
 * Login screen opened when a user who is not logged in tries to claim a coupon. It hosts
 * LoginFragment; once the login succeeds the fragment calls back and this screen closes, so the
 * user is back on the coupon and can claim it.
 */
public class checkloginfromcoupon extends AppCompatActivity implements onFragmentCallListner {

    private LoginFragment loginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checklogin);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.nav_drawer_login));

        if (savedInstanceState == null) {
            // fragmentNo 0: after a login the fragment calls addreviewFrag().
            loginFragment = new LoginFragment(this, MyConstants.FORADDREVIEW);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.login_container, loginFragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by LoginFragment when the login is done.
     */
    @Override
    public void addreviewFrag() {
        finish();
    }

    @Override
    public void getCheckOutAsFragment() {
        finish();
    }

    @Override
    public void getHomeFragment() {
        finish();
    }
}
