/*
 * Lets the user check out either as a guest or as a registered user and shows the matching
 * fragment in co_framelayout. A DeliveryMethodFragment is shown for guests and for logged-in
 * users, and a LoginFragment when a user who is not logged in picks the user option.
 * getCheckOutAsFragment, the onFragmentCallListner callback, swaps in the registered-user form and
 * hides the choice once a login is recorded. A non-null "table" extra disables the guest option.
 * On leaving, the guest's name, mobile, email and address are read from static fields of
 * DeliveryMethodFragment and saved to preferences as one comma-joined string.
 */
package com.raltafen.foodchow.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.fragment.DeliveryMethodFragment;
import com.raltafen.foodchow.fragment.LoginFragment;
import com.raltafen.foodchow.interfaces.onFragmentCallListner;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.MyConstants;

public class CheckoutAsActivity extends AppCompatActivity implements onFragmentCallListner{

	private RadioButton guestRadioBtn,userRadioBtn;
	private DeliveryMethodFragment fragment;
	private LoginFragment loginfragment;

	AppPreference appPref;
	private LinearLayout avi;
	private Toolbar mToolbar;
	private LinearLayout checkOutAsLayout;
	/**
	 * userType starts as "guest" and changes only through the radio-button clicks; the up button
	 * saves guest data only while it is "guest".
	 */
	String table, userType="guest";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout_as);

		table = getIntent().getStringExtra("table");

		try
		{
			mToolbar = findViewById(R.id.toolbar);
			setSupportActionBar(mToolbar);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(getString(R.string.checkout));

			guestRadioBtn = findViewById(R.id.guestRadioButton);
			userRadioBtn = findViewById(R.id.userRadioButton);

			// With a table, the user option is shown in bold and the guest option cannot be
			// chosen.
			if(table != null)
			{
				userRadioBtn.setTypeface(null, Typeface.BOLD);
				guestRadioBtn.setEnabled(false);
			}

			appPref = new AppPreference(this);

			checkOutAsLayout = findViewById(R.id.checkoutAsLayout);
			// A logged-in user gets no choice; only the fragment placed below is shown.
			if (appPref.isUserLogin())
			{
				checkOutAsLayout.setVisibility(View.GONE);
			}

			// Fragments are placed only on first creation; after recreation the fragment manager
			// restores the one shown before.
			if (savedInstanceState == null)
			{
				// Guest is checked by default, even for a logged-in user whose choice layout is
				// hidden.
				guestRadioBtn.setChecked(true);
				fragment = null;
				if(appPref.isUserLogin())
				{
					fragment = getRegisteredUserFragment();
				}
				else
				{

					if(table != null)
					{
						// In the table case the login form is placed here and fragment stays null,
						// so the replaceFragment call below does nothing.
						userRadioBtn.setChecked(true);
						loginfragment = new LoginFragment(this, MyConstants.CHECKOUTFRAGMENTNO);
						replaceFragment(loginfragment);
					}
					else
					{
						fragment = getGuestUserFragment();
					}
				}
				replaceFragment(fragment);
			}


			guestRadioBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					userType = "guest";
					fragment = null;
					fragment = getGuestUserFragment();
					replaceFragment(fragment);
				}
			});

			userRadioBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					userType = "user";
					if (appPref.isUserLogin())
					{
						fragment = null;
						fragment = getRegisteredUserFragment();
						replaceFragment(fragment);
					}
					else
					{
						loginfragment = null;
						loginfragment = new LoginFragment(CheckoutAsActivity.this, MyConstants.CHECKOUTFRAGMENTNO);
						replaceFragment(loginfragment);
					}
				}
			});

			avi = findViewById(R.id.avi);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case android.R.id.home:
				// The saved string joins the fields as "name,mobile,email, address", with a space
				// before the address.
				if (userType.equals("guest"))
				{
					appPref.isGuestUserData(true);
					String name = DeliveryMethodFragment.guestname.getText().toString().trim();
					String mobile = DeliveryMethodFragment.guestmob_no.getText().toString().trim();
					String email = DeliveryMethodFragment.guestemail.getText().toString().trim();
					String address = DeliveryMethodFragment.guestdelivery_address.getText().toString().trim();
					String data = name+","+mobile+","+email+", "+address;
					appPref.saveGuestUserData(data);

					System.out.println("data" +appPref.getGuestUserData());

				}
				finish();
				return true;

		}
		return super.onOptionsItemSelected(item);
	}

	public void showLoading() {
		avi.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		avi.setVisibility(View.GONE);
	}

	/**
	 * Differs from getRegisteredUserFragment only in the second argument (GUESTUSER here, REGISTEREDUSER there). Both
	 * read the "table" extra fresh from the intent.
	 */
	public DeliveryMethodFragment getGuestUserFragment()
	{
		return new DeliveryMethodFragment(this, MyConstants.GUESTUSER, 1, getIntent().getStringExtra("table"));
	}

	public DeliveryMethodFragment getRegisteredUserFragment()
	{
		return new DeliveryMethodFragment(this, MyConstants.REGISTEREDUSER, 1, getIntent().getStringExtra("table"));
	}

	/**
	 * A null fragment is skipped, which the table case in onCreate depends on.
	 */
	public void replaceFragment(Fragment frgment)
	{
		if (frgment != null)
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.co_framelayout, frgment);
			fragmentTransaction.commit();
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}


	@Override
	public void getCheckOutAsFragment()
	{
		fragment = null;
		fragment = getRegisteredUserFragment();
		replaceFragment(fragment);

		// Once a login is recorded, the choice layout is hidden just as onCreate hides it.
		if (appPref.isUserLogin())
		{
			checkOutAsLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void addreviewFrag() {

	}

	@Override
	public void getHomeFragment() {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed() and saves guest data whenever no user is logged in,
		// whichever radio button is checked, unlike the up button, which tests userType.
		if(!appPref.isUserLogin())
		{
			appPref.isGuestUserData(true);
			String name = DeliveryMethodFragment.guestname.getText().toString().trim();
			String mobile = DeliveryMethodFragment.guestmob_no.getText().toString().trim();
			String email = DeliveryMethodFragment.guestemail.getText().toString().trim();
			String address = DeliveryMethodFragment.guestdelivery_address.getText().toString().trim();
			String data = name+","+mobile+","+email+", "+address;
			appPref.saveGuestUserData(data);
			System.out.println("data" +appPref.getGuestUserData());

		}
	}
}
