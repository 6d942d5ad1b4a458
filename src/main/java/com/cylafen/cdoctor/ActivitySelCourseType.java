/*
 * Shows every course type stored in the local database as a checkable menu and returns the one
 * tapped. The list comes straight from CourseType.getAllInDb in getAdapter. The URL, params, data
 * field and refresh views are all null. A previous choice passed in under "data" is kept in
 * mSelCourseType and decides which row appears checked.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.greenrobot.CourseType;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class ActivitySelCourseType extends BaseListActivity<CourseType> {
	
	ListView mListView;
	
	PtrFrameLayout ptrFrameLayout;
    LoadMoreListViewContainer loadMoreListViewContainer;
    
    CourseType mSelCourseType;

	@Override
	protected ListView getListView() {
		return mListView;
	}

	@Override
	protected QuickAdapter<CourseType> getAdapter() {
		List<CourseType> datas = CourseType.getAllInDb();
		return new QuickAdapter<CourseType>(this, R.layout.item_common_select_menu, datas) {
			@Override
			protected void convert(BaseAdapterHelper helper,
					final CourseType item) {
				helper.setText(R.id.menu, item.getName());
				
				CheckBox cBox =  helper.getView(R.id.menu);
				// With no previous choice every box is unchecked. Otherwise ids are compared with
				// equals, so each item needs a non-null id.
				if (mSelCourseType == null)
					cBox.setChecked(false);
				else
					cBox.setChecked(item.getId().equals(mSelCourseType.getId()));
				
				helper.setOnClickListener(R.id.container, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Storing the choice and refreshing rechecks the rows. The result then
						// goes back under "data" with RESULT_OK and the screen closes.
						mSelCourseType = item;
						notifyDataSetChanged();
						
						Intent intent = new Intent();
						intent.putExtra("data", mSelCourseType);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			}
		};
	}
	
	@Override
	protected PtrFrameLayout getPtrFrameLayout() {
		return null;
	}
	
	@Override
	protected LoadMoreListViewContainer getLoadMoreContainer() {
		return null;
	}

	@Override
	protected Class<?> getClassType() {
		return CourseType.class;
	}

	@Override
	protected String getDataUrl() {
		return null;
	}

	@Override
	protected RequestParams getRequestParams() {
		return null;
	}

	@Override
	protected String getDataField() {
		return null;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_common_sel_list);
		mListView = (ListView)findViewById(R.id.list);
		
		Bundle bundle = getIntent().getExtras();
		// The earlier choice is optional; without a "data" extra, no row starts checked.
		if ((bundle!=null)&&(bundle.containsKey("data"))) {
			mSelCourseType = (CourseType)bundle.getSerializable("data");
		}
	}

	@Override
	protected void initEvent() {
	}
	
	@Override
	protected void initTitleBar() {
		setTitle("选择类别");
	}
}
