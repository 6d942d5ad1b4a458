/*
 * Shows the user's messages in a pull-to-refresh list that loads more as it scrolls, with
 * BaseListActivity doing the loading and paging. This class supplies the views, the row adapter,
 * the endpoint, the JSON field "data" and the UserMessage type. The getters return fields that
 * initView assigns, so they return null until it has run. Tapping a row opens the detail screen
 * for that message's sender.
 */
package com.cylafen.cdoctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.greenrobot.UserMessage;
import com.cylafen.common.Utils;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class ActivityMessageList extends BaseListActivity<UserMessage> {
    
    private PtrFrameLayout ptrFrameLayout;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private ListView mListView;

    @Override
    protected ListView getListView() {
        return mListView;
    }

    @Override
    protected QuickAdapter<UserMessage> getAdapter() {
        return new QuickAdapter<UserMessage>(this, R.layout.item_user_message) {
            @Override
            protected void convert(BaseAdapterHelper helper, final UserMessage item) {
                // Each row shows the sender name and the formatted creation time. It shows the
                // title when that has text, and the content otherwise.
                helper.setText(R.id.name, item.getFromuser().getName());
                helper.setText(R.id.time, Utils.formatDayTime(item.getCreateTime()));
                
                if(!TextUtils.isEmpty(item.getTitle())) {
                    helper.setText(R.id.content, item.getTitle());
                } else {
                    helper.setText(R.id.content, item.getContent());
                }
                
                helper.setOnClickListener(R.id.container, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle extras = new Bundle();
                        // The detail screen receives the sender's id and name under "fromUid" and
                        // "fromUsername".
                        extras.putLong("fromUid", item.getFromUid());
                        extras.putString("fromUsername", item.getFromuser().getName());
                        forward(ActivityUserMessageDetail.class, extras);
                    }
                });
            }
        };
    }

    @Override
    protected PtrFrameLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }

    @Override
    protected LoadMoreListViewContainer getLoadMoreContainer() {
        return loadMoreListViewContainer;
    }

    @Override
    protected Class<?> getClassType() {
        return UserMessage.class;
    }

    @Override
    protected String getDataUrl() {
        return "/mb/phone/i/message/user/list";
    }

    @Override
    protected RequestParams getRequestParams() {
        // No extra request parameters are supplied for this list.
        return null;
    }

    @Override
    protected String getDataField() {
        return "data";
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_base_list);
        
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        mListView = (ListView) findViewById(R.id.list);
        
        // The refresh header is not kept visible while a refresh runs.
        ptrFrameLayout.setKeepHeaderWhenRefresh(false);
        
        ViewEmptyData emptyView = (ViewEmptyData) findViewById(R.id.empty_view);
        // The empty-state button starts the same refresh as a pull does.
        emptyView.setOnFunctionListener(R.string.refresh, new ViewEmptyData.OnFunctionListener() {
            
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });
        setEmptyDataView(emptyView);
    }

    @Override
    protected void initEvent() {
        
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Sets the message title after the base title bar setup has run.
        setTitle(R.string.message);
    }

}
