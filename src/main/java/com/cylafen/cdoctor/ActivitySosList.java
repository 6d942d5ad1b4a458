/*
 * Lists help-request topics in a pull-to-refresh, load-more list, optionally narrowed to one
 * official group. The title bar's filter button opens ActivitySelGroup and passes the current
 * group if there is one. The chosen group comes back in onActivityResult and is kept in mSelGroup,
 * with its id in mSelGroupFilterId. startRefresh then reloads the list with that id sent as the
 * groupId parameter.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.adapter.QuickTopicAdapter;
import com.cylafen.cdoctor.greenrobot.OfficialGroup;
import com.cylafen.cdoctor.greenrobot.Topic;
import com.cylafen.widget.TitleView;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.loadmore.LoadMoreContainerBase;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 求助
 *
 */
public class ActivitySosList extends BaseListActivity<Topic> {

    /**
     * Request code that matches the group-selection result in onActivityResult.
     */
    private static final int REQ_CODE_SEL_GROUP = 599;
    private ListView listView;
    private PtrFrameLayout ptrFrameLayout;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private Button filterBtn;
    private Button backBtn;
    
    OfficialGroup mSelGroup;
    /**
     * Copy of mSelGroup's id; it is read only once mSelGroup has been set.
     */
    private long mSelGroupFilterId;

    @Override
    protected AbsListView getListView() {
        return listView;
    }

    @Override
    protected QuickAdapter<Topic> getAdapter() {
        return new QuickTopicAdapter(this, true);
    }

    @Override
    protected PtrFrameLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }

    @Override
    protected LoadMoreContainerBase getLoadMoreContainer() {
        return loadMoreListViewContainer;
    }

    @Override
    protected Class<?> getClassType() {
        return Topic.class;
    }

    @Override
    protected String getDataUrl() {
        return "/mb/phone/topic/list";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params=new RequestParams();
        // No groupId is sent until a group has been picked, so the first load is unfiltered.
        if (mSelGroup!=null) {
            params.put("groupId",mSelGroupFilterId);
        }
        return params;
    }

    @Override
    protected String getDataField() {
        // Name of the response field that is handed to the base list class for the topic records.
        return "records";
    }

    @Override
    protected void initView() {
    	setContentView(R.layout.activity_base_list);
        listView = (ListView) findViewById(R.id.list);
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
    }
    
    @Override
    protected void initTitleBar() {
    	setTitle(R.string.channel_sos);
    	setRightButtonClick(R.drawable.ic_filter, new TitleView.OnRightButtonClickListener() {
    		
    		@Override
    		public void onClick(View button) {
    			Intent intent=new Intent(ActivitySosList.this,ActivitySelGroup.class);
    			// Passing the current group lets the selection screen start from it; the extra is
    			// left out until a group has been chosen.
    			if (mSelGroup!=null) {
					intent.putExtra("data", mSelGroup);
				}
    			startActivityForResult(intent, REQ_CODE_SEL_GROUP);
    		}
    	});
    }

    @Override
    protected void initEvent() {
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
		case REQ_CODE_SEL_GROUP:
			// A cancelled selection leaves the current filter unchanged; an accepted one replaces
			// it and refreshes the list.
			if (resultCode==RESULT_OK) {
				mSelGroup=(OfficialGroup) data.getSerializableExtra("data");
				mSelGroupFilterId=mSelGroup.getId();
				startRefresh();
			}
			break;

		default:
			break;
		}
    }
}
