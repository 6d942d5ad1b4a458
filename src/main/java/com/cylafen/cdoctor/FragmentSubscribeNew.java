/*
 * Hosts two child pages, a user-trend feed and the user's groups, in a ViewPager with a two-button
 * radio bar kept in step with it. initView builds the page list and the pager's page-change
 * listener. initData must run after it, since it makes the adapter from those fragments. initEvent
 * wires the buttons. Page 0 pairs with news_btn and page 1 with group_btn, in both directions. A
 * separate link opens ActivityGroups.
 */
package com.cylafen.cdoctor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cylafen.cdoctor.adapter.MainContentPagerAdapter;

import java.util.ArrayList;

public class FragmentSubscribeNew extends BaseFragment implements View.OnClickListener {

    private RadioGroup mRadioGroup;
    private RadioButton groupBtn;
    private RadioButton newsBtn;
    private ViewPager mViewPager;

    /**
     * Page order matters: index 0 is FragmentUserTrend and index 1 is FragmentMyGroups, the
     * indexes used by both switch statements.
     */
    private ArrayList<Fragment> mFragments;

    @Override
    protected void initData() {
        // Uses the child fragment manager so the pages are nested inside this fragment rather than
        // added to the activity.
        mViewPager.setAdapter(new MainContentPagerAdapter(getChildFragmentManager(), mFragments));
    }

    @Override
    protected void initEvent() {
        // The buttons respond to clicks, not to check changes, so RadioGroup.check in
        // onPageSelected does not call back into onClick and cause a loop.
        groupBtn.setOnClickListener(this);
        newsBtn.setOnClickListener(this);
    }

    @Override
    protected View initView(Bundle savedInstanceState) {
        View view = getInflater().inflate(R.layout.fragment_subscribe_new, null);
        view.findViewById(R.id.goto_groups).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forward(ActivityGroups.class);
            }
        });
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        groupBtn = (RadioButton) view.findViewById(R.id.group_btn);
        newsBtn = (RadioButton) view.findViewById(R.id.news_btn);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

        mFragments = new ArrayList<>();
        mFragments.add(new FragmentUserTrend());
        mFragments.add(new FragmentMyGroups());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the radio bar in step after a swipe: page 0 checks news_btn and page 1
                // checks group_btn; any other index leaves the check unchanged.
                switch (position) {
                    case 0:
                        mRadioGroup.check(R.id.news_btn);
                        break;
                    case 1:
                        mRadioGroup.check(R.id.group_btn);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    public void onClick(View v) {
        // The reverse mapping: group_btn shows page 1 and news_btn shows page 0, matching the
        // order of mFragments.
        switch (v.getId()) {
            case R.id.group_btn:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.news_btn:
                mViewPager.setCurrentItem(0);
                break;
        }
    }
}
