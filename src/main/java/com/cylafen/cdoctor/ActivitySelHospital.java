/*
 * Lists hospitals for one area and returns the tapped hospital to the caller under "hospital". The
 * area starts at a fixed id and changes through an area popup; each choice stores the new id,
 * updates the button label and restarts loading, and getRequestParams reads that id for every
 * request. Two other routes also end this screen: a search screen, and a manual input screen
 * reached from the help layout. Their OK results are forwarded unchanged.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.greenrobot.Area;
import com.cylafen.cdoctor.greenrobot.Hospital;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class ActivitySelHospital extends BaseListActivity<Hospital> implements View.OnClickListener {
	private final int REQ_CODE_SEARCH = 100;
	private final int REQ_CODE_INPUT = 101;
	PtrFrameLayout ptrFrameLayout;
	LoadMoreListViewContainer loadMoreListViewContainer;
	ListView mListView;
	Button mSelAreaBtn;
	PopupSelArea mPopupSelArea;
	/**
	 * Area id sent as "areaId"; it keeps this starting value until the popup reports a selection.
	 */
	private long mAreaId = 205;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_sel_hospital);
		mSelAreaBtn = (Button) findViewById(R.id.sel_area_btn);
		ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame);
		loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		mListView = (ListView) findViewById(R.id.list);

		findViewById(R.id.back_btn).setOnClickListener(this);
		mPopupSelArea = new PopupSelArea(this);
		mPopupSelArea.setOnSelAreaListener(new PopupSelArea.OnSelAreaListener() {

			@Override
			public void onSelect(Area parentArea, Area area) {
				mAreaId = area.getId();
				// The label joins the parent and child area names with a dash, e.g. parent "A" and
				// area "B" give "A-B".
				mSelAreaBtn.setText(new StringBuilder().append(parentArea.getAreaName()).append("-").append(area.getAreaName()).toString());

				// The refresh runs after mAreaId is set, so the reload's request parameters carry
				// the new area.
				startRefresh();
			}
		});
		findViewById(R.id.help_layout).setOnClickListener(this);
	}

	@Override
	protected void initEvent() {
		// The area button shares onClick with the back button and help layout, which initView
		// wires up.
		mSelAreaBtn.setOnClickListener(this);
	}

	@Override
	protected ListView getListView() {
		return mListView;
	}

	@Override
	protected QuickAdapter<Hospital> getAdapter() {
		return new QuickAdapter<Hospital>(this, R.layout.item_hospital) {
			@Override
			protected void convert(BaseAdapterHelper helper, final Hospital item) {
				helper.setText(R.id.hospital_name_text, item.getName());
				helper.setOnClickListener(R.id.container, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A tap ends the screen at once, with the row's hospital as the result.
						Intent intent = new Intent();
						intent.putExtra("hospital", item);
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
		return Hospital.class;
	}

	@Override
	protected String getDataUrl() {
		return "/mb/phone/hospital/list";
	}

	@Override
	protected RequestParams getRequestParams() {
		// A new params object is built on each call, so it reflects the latest mAreaId.
		RequestParams params = new RequestParams();
		params.put("areaId", mAreaId);
		return params;
	}

	@Override
	protected String getDataField() {
		return "data";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.sel_area_btn:
				// The popup is anchored to the area button.
				mPopupSelArea.show(mSelAreaBtn);
				break;
			case R.id.help_layout:
				Intent intent = new Intent(this, ActivityHospitalInput.class);
				// Manual entry is started for a result so that its outcome can be forwarded in
				// onActivityResult.
				startActivityForResult(intent, REQ_CODE_INPUT);
				break;
			default:
				break;
		}

	}

	@Override
	protected void initTitleBar() {
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivitySelHospital.this, ActivitySearchHospital.class);
				startActivityForResult(intent, REQ_CODE_SEARCH);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both child screens are treated alike: RESULT_OK passes their intent back as this
		// screen's result and finishes, while any other code keeps the list open.
		switch (requestCode) {
			case REQ_CODE_SEARCH:
				if (resultCode == RESULT_OK) {
					setResult(RESULT_OK, data);
					finish();
				}
				break;
			case REQ_CODE_INPUT:
				if (resultCode == RESULT_OK) {
					setResult(RESULT_OK, data);
					finish();
				}
				break;
			default:
				break;
		}
	}
}
