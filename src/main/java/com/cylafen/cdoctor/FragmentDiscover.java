/*
 * Hosts two pager pages, a share circle feed and an SOS page, with a radio group and a
 * ShapeTabLayout kept in step with the pager. Clicking a radio button moves the pager, and a page
 * change rechecks the matching radio, so both paths end on the same selection. The group
 * navigation button opens ActivityGroups and rotates with the device's orientation sensor while
 * the fragment is resumed. The current page index is saved in the instance state and restored in
 * initView. gotoHead passes a scroll-to-top request on to whichever page is showing.
 */
package com.cylafen.cdoctor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cylafen.cdoctor.adapter.MainContentPagerAdapter;
import com.cylafen.cdoctor.domain.PageInfo;
import com.cylafen.widget.ShapeTabLayout;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class FragmentDiscover extends BaseFragment {

    @Override
    public void onClick(View v) {
        // Index 0 is the circle page and index 1 is the SOS page, matching the order in which
        // mFragments is filled in initView.
        switch (v.getId()){
            case R.id.circle_radio:
                mDiscoverPager.setCurrentItem(0, true);
                break;
            case R.id.sos_radio:
                mDiscoverPager.setCurrentItem(1, true);
                break;
            case R.id.group:
                forward(ActivityGroups.class);
                break;
        }
    }

    ShapeTabLayout shapeTabLayout;
    RadioGroup radioGroup;
    RadioButton circleRadio;
    RadioButton sosRadio;

    private View mNavigationGroupView;
    private SensorManager mSensorManager;

    // Rotates the group button to follow the device orientation
    private SensorEventListener mSensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            // For the orientation sensor, values[0] is the azimuth in degrees. Passing it directly
            // makes the button turn with the device's heading, for example 90 when facing east.
            ViewHelper.setRotation(mNavigationGroupView, values[0]);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    ViewPager mDiscoverPager;

    PageInfo pageInfo = new PageInfo();

    /**
     * Kept as a field so that gotoHead can reach the live page instances, including ones restored
     * by the child fragment manager.
     */
    ArrayList<Fragment> mFragments;

    @Override
    protected void initData() {
        // A limit of 1 keeps one page on each side alive. With only two pages, both stay in memory
        // and neither reloads on a switch.
        mDiscoverPager.setOffscreenPageLimit(1);
    }

    @Override
    protected void initEvent() {
        sosRadio.setOnClickListener(this);
        circleRadio.setOnClickListener(this);

        // The listener goes on the ShapeTabLayout, which is attached to the pager in initView, and
        // rechecks the radio for swipes as well as for radio clicks. Positions other than 0 and 1
        // are ignored.
        shapeTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.circle_radio);
                        break;
                    case 1:
                        radioGroup.check(R.id.sos_radio);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    /**
     * The casts depend on the order of mFragments. Adding or reordering pages means updating this
     * switch, or the cast fails.
     */
    public void gotoHead(){
        int position = mDiscoverPager.getCurrentItem();
        switch (position){
            case 0:
                FragmentDiscoverCircle circleFragment = (FragmentDiscoverCircle) mFragments.get(position);
                circleFragment.gotoHead();
                break;
            case 1:
                FragmentSos sosFragment = (FragmentSos) mFragments.get(position);
                sosFragment.gotoHead();
                break;
        }
    }

    @Override
    protected View initView(Bundle savedInstanceState) {
        View view = this.getInflater().inflate(R.layout.fragment_discover, null);

        shapeTabLayout = (ShapeTabLayout) view.findViewById(R.id.shape_tab);

        radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        circleRadio = (RadioButton) view.findViewById(R.id.circle_radio);
        sosRadio = (RadioButton) view.findViewById(R.id.sos_radio);

        mNavigationGroupView = view.findViewById(R.id.group);
        mNavigationGroupView.setOnClickListener(this);

        mDiscoverPager = (ViewPager) view.findViewById(R.id.discover_pager);

        mFragments = new ArrayList<>();
        mFragments.add(new FragmentDiscoverCircle());
        mFragments.add(new FragmentSos());
        // Both pages read their arguments in initData (no groupId: every group).
        for (Fragment page : mFragments) {
            page.setArguments(new Bundle());
        }
        // After recreation the pager shows the pages restored by the child fragment manager, so
        // those take the place of the new instances.
        List<Fragment> restoredPages = getChildFragmentManager().getFragments();
        if (restoredPages != null) {
            for (Fragment restored : restoredPages) {
                if (restored instanceof FragmentDiscoverCircle) {
                    mFragments.set(0, restored);
                } else if (restored instanceof FragmentSos) {
                    mFragments.set(1, restored);
                }
            }
        }

        mDiscoverPager.setAdapter(new MainContentPagerAdapter(getChildFragmentManager(), mFragments));

        shapeTabLayout.setViewPager(mDiscoverPager);

        if (savedInstanceState != null) {
            // Falls back to page 0 when no index was saved, and runs after the adapter is set so
            // the pager has pages to select.
            int currentIndex = savedInstanceState.getInt("CurrentIndex", 0);
            mDiscoverPager.setCurrentItem(currentIndex);
        }

        // "sensor" is the value of Context.SENSOR_SERVICE.
        mSensorManager = (SensorManager) getActivity().getSystemService("sensor");

        return view;
    }

    @Override
    public void onPause() {
        // The listener is registered only between onResume and onPause, so the sensor is not read
        // while the fragment is in the background.
        mSensorManager.unregisterListener(mSensorListener);
        super.onPause();
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    public void onResume() {
        // Brings the tab strip back into line with the pager's current page before the fragment
        // becomes visible again.
        shapeTabLayout.scrollToPosition(mDiscoverPager.getCurrentItem());

        mSensorManager.registerListener(mSensorListener
                , mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION)
                , SensorManager.SENSOR_DELAY_NORMAL);
        super.onResume();
    }

    @Override
    protected void onNetNotReady(int tag) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back under the same key in initView.
        outState.putInt("CurrentIndex", mDiscoverPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }
}
