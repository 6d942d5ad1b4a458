/*
 * Shows a set of images full screen and lets the user page through them, with a "current / total"
 * counter and a title bar that a tap on the photo slides in or out. The launching Intent supplies
 * a remote URI list, a local URI list, a start index and a delete-mode flag. In delete mode the
 * delete button removes the current page's entry from both lists. finish() then returns the edited
 * lists as a RESULT_OK result. The counter text is set in three places: at setup, on page
 * selection, and in the adapter's overridden notifyDataSetChanged.
 */
package com.cylafen.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.cylafen.cdoctor.R;
import com.cylafen.cdoctor.adapter.ImagePagerAdapter;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ActivityShowImage extends Activity {

    private ViewPager mViewPager;
    private ImagePagerAdapter mAdapter;
    /**
     * These empty lists are replaced in onCreate by the Intent extras, which are null when the
     * caller did not put that extra.
     */
    private ArrayList<String> mImgUris = new ArrayList<String>();
    private ArrayList<String> mLocalImgUris = new ArrayList<String>();
    /**
     * Set from ARG_SHOW_DEL; it also decides whether finish() sets a result.
     */
    private boolean mShowDel = false;

    private TextView mIndexText;

    public static final String ARG_DATA = "data";
    public static final String ARG_LOCAL_DATA = "localdata";
    public static final String ARG_SHOW_DEL = "showDel";
    public static final String ARG_INIT_INDEX = "initIndex";
    private ViewGroup mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        mTitleView = (ViewGroup) findViewById(R.id.title_view);
        mIndexText = (TextView) findViewById(R.id.image_num);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mImgUris = getIntent().getStringArrayListExtra(ARG_DATA);
        mLocalImgUris = getIntent().getStringArrayListExtra(ARG_LOCAL_DATA);
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityShowImage.this.finish();
            }
        });
        View del = findViewById(R.id.del_btn);
        mShowDel = getIntent().getBooleanExtra(ARG_SHOW_DEL, false);
        if (mShowDel) {
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same index is removed from both lists, so entries at equal positions are
                    // treated as a pair. Each list is only touched when it is long enough, e.g. 3
                    // remote and 3 local URIs with the third page shown both lose index 2.
                    int currentIndex = mViewPager.getCurrentItem();
                    if (mImgUris != null && mImgUris.size() > currentIndex)
                        mImgUris.remove(currentIndex);
                    if(mLocalImgUris != null && mLocalImgUris.size() > currentIndex)
                        mLocalImgUris.remove(currentIndex);
                    // Emptying the remote list closes the viewer, and finish() still returns the
                    // now-empty lists. A null remote list always takes the notify branch.
                    if (mImgUris != null && mImgUris.size() == 0) {
                        ActivityShowImage.this.finish();
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
            del.setVisibility(View.VISIBLE);
        } else {
            del.setVisibility(View.GONE);
        }
        final int index = getIntent().getIntExtra(ARG_INIT_INDEX, 0);
        mAdapter = new ImagePagerAdapter(this, mLocalImgUris, mImgUris) {
            @Override
            public void notifyDataSetChanged() {
                // The counter is rebuilt here, before the base refresh, from the current item plus
                // one and the adapter's count. A delete therefore updates the text without a page
                // change.
                mIndexText.setText(String.format("%d / %d", (mViewPager.getCurrentItem() + 1),
                        (mAdapter.getCount())));
                super.notifyDataSetChanged();
            }
        };
        mAdapter.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // A negative Y means the title bar sits slid above the top, so a tap brings it
                // back. Otherwise the tap slides it out; both animations run 300 ms.
                if (ViewHelper.getY(mTitleView) < 0) {
                    YoYo.with(Techniques.SlideInDown).duration(300).playOn(mTitleView);
                } else {
                    YoYo.with(Techniques.SlideOutUp).duration(300).playOn(mTitleView);
                }
            }
        });
        mViewPager.setAdapter(mAdapter);
        // The page listener is attached only after this jump, so no onPageSelected fires for it
        // and the counter is set directly. For example, index 2 of 5 shows "3 / 5".
        mViewPager.setCurrentItem(index);
        mIndexText.setText(String.format("%d / %d", (index + 1), (mAdapter.getCount())));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The counter is one-based, while ViewPager positions start at 0.
                mIndexText.setText(String.format("%d / %d", (position + 1),
                        (mAdapter.getCount())));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        // A result is set only in delete mode; the Intent keys are reused as the result keys.
        if (mShowDel) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra(ARG_LOCAL_DATA, mLocalImgUris);
            intent.putStringArrayListExtra(ARG_DATA, mImgUris);
            setResult(RESULT_OK, intent);
        }
        super.finish();
        // The custom transition is applied right after super.finish(), which is where it takes
        // effect for the closing activity.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
