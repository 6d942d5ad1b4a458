/*
 * Lists replies as a pull-to-refresh, load-more list by filling BaseListActivity's hooks: views
 * from activity_user_reply, a row adapter, the endpoint path and the "data" result field. Each row
 * shows the author's portrait and name, the reply content stripped of HTML, and the post day.
 */
package com.cylafen.cdoctor;

import android.widget.ListView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.greenrobot.TopicReply;
import com.cylafen.common.StringUtil;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;

public class ActivityUserReply extends BaseListActivity<TopicReply> {
    PtrFrameLayout ptrFrameLayout;
    LoadMoreListViewContainer loadMoreListViewContainer;
    ListView mListView;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_reply);
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        mListView = (ListView) findViewById(R.id.list);

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected ListView getListView() {
        return mListView;
    }

    @Override
    protected QuickAdapter<TopicReply> getAdapter() {
        return new QuickAdapter<TopicReply>(this, R.layout.item_topic_care) {
            @Override
            protected void convert(BaseAdapterHelper helper, TopicReply item) {
                // Every reply must carry a user; a null getUser() throws here while the row is
                // being bound.
                helper.setImageUrl(R.id.header_img, item.getUser().getPortrait());
                helper.setText(R.id.name, item.getUser().getUname());
                helper.setText(R.id.content, StringUtil.Html2Text(item.getContent()));
                // A new formatter is made for each row; the pattern keeps only year, month and day
                // and drops the time of day.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                helper.setText(R.id.time, dateFormat.format(item.getPtime()));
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
        return TopicReply.class;
    }

    @Override
    protected String getDataUrl() {
        return "/mb/phone/i/share/reply/list";
    }

    @Override
    protected RequestParams getRequestParams() {
        // Returning null means no parameters are added to the reply list request.
        return null;
    }

    @Override
    protected String getDataField() {
        return "data";
    }
}
