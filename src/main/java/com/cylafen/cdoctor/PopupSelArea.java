/*
 * Shows a full-screen two-list popup for picking a province and then one of its districts, both
 * loaded from the server. Construction fills the province list. Tapping a province stores it in
 * mParentArea and requests its districts. Tapping a district stores mChildArea, closes the popup
 * and passes both to the listener. Each adapter works out every row's check state from the stored
 * selection, so refreshing a list is enough to move the check, and one handler class routes each
 * reply by its tag to the list it fills.
 */
package com.cylafen.cdoctor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.greenrobot.Area;
import com.cylafen.common.HttpUtil;
import com.cylafen.common.JsonHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupSelArea extends PopupWindow {
	/**
	 * Handler tags that onDataBinding uses to send a reply to the province or the district
	 * adapter.
	 */
	private final int TAG_PROVINCE = 1;
	private final int TAG_DISTRICT = 2;
	
	Context mContext;
	View mAnimView;
	ListView mProvinceListView;
	ListView mDistrictListView;
	QuickAdapter<Area> mProvinceAdapter;
	QuickAdapter<Area> mDistrictAdapter;
	/**
	 * Both stay null until the first tap on their list; rows compare their own id against these.
	 */
	private Area mParentArea;
	private Area mChildArea;
	private OnSelAreaListener mOnSelAreaListener;
	
	public PopupSelArea(Context context) {
		super(context);
		mContext = context;
		initView();
	}


	@SuppressWarnings("deprecation")
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popView = inflater.inflate(R.layout.popup_sel_area, null);
		
		mAnimView = popView.findViewById(R.id.anim_layout);
		mProvinceListView = (ListView) popView.findViewById(R.id.province);
		mDistrictListView = (ListView) popView.findViewById(R.id.district);
				
		// A tap on the surrounding container closes the popup at once, without a slide-out.
		View contentView = popView.findViewById(R.id.container);
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					dismiss();
    			}
    		});
		
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// PopupWindow only dismisses on outside touch and the back key when it has a background,
		// so an empty drawable is set.
		this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap) null));
		this.setContentView(popView);
		this.setAnimationStyle(R.style.popwin_anim_style);
		
		mProvinceAdapter = new QuickAdapter<Area>(mContext, R.layout.item_multimenu_parent){
			@Override
			protected void convert(BaseAdapterHelper helper, final Area item) {
				helper.setText(R.id.menu, item.getAreaName());
				CheckBox cBox = helper.getView(R.id.menu);
				// With no province picked yet every box is unchecked; otherwise only the row whose
				// id matches is checked.
				if(mParentArea == null) {
					cBox.setChecked(false);
				} else {
					cBox.setChecked(item.getId()==mParentArea.getId());
				}
				
				cBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mParentArea = item;
						initDistrictData(item.getId());
						// Re-running convert over the visible rows unchecks the previous province
						// and checks this one; the district list keeps its current rows until the
						// new reply is bound.
						notifyDataSetChanged();
					}
				});
			}
		};
		
		mDistrictAdapter = new QuickAdapter<Area>(mContext, R.layout.item_multimenu_child){
			@Override
			protected void convert(BaseAdapterHelper helper, final Area item) {
				helper.setText(R.id.menu, item.getAreaName());
				
				CheckBox cBox = helper.getView(R.id.menu);
				if(mChildArea == null) {
					cBox.setChecked(false);
				} else {
					cBox.setChecked(item.getId()==mChildArea.getId());
				}
				
				cBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mChildArea = item;
						notifyDataSetChanged();
						// Closes first, then reports the picked province and district together;
						// nothing is reported when no listener is set.
						dismiss();
						if(mOnSelAreaListener!=null) {
							mOnSelAreaListener.onSelect(mParentArea, mChildArea);
						}
					}
				});
			}
		};
		
		mProvinceListView.setAdapter(mProvinceAdapter);
		mDistrictListView.setAdapter(mDistrictAdapter);
		// The province request goes out as soon as the views exist, so the list can still be empty
		// when the popup is first shown.
		initProvinceData();
	}
	
	public void setOnSelAreaListener(OnSelAreaListener listener) {
		mOnSelAreaListener = listener;
	}
	
	public void show(View anchor) {
		// The content slides in while the window itself appears below the anchor.
		Animation slideIn = AnimationUtils.loadAnimation(mContext, R.anim.push_top_in);
		mAnimView.startAnimation(slideIn);
		this.showAsDropDown(anchor);
	}
	
	private void initProvinceData() {
		HttpUtil.get("/mb/phone/area/province", null, new MyHttpResponseHandle(TAG_PROVINCE));
	}

	/**
	 * Each click sends a new request. A reply is dropped unless its province is still the one
	 * picked, so a slow earlier reply cannot replace the districts of a later pick.
	 */
	private void initDistrictData(long parentId) {
		RequestParams params = new RequestParams();
		params.put("parentId", parentId);
		MyHttpResponseHandle handler = new MyHttpResponseHandle(TAG_DISTRICT);
		handler.parentId = parentId;
		HttpUtil.get("/mb/phone/area/list", params, handler);
	}
	
	class MyHttpResponseHandle extends JsonHttpResponseHandler {
		private int tag;
		long parentId;
		MyHttpResponseHandle(int tag) {
			this.tag = tag;
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			if (tag == TAG_DISTRICT && (mParentArea == null || mParentArea.getId() != parentId)) {
				return;
			}
			try {
				// A reply must hold a head with a status and a body; status 1 binds the body's
				// data, status 0 leaves both lists as they are, and a missing key or wrong type
				// ends handling in the catch.
				JSONObject head = response.getJSONObject("head");
				int status = head.getInt("status");
				
				JSONObject body = response.getJSONObject("body");
				if (status == 0) {
					body.getInt("errCode");
					body.getString("errMessage");
				} else if (status == 1) {
					onDataBinding(body, tag);
				}				
			} catch (Exception e) {
			}
		}
	}

	protected void onDataBinding(JSONObject body, int tag) throws JSONException {
		switch(tag) {
			case TAG_PROVINCE:
				// Both tags read the same data array shape and differ only in which adapter
				// receives the parsed Area list.
				JSONArray provinces = body.getJSONArray("data");
				List<Area> province = JsonHelper.getList(provinces, Area.class);
				mProvinceAdapter.clear();
				mProvinceAdapter.addAll(province);
				break;
			case TAG_DISTRICT:
				JSONArray districts = body.getJSONArray("data");
				List<Area> district = JsonHelper.getList(districts, Area.class);
				mDistrictAdapter.clear();
				mDistrictAdapter.addAll(district);
				break;
		}
	}
	
	/**
	 * Called once per district tap, with the province and district selected at that moment.
	 */
	public interface OnSelAreaListener {
		void onSelect(Area p, Area c);
	}
}
