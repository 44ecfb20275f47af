// Stand-in for the ActionBarSherlock drawer-toggle compat class: wraps support-v4's
// ActionBarDrawerToggle and handles ActionBarSherlock's MenuItem for the home button.
package com.sherlock.navigationdrawer.compat;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;

public class SherlockActionBarDrawerToggle implements DrawerLayout.DrawerListener {

	private final DrawerLayout mDrawerLayout;
	private final ActionBarDrawerToggle mToggle;

	public SherlockActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout,
			int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		mDrawerLayout = drawerLayout;
		mToggle = new ActionBarDrawerToggle(activity, drawerLayout, drawerImageRes,
				openDrawerContentDescRes, closeDrawerContentDescRes);
	}

	public void syncState() {
		mToggle.syncState();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		mToggle.onConfigurationChanged(newConfig);
	}

	/** The home item toggles the start drawer; any other item is left to the caller. */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item == null || item.getItemId() != android.R.id.home) {
			return false;
		}
		if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
			mDrawerLayout.closeDrawer(GravityCompat.START);
		} else {
			mDrawerLayout.openDrawer(GravityCompat.START);
		}
		return true;
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		mToggle.onDrawerSlide(drawerView, slideOffset);
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		mToggle.onDrawerOpened(drawerView);
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		mToggle.onDrawerClosed(drawerView);
	}

	@Override
	public void onDrawerStateChanged(int newState) {
		mToggle.onDrawerStateChanged(newState);
	}
}
