/*
 * Hosts two team fragments in a ViewPager and uses a radio group as tabs, keeping the two in step.
 * A radio click moves the pager to the matching page, and a page change checks the matching radio
 * button. Page 0 is the join fragment and page 1 the create fragment. The back button finishes the
 * activity.
 */
package com.cylafen.cdoctor;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cylafen.cdoctor.adapter.MainContentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActivityMyTeamsNew extends BaseFragmentActivity implements View.OnClickListener {

	// 内容区View
	private ViewPager mViewPager;
	private RadioButton creatBtn, jionBtn;
	private Button bacBtn;
	private RadioGroup mRadioGroup;
	private List<Fragment> mFragments;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_my_teams_new);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		creatBtn = (RadioButton) findViewById(R.id.create_team);
		jionBtn = (RadioButton) findViewById(R.id.jion_team);
		bacBtn = (Button) findViewById(R.id.back_btn);
		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);

		// The order here fixes the page indexes used by both switch statements, join at 0 and
		// create at 1; reordering it means changing both switches.
		mFragments = new ArrayList<Fragment>();
		mFragments.add(new FragmentTeamsJionNew());
		mFragments.add(new FragmentTeamsCreateNew());

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
					case 0:
						// RadioGroup.check does not invoke the buttons' OnClickListener, so
						// syncing the radio here does not loop back into onClick.
						mRadioGroup.check(R.id.jion_team);
						break;
					case 1:
						mRadioGroup.check(R.id.create_team);
						break;
					default:
						break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	@Override
	protected void initEvent() {
		creatBtn.setOnClickListener(this);
		jionBtn.setOnClickListener(this);
		bacBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Relies on mFragments having been filled in initView.
		mViewPager.setAdapter(new MainContentPagerAdapter(
				getSupportFragmentManager(), mFragments));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back_btn:
				finish();
				break;
			case R.id.jion_team:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.create_team:
				mViewPager.setCurrentItem(1);
				break;
			default:
				break;
		}
	}

}
