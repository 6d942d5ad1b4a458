/*
 * Hosts two reply fragments in a ViewPager, my replies and replies to me, with a circle indicator
 * bound to that pager. initView builds the pager and its adapter, and initEvent then changes the
 * title text as pages are selected, so initView must run first. The back button simply finishes
 * the screen.
 */
package com.cylafen.cdoctor;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylafen.cdoctor.adapter.MainContentPagerAdapter;
import com.cylafen.widget.page_indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ActivityUserCenterReply extends BaseFragmentActivity {
	CirclePageIndicator circlePageIndicator;
	ViewPager mViewPager;
	List<Fragment> fragments = new ArrayList<Fragment>();

	TextView mTitleText;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_user_collection);
		mTitleText = (TextView) findViewById(R.id.title_text);
		Button back = (Button) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUserCenterReply.this.finish();
			}
		});
		circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// List order sets page order, so page 0 is FragmentMyReply and page 1 is FragmentReplyMe.
		// The title switch in initEvent relies on this order.
		fragments.add(new FragmentMyReply());
		fragments.add(new FragmentReplyMe());
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// transformPage does nothing, so pages slide with no extra effect. The true argument
		// reverses the drawing order.
		mViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View view, float position) {
			}
		});
		mViewPager.setAdapter(new MainContentPagerAdapter(getSupportFragmentManager(), fragments));
		circlePageIndicator.setViewPager(mViewPager);
	}

	@Override
	protected void initEvent() {
		// The listener is set on the indicator, which was given the pager in initView.
		circlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only positions 0 and 1 exist, so any other value leaves the title unchanged.
				switch (position) {
					case 0:
						mTitleText.setText(R.string.collection_circle);
						break;
					case 1:
						mTitleText.setText(R.string.collection_sos);
						break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}


}
