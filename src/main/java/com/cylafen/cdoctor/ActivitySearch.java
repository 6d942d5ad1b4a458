/*
 * Runs one keyword search across three kinds of content: groups, help topics and shared records.
 * Each kind appears in its own section. initView builds three hidden sections, each with a grid
 * and an adapter whose rows open a detail screen, and initEvent wires the Enter key to doSearch.
 * doSearch posts three requests, each tagged by kind. onDataBinding routes each response by its
 * tag to the matching adapter and shows a section only when its result list is non-empty. The
 * section views and adapters are shared state, so initView must run before any response arrives.
 */
package com.cylafen.cdoctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.greenrobot.OfficialGroup;
import com.cylafen.cdoctor.greenrobot.ShareRecord;
import com.cylafen.cdoctor.greenrobot.Topic;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.common.JsonHelper;
import com.cylafen.common.Utils;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySearch extends BaseActivity {
	
	/**
	 * These tags are final ints with constant values, which makes them compile-time constants and
	 * lets onDataBinding use them as switch case labels. Each one pairs a request sent in doSearch
	 * with its response.
	 */
	private final int TAG_SEARCH_GROUP = 100;
	private final int TAG_SEARCH_SOS = 101;
	private final int TAG_SEARCH_SHARE = 102;
	
	private EditText mKeywordEdit;
	
	private AbsListView mGroupGrid;
	private AbsListView mSosGrid;
	private AbsListView mShareGrid;
	
	private View mGroupView;
	private View mSosView;
	private View mShareView;
	
	/**
	 * Each adapter is created in initView and refilled by onDataBinding. Because it is cleared
	 * before items are added, a new search replaces the previous results instead of appending to
	 * them.
	 */
	QuickAdapter<OfficialGroup> groupAdapter;
	QuickAdapter<Topic> topicAdapter;
	QuickAdapter<ShareRecord> shareAdapter; 

	@Override
	protected void initView() {
		setContentView(R.layout.activity_search);
		
		mKeywordEdit = (EditText)findViewById(R.id.keyword);
		mGroupView = findViewById(R.id.search_group_layout);
		// All three sections start hidden. onDataBinding shows a section only once a search
		// returns at least one item of that kind.
		mGroupView.setVisibility(View.GONE);
		mGroupGrid = (GridView)mGroupView.findViewById(R.id.group_grid);
		mSosView = findViewById(R.id.search_sos_layout);
		mSosView.setVisibility(View.GONE);
		mSosGrid = (AbsListView)mSosView.findViewById(R.id.sos_grid);
		mShareView = findViewById(R.id.search_share_layout);
		mShareView.setVisibility(View.GONE);
		mShareGrid = (AbsListView)mShareView.findViewById(R.id.hotshare_grid);
		
		// 专家圈子
		groupAdapter = new QuickAdapter<OfficialGroup>(this, R.layout.item_common_list_sel) {
			@Override
			protected void convert(BaseAdapterHelper helper, final OfficialGroup item) {
				helper.setText(R.id.content, item.getName());
				helper.setOnClickListener(R.id.container, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putLong("groupId", item.getId());
						bundle.putSerializable("group", item);
						forward(ActivityGroupDetail.class, bundle);
					}
				});
			}
		};
		mGroupGrid.setAdapter(groupAdapter);
		
		// 互帮互助
		topicAdapter = new QuickAdapter<Topic>(this, R.layout.item_sos_home_discoverpage) {
			@Override
			protected void convert(BaseAdapterHelper helper, final Topic item) {
				UserInfo user = item.getUser();
				// The user must be non-null, because its portrait is read without a check. With no
				// portrait, a sex of 1 picks the female default avatar, and a null or any other
				// value picks the male one.
				if (TextUtils.isEmpty(user.getPortrait())) {
					if ((item.getUser().getSex()!=null)&&(item.getUser().getSex() == 1))
						helper.setImageResource(R.id.avatar, R.drawable.default_female_avatar);
					else
						helper.setImageResource(R.id.avatar, R.drawable.default_male_avatar);
				} else {
					helper.setImageUrl(R.id.avatar, user.getPortrait());
				}
				helper.setText(R.id.name, user.getUname());
				helper.setText(R.id.time, Utils.formatDayTime(item.getPtime()));
				helper.setText(R.id.title, item.getTitle());
				// Visibility is set in both branches, so a row that earlier showed content is
				// hidden again when this topic has none.
				if (TextUtils.isEmpty(item.getContent())) {
					helper.setVisible(R.id.content, false);
				} else {
					helper.setText(R.id.content, item.getContent());
					helper.setVisible(R.id.content, true);
				}
				
				// The group label is hidden first and shown only when the topic has a group with a
				// non-empty name. This keeps rows without a group from showing an earlier group's
				// label.
				helper.setVisible(R.id.from_layout, false);
				if ((item.getGroup()!=null)&&(!TextUtils.isEmpty(item.getGroup().getName()))) {
					helper.setText(R.id.from_text, item.getGroup().getName());
					helper.setVisible(R.id.from_layout, true);
					ImageView bgImg = helper.getView(R.id.group_img);
					// An empty avatar URL shows the placeholder directly. Otherwise Picasso loads
					// the URL and uses the same placeholder while loading and on error.
					if (TextUtils.isEmpty(item.getGroup().getAvatar()))
						bgImg.setImageResource(R.drawable.group_placeholder);
					else
						Picasso.with(context).
						load(item.getGroup().getAvatar()).
						placeholder(R.drawable.group_placeholder).
						error(R.drawable.group_placeholder).
						into(bgImg, new Callback() {

							@Override
							public void onSuccess() {
								
							}

							@Override
							public void onError() {
								
							}
						});
					
					helper.setOnClickListener(R.id.from_text, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							// Opens the group detail with the topic's group id and group object,
							// starting the activity through the adapter's context instead of
							// forward.
							bundle.putLong("groupId", item.getGroupId());
							bundle.putSerializable("group", item.getGroup());
							Intent intent = new Intent(context, ActivityGroupDetail.class);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					});
				}
				helper.setOnClickListener(R.id.container, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putLong("topicId", item.getId());
						bundle.putSerializable("topic", item);
						forward(ActivitySosDetail.class, bundle);
					}
				});
			}
		};
		mSosGrid.setAdapter(topicAdapter);
		
		// 今日分享
		shareAdapter = new QuickAdapter<ShareRecord>(this, R.layout.item_share_home_discoverpage) {
			@Override
			protected void convert(BaseAdapterHelper helper, final ShareRecord item) {
				UserInfo user = item.getUser();
				// Uses the same avatar rule as the topic rows: the portrait URL when present,
				// otherwise the female default for sex 1 and the male default for anything else,
				// including null.
				if (TextUtils.isEmpty(user.getPortrait())) {
					if ((item.getUser().getSex()!=null)&&(item.getUser().getSex() == 1))
						helper.setImageResource(R.id.avatar, R.drawable.default_female_avatar);
					else
						helper.setImageResource(R.id.avatar, R.drawable.default_male_avatar);
				} else {
					helper.setImageUrl(R.id.avatar, user.getPortrait());
				}
				helper.setText(R.id.name, user.getUname());
				helper.setText(R.id.title, item.getContent());
				helper.setOnClickListener(R.id.container, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// Share rows pass only the record's mid string to the detail screen, not
						// the record itself.
						bundle.putString("mid", item.getMid());
						forward(ActivityDiscoverCycle.class, bundle);
					}
				});
			}
		};
		mShareGrid.setAdapter(shareAdapter);
	}

	@Override
	protected void initEvent() {
		mKeywordEdit.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				 // The listener consumes every ENTER key event but searches only on key-down, so one
				 // press sends all three requests once.
				 if(keyCode == KeyEvent.KEYCODE_ENTER) { //修改回车键功能
			            //先隐藏键盘
			            InputMethodManager inputMethodManager =  
			               (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			            // On every Enter event, down or up, the keyboard is hidden whenever the
			            // input method is active, before the action check below.
			            if(inputMethodManager.isActive()){
			            	inputMethodManager.hideSoftInputFromWindow(
			            			v.getApplicationWindowToken(), 0);  
			            }
			            
			            //搜索
			            if (event.getAction() == KeyEvent.ACTION_DOWN)
			            	doSearch();
			            
			            return true;
			        }
			        return false;
			}
		});
	}
	
	@Override
	protected void initTitleBar() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	
	/**
	 * The keyword is sent exactly as typed. One params object carries page 1 and 3 rows, so each
	 * endpoint is asked for the first page of three matches.
	 */
	private void doSearch() {
		String keyword = mKeywordEdit.getText().toString();
		
		// 搜索
		RequestParams params = new RequestParams();
		params.put("keyword", keyword);
		params.put("page", 1);
		params.put("rows", 3);
		// onDataBinding tells the three responses apart by tag alone, not by the order in which
		// they arrive.
		post("/mb/phone/group/search", params, TAG_SEARCH_GROUP, null);
		post("/mb/phone/topic/search", params, TAG_SEARCH_SOS, null);
		post("/mb/phone/share/search", params, TAG_SEARCH_SHARE, null);
	}

	@Override
	protected void onDataBinding(JSONObject response, int tag)
			throws JSONException {
		super.onDataBinding(response, tag);
		
		switch (tag) {
		case TAG_SEARCH_GROUP: // 专家圈子
			// getJSONArray throws JSONException when the response has no "data" array, and this
			// method passes it on to its caller. A null list leaves the section as it was. An
			// empty list clears the adapter and hides the section. Otherwise the old items are
			// replaced and the section is shown.
			List<OfficialGroup> groups = JsonHelper.getList(response.getJSONArray("data"), OfficialGroup.class);
			if (groups != null) {
				groupAdapter.clear();
				if (groups.size() > 0)
					mGroupView.setVisibility(View.VISIBLE);
				else
					mGroupView.setVisibility(View.GONE);
				groupAdapter.addAll(groups);
			}
			break;
		// Topics and share records follow the same null, empty and non-empty rules as groups.
		case TAG_SEARCH_SOS: // 互帮互助
			List<Topic> topics = JsonHelper.getList(response.getJSONArray("data"), Topic.class);
			if (topics != null) {
				topicAdapter.clear();
				if (topics.size() > 0)
					mSosView.setVisibility(View.VISIBLE);
				else
					mSosView.setVisibility(View.GONE);
				topicAdapter.addAll(topics);
			}
			break;
		case TAG_SEARCH_SHARE: // 今日分享
			List<ShareRecord> shareRecords = JsonHelper.getList(response.getJSONArray("data"), ShareRecord.class);
			if (shareRecords != null) {
				shareAdapter.clear();
				if (shareRecords.size() > 0)
					mShareView.setVisibility(View.VISIBLE);
				else
					mShareView.setVisibility(View.GONE);
				shareAdapter.addAll(shareRecords);
			}
			break;
		}
		
		
		
	}
	
	/**
	 * Maps positions 0, 1 and 2 to the group, help and share section views, hiding each one as it
	 * is handed out. getCount is fixed at 3, and getItem and getItemId carry no data.
	 */
	class SearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Positions outside 0 to 2 fall through the switch and return null.
			View view = null;
			switch (position) {
			case 0: // 专家圈子
				mGroupView.setVisibility(View.GONE);
				view = mGroupView;
				break;
			case 1: // 互帮互助
				mSosView.setVisibility(View.GONE);
				view = mSosView;
				break;
			case 2: // 今日分享
				mShareView.setVisibility(View.GONE);
				view = mShareView;
				break;
			}
			return view;
		}
		
	}

}
