/*
 * My collections: the collected shared cases and the collected help requests in a ViewPager with
 * a circle indicator, the title following the page (laid out as ActivityUserCenterReply, which
 * uses the same layout).
 */
package com.cylafen.cdoctor;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cylafen.cdoctor.adapter.MainContentPagerAdapter;
import com.cylafen.widget.page_indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ActivityUserCollection extends BaseFragmentActivity {
	CirclePageIndicator circlePageIndicator;
	ViewPager mViewPager;
	List<Fragment> fragments = new ArrayList<Fragment>();

	TextView mTitleText;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_user_collection);
		mTitleText = (TextView) findViewById(R.id.title_text);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// Page 0 is the shared cases, page 1 the help requests, as the titles in initEvent.
		fragments.add(new FragmentCycleCollection());
		fragments.add(new FragmentSosCollection());
		mViewPager.setAdapter(new MainContentPagerAdapter(getSupportFragmentManager(), fragments));
		circlePageIndicator.setViewPager(mViewPager);
	}

	@Override
	protected void initEvent() {
		circlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mTitleText.setText(position == 0 ? R.string.collection_circle : R.string.collection_sos);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		defaultFinishTransition();
	}
}
