/*
 * Footer for a load-more list that shows the loading, click-to-load, no-more and error messages in
 * one text view. When a load ends with no data, it hides that text and shows a separate empty-data
 * text instead. The load-more container drives it through the handler callbacks, while
 * showEmptyView and setEmptyText set up the empty case in advance. Both text views exist once
 * setupViews has run in the constructor.
 */
package com.cylafen.cdoctor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreUIHandler;

public class LoadMoreWithEmptyFooterView extends RelativeLayout implements LoadMoreUIHandler {

    private TextView mEmptyText;

    private TextView mTextView;
    
    /**
     * When false, a finished empty load hides the empty-data text too, leaving the footer visible
     * but blank.
     */
    private boolean mShowEmptyView = true;

    public LoadMoreWithEmptyFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreWithEmptyFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreWithEmptyFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating here means both text fields are set before any handler callback can reach
        // them.
        setupViews();
    }

    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.load_more_footer_with_emptydata, this);

        mTextView = (TextView) findViewById(R.id.cube_views_load_more_default_footer_text_view);
        mEmptyText = (TextView) findViewById(R.id.foot_empty_text);
    }

    public void setEmptyText(int resid) {
    	mEmptyText.setText(resid);
    }
    public void showEmptyView(boolean show){
    	mShowEmptyView = show;
    }
    @Override
    public void onLoading(LoadMoreContainer container) {
        setVisibility(VISIBLE);
        mTextView.setVisibility(View.VISIBLE);
        mEmptyText.setVisibility(View.GONE);
        mTextView.setText(R.string.cube_views_load_more_loading);
    }

    @Override
    public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
        // While more data remains, the footer is made INVISIBLE, so it keeps its layout space but
        // shows nothing.
        if (!hasMore) {
            setVisibility(View.VISIBLE);
            if (empty) {
                // The text is set even though the view is hidden just below, so the view already
                // holds it if only its visibility changes later.
                mTextView.setText(R.string.cube_views_load_more_loaded_empty);
                mTextView.setVisibility(View.INVISIBLE);
                if(mShowEmptyView){
                	mEmptyText.setVisibility(View.VISIBLE);
                }else {
                	mEmptyText.setVisibility(View.GONE);
				}
            } else {
                mTextView.setVisibility(View.VISIBLE);
                mEmptyText.setVisibility(View.GONE);
                mTextView.setText(R.string.cube_views_load_more_loaded_no_more);
            }
        } else {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onWaitToLoadMore(LoadMoreContainer container) {
        setVisibility(VISIBLE);
        mTextView.setText(R.string.cube_views_load_more_click_to_load_more);
    }

    @Override
    public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage) {
      // Only the message changes; the visibility of the footer and both texts stays as the
      // previous callback left it.
      mTextView.setText(R.string.cube_views_load_more_error);
    }
}
