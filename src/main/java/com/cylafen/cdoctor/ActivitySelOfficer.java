/*
 * Offers every office stored in the local database as a single-choice list and returns the tapped
 * office. The current choice is read from the "data" extra, but the result is put under "office",
 * so callers must use the two keys accordingly. Among the data hooks, only getClassType returns a
 * value; no URL, params or field name are given.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.greenrobot.Office;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class ActivitySelOfficer extends BaseListActivity<Office> {
	PtrFrameLayout ptrFrameLayout;
	LoadMoreListViewContainer loadMoreListViewContainer;
	ListView mListView;
	Office mSelOffice;

	@Override
	protected ListView getListView() {
		return mListView;
	}

	@Override
	protected QuickAdapter<Office> getAdapter() {
		// All offices are read from the database each time an adapter is built.
		List<Office> offices = Office.getAllInDb();
		return new QuickAdapter<Office>(this, R.layout.item_common_select_menu, offices) {
			@Override
			protected void convert(BaseAdapterHelper helper, final Office item) {
				helper.setText(R.id.menu, item.getOfficeName());
				CheckBox cBox = (CheckBox) helper.getView(R.id.menu);
				if (mSelOffice == null) {
					cBox.setChecked(false);
				} else {
					// Comparing by id lets the office passed in through the intent check the
					// matching row.
					cBox.setChecked(item.getId().equals(mSelOffice.getId()));
				}

				helper.setOnClickListener(R.id.container, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mSelOffice = item;
						notifyDataSetChanged();

						Intent intent = new Intent();
						// The result key differs from the "data" key that initView reads.
						intent.putExtra("office", mSelOffice);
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
		return Office.class;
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
		setContentView(R.layout.activity_sel_officer);
		mListView = (ListView) findViewById(R.id.list);
		Bundle bundle = getIntent().getExtras();
		if ((bundle != null) && bundle.containsKey("data")) {
			mSelOffice = (Office) bundle.getSerializable("data");
		}
	}

	@Override
	protected void initEvent() {

	}
}
