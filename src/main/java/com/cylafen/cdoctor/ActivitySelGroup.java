/*
 * Shows a list of official groups loaded from the group list endpoint and lets the user pick one,
 * returning it to the caller. A group passed in under "data" is shown checked. Tapping a row
 * stores it as the selection, sets RESULT_OK with the group under "data" and closes the screen.
 * The search button opens a group search screen, and a successful search result is passed straight
 * back as this screen's result.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.greenrobot.OfficialGroup;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 选择组
 */
public class ActivitySelGroup extends BaseListActivity<OfficialGroup> {
	/**
	 * Request code that marks results coming back from the group search screen in
	 * onActivityResult.
	 */
	private final int REQ_CODE_SEARCH = 100;
	PtrFrameLayout ptrFrameLayout;
	LoadMoreListViewContainer loadMoreListViewContainer;
	ListView mListView;
	/**
	 * Currently chosen group; while it is null no row is checked.
	 */
	OfficialGroup mSelGroup;

	@Override
	protected ListView getListView() {
		return mListView;
	}

	@Override
	protected QuickAdapter<OfficialGroup> getAdapter() {
		return new QuickAdapter<OfficialGroup>(this, R.layout.item_common_select_menu) {
			// Binds one group row: avatar, name, check state, and the click that ends the screen.
			@Override
			protected void convert(BaseAdapterHelper helper, final OfficialGroup item) {
				helper.setVisible(R.id.img, true);
				ImageView bgImg = (ImageView) helper.getView(R.id.img);

				// An empty avatar URL skips Picasso and shows the placeholder directly; otherwise
				// the same placeholder covers both loading and failure.
				if (TextUtils.isEmpty(item.getAvatar())) {
					bgImg.setImageResource(R.drawable.group_placeholder);
				} else {
					Picasso.with(context).load(item.getAvatar()).placeholder(R.drawable.group_placeholder).error(R.drawable.group_placeholder).into(bgImg, new Callback() {

						@Override
						public void onSuccess() {
						}

						@Override
						public void onError() {
						}
					});
				}

				helper.setText(R.id.menu, item.getName());
				CheckBox cBox = (CheckBox) helper.getView(R.id.menu);
				// Rows match the selection by id rather than by object identity, so a group
				// deserialized from the intent still checks the row with the same id.
				if (mSelGroup == null) {
					cBox.setChecked(false);
				} else {
					cBox.setChecked(item.getId().equals(mSelGroup.getId()));
				}

				helper.setOnClickListener(R.id.container, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tapped group becomes the result and is sent back under the same
						// "data" key this screen reads its initial selection from, so a caller can
						// pass it back in next time.
						mSelGroup = item;
						notifyDataSetChanged();

						Intent intent = new Intent();
						intent.putExtra("data", mSelGroup);
						setResult(RESULT_OK, intent);
						finish();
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
		return OfficialGroup.class;
	}

	@Override
	protected String getDataUrl() {
		return "/mb/phone/group/list";
	}

	@Override
	protected RequestParams getRequestParams() {
		// No extra parameters are supplied for the group list request.
		return null;
	}

	@Override
	protected String getDataField() {
		return "data";
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_sel_group);
		ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame);
		loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		mListView = (ListView) findViewById(R.id.list);
		Bundle bundle = getIntent().getExtras();
		// Both checks are needed because getExtras is null when the starting intent carries no
		// extras.
		if ((bundle != null) && bundle.containsKey("data")) {
			mSelGroup = (OfficialGroup) bundle.getSerializable("data");
		}
	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected void initTitleBar() {
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivitySelGroup.this, ActivitySearchGroup.class);
				startActivityForResult(intent, REQ_CODE_SEARCH);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQ_CODE_SEARCH:
				if (resultCode == RESULT_OK) {
					// A successful search hands its intent on unchanged, so the caller receives
					// the search screen's extras as if the group were picked here; a cancelled
					// search leaves this screen open.
					setResult(RESULT_OK, data);
					finish();
				}
				break;
			default:
				break;
		}
	}
}
