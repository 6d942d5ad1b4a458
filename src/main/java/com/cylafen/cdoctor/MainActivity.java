/*
 * Main screen that hosts a sliding menu beside a content area whose pages are fragments, kept
 * hidden and switched by menu position. onCreate starts the sync service, schedules an update
 * check after three seconds, then builds the content and the menu. switchContent hides every known
 * page, adds or shows the chosen one and tells the menu fragment which item is current.
 * currentIndex and mContent are saved with the instance state; on recreation the existing
 * fragments are found again by tag so they are not added twice. Back sends the app to the home
 * screen, and destroying the activity stops the sync service.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MenuItem;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SlidingFragmentActivity {
	/**
	 * The fragment now in front; it alone receives forwarded activity results and is stored in the
	 * saved state.
	 */
	private Fragment mContent;
	FragmentHome mFragmentHome;
	FragmentSysSetting mFragmentSysSetting;
	FragmentUserSetting mFragmentUserSetting;
	
	SlidingMenuFragment slidingMenuFragment;
	/**
	 * Current menu position: 0 and 1 both show home, and any other out-of-range value falls back
	 * to 0.
	 */
	int currentIndex = 0;
	List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * One intent object is used to both start and stop the service, so both calls name the same
	 * package and action.
	 */
	Intent syncIntent = new Intent("com.cylafen.cdoctor.service.SyncService");

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startSyncService();
		// The update check runs on the main thread three seconds after creation and is allowed on
		// any network, not only Wi-Fi.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				//autoupdate
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent.update(MainActivity.this);
			}
		}, 3000);
		// This must be created before initSlidingMenu, because switchContent calls setCurrentMenu
		// on it.
		slidingMenuFragment = new SlidingMenuFragment();
		setTitle("Change Fragment");
		initSlidingMenu(savedInstanceState);

		// This replaces the fullscreen touch mode set in initSlidingMenu, so the menu opens only
		// by dragging from the edge margin.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		getWindow().setBackgroundDrawableResource(R.color.common_background_color);
	}

	private void initSlidingMenu(Bundle savedInstanceState) {
		// After recreation the fragment manager has already restored the pages, so they are looked
		// up by the tags switchContent gave them instead of being created again.
		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt("currentIndex", 0);
			mContent = getSupportFragmentManager().getFragment(savedInstanceState,"mContent");
			mFragmentHome = (FragmentHome) getSupportFragmentManager().findFragmentByTag("home");
			mFragmentUserSetting = (FragmentUserSetting) getSupportFragmentManager().findFragmentByTag("userSetting");
			mFragmentSysSetting = (FragmentSysSetting) getSupportFragmentManager().findFragmentByTag("sysSetting");
			Log.i("create currentIndex", currentIndex+"");
		}
		// set the Above View
		setContentView(R.layout.content_frame);
		// This needs the content_frame layout set just above, because new pages are added into it.
		switchContent(currentIndex);
		// set the Behind View
		setBehindContentView(R.layout.slidingmenu_frame);
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		t.replace(R.id.menu_frame, slidingMenuFragment).commit();

		// customize the SlidingMenu
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setFadeDegree(0.35f);
	}

	/**
	 * Replaces the content area with any fragment, outside the hide/show scheme, and leaves
	 * currentIndex unchanged.
	 */
	public void switchContent(Fragment fragment) {
		mContent = fragment;
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		getSlidingMenu().showContent();
	}
	
	public void switchContent(int position ){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Covers positions 0 to 3; getFragment returns home for both 0 and 1, and null for a page
		// not yet created.
		int count = 4;
		for(int i=0; i<count; i++){
			Fragment f = getFragment(i);
			if(f != null)
				transaction.hide(f);
		}
		currentIndex = position;

		switch (position) {
		case 0:
			if(mFragmentHome == null){
				mFragmentHome = new FragmentHome();
				transaction.add(R.id.content_frame, mFragmentHome, "home");
			}else {
				transaction.show(mFragmentHome);
			}
			mContent = mFragmentHome;
			break;
		case 1:
			if(mFragmentHome == null){
				mFragmentHome = new FragmentHome();
				transaction.add(R.id.content_frame, mFragmentHome, "home");
			}else {
				transaction.show(mFragmentHome);
			}
			mContent = mFragmentHome;
			break;
		case 2:
			if(mFragmentUserSetting == null){
				mFragmentUserSetting = new FragmentUserSetting();
				transaction.add(R.id.content_frame, mFragmentUserSetting, "userSetting");
			}else {
				transaction.show(mFragmentUserSetting);
			}
			mContent = mFragmentUserSetting;
			break;
		case 3:
			if(mFragmentSysSetting == null){
				mFragmentSysSetting = new FragmentSysSetting();
				transaction.add(R.id.content_frame, mFragmentSysSetting, "sysSetting");
			}else {
				transaction.show(mFragmentSysSetting);
			}
			mContent = mFragmentSysSetting;
			break;
		// Any other position, for example 7, shows home and stores 0, but setCurrentMenu below
		// still receives 7.
		default:
			if(mFragmentHome == null){
				mFragmentHome = new FragmentHome();
				transaction.add(R.id.content_frame, mFragmentHome, "home");
			}else {
				transaction.show(mFragmentHome);
			}
			mContent = mFragmentHome;
			currentIndex = 0;
			break;
		}
		// Hiding all pages and showing or adding the chosen one happen in a single commit, so only
		// that page ends up visible.
		transaction.commit();
		getSlidingMenu().showContent();
		Log.i("set currentIndex", position+"");
		slidingMenuFragment.setCurrentMenu(position);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	/**
	 * currentIndex goes into the bundle before the superclass saves fragment state; mContent is
	 * stored as a fragment reference that getFragment resolves in initSlidingMenu.
	 */
	public void onSaveInstanceState(Bundle outState) {
		Log.i("save currentIndex", currentIndex+"");
		outState.putInt("currentIndex", currentIndex);
		super.onSaveInstanceState(outState);
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt("currentIndex", 0);
			Log.i("restore currentIndex", currentIndex+"");
		}
	}

	/**
	 * Maps a position to its cached page, or null when that page does not exist yet or the
	 * position is out of range.
	 */
	private Fragment getFragment(int position){
		BaseFragment f = null;
		switch (position) {
		case 0:
			f = mFragmentHome;
			break;
		case 1:
			f = mFragmentHome;
			break;
		case 2:
			f = mFragmentUserSetting;
			break;
		case 3:
			f = mFragmentSysSetting;
			break;
		default:
			f = null;
			break;
		}
		return f;
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only the front page receives the result; hidden pages do not.
    	if(mContent != null){
    		mContent.onActivityResult(requestCode, resultCode, data);
    	}
    }
    @Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
	/**
	 * Starts with the push-left animation, while the overridden startActivity keeps the default
	 * transition.
	 */
	public void startActivityWithDefaultTransition(Intent intent){
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in,	R.anim.push_left_out);
	}
	/**
	 * Every activity started for a result from this screen uses the push-left transition.
	 */
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_left_in,	R.anim.push_left_out);
	}
	protected void onResume() {
		super.onResume();
		// Resume and pause of this screen are reported to the analytics agent as a pair.
		MobclickAgent.onResume(this);
		}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	public void onBackPressed(){
		// go to the home screen instead of finishing, keeping the app in the background
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}
	protected void onDestroy() {
		// Stops the service started in onCreate, using the same intent object.
		stopService(syncIntent);
		super.onDestroy();
	}
	
	private void startSyncService(){
		// The system takes a service intent only when it names its package.
		syncIntent.setPackage(getPackageName());
		startService(syncIntent);
	}
	
}
