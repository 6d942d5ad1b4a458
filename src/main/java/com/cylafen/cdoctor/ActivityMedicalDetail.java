/*
 * Shows one medical record loaded by the "mid" extra: a header with title, illness date, info and
 * group, and a list of the record's courses and alerts. Courses and alerts added through child
 * screens are appended to live lists shared with the adapter and stored locally. testDataChanged
 * compares the live lists against snapshots taken at load and, once the record counts as modified,
 * broadcasts the change and possibly a sync request. Sharing an unsynced record first asks to sync
 * it, and the matching SyncEvent opens the share popup. Event-bus handlers reload the header or
 * swap in edited entries. initData uses animationAdapter, so initView must run before it.
 */
package com.cylafen.cdoctor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylafen.cdoctor.adapter.MedicalCourseAdapter;
import com.cylafen.cdoctor.event.EditAlertEvent;
import com.cylafen.cdoctor.event.EditCourseEvent;
import com.cylafen.cdoctor.event.MedicalChangedEvent;
import com.cylafen.cdoctor.event.SyncEvent;
import com.cylafen.cdoctor.greenrobot.Medical;
import com.cylafen.cdoctor.greenrobot.MedicalAlert;
import com.cylafen.cdoctor.greenrobot.MedicalCourse;
import com.cylafen.cdoctor.greenrobot.OfficialGroup;
import com.cylafen.common.DeviceUtil;
import com.cylafen.common.Global;
import com.cylafen.common.JsonHelper;
import com.cylafen.widget.MyToast;
import com.cylafen.widget.PopupShare;
import com.cylafen.widget.TitleView;
import com.loopj.android.http.RequestParams;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMedicalDetail extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Live lists that back the adapter and are handed to mRecord; the orig lists below hold the
	 * database contents at load time, for comparison in testDataChanged.
	 */
	List<MedicalCourse> courseDatas = new ArrayList<MedicalCourse>();
	List<MedicalAlert> alertDatas = new ArrayList<MedicalAlert>();
	List<MedicalCourse> origCourseDatas = new ArrayList<MedicalCourse>();
	List<MedicalAlert> origAlertDatas = new ArrayList<MedicalAlert>();
	MedicalCourseAdapter mCourseAdapter;
	/**
	 * Starts false and is never set back to false, so once true every later testDataChanged call
	 * broadcasts again.
	 */
	boolean isModify = false;
	ConfirmDialog mConfirmDialog;
	PopupShare mPopupShare;
	LocalBroadcastManager mLocalBroadcastManager;
	private Medical mRecord;
	private TextView mTitleText;
	private TextView mIlltimeText;
	private TextView mInfoText;
	private ListView listView;
	private View mAddCourseView;
	private View mIlltimeLayout;
	private TextView mGroupName;
	private ImageView mGroupImg;
	private static final int TAG_GET_GROUP = 100;
	/**
	 * Set only when the user confirms the sync prompt from the share button, so that a finished
	 * sync opens sharing.
	 */
	private boolean mShareAfterSync = false;
	AnimationAdapter animationAdapter;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request codes 500 and 600 here are the ones onActivityResult matches to tell a new
		// course from a new alert.
		case R.id.add_course_layout:
			Intent intent1 = new Intent(this, ActivityAddCourse.class);
			intent1.putExtra("mid", mRecord.getId());
			startActivityForResult(intent1, 500);
			break;
		case R.id.add_alert:
			Intent intent2 = new Intent(this, ActivityAddAlert.class);
			intent2.putExtra("mid", mRecord.getId());
			startActivityForResult(intent2, 600);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 500:
			if (resultCode == Activity.RESULT_OK) {
				// The new course comes back serialized under "data"; it is appended to the shared
				// list, shown, stored, and then the change check runs.
				MedicalCourse course = (MedicalCourse) data
						.getSerializableExtra("data");

				courseDatas.add(course);
				animationAdapter.notifyDataSetChanged();
				course.addToDb();
				// Appending makes the sizes differ, for example 3 original courses against 4 live
				// ones, so this call marks the record modified.
				testDataChanged();
			}
			break;
		case 600:
			if (resultCode == Activity.RESULT_OK) {
				MedicalAlert data1 = (MedicalAlert) data
						.getSerializableExtra("data");
				alertDatas.add(data1);
				animationAdapter.notifyDataSetChanged();
				data1.addToDb();
				testDataChanged();
			}
			break;
		default:
			break;
		}
		// Every result is passed on here, including request codes other than 500 and 600.
		mPopupShare.ssoCallback(requestCode, resultCode, data);
	}

	@Override
	protected void initView() {
		// 初始化本地广播
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		setContentView(R.layout.activity_medical_detail);
		mAddCourseView = findViewById(R.id.add_course_layout);
		View addAlertView = findViewById(R.id.add_alert);
		addAlertView.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.medical_detail);
		// 添加Header头
		View headerView = getLayoutInflater().inflate(
				R.layout.medical_detail_header, null);
		// 编辑按钮
		View editContainer = headerView.findViewById(R.id.container);
		editContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("mid", mRecord.getId());
				forward(ActivityMedicalEdit.class, b);
			}
		});

		mGroupName = (TextView) headerView.findViewById(R.id.group_name);
		mGroupImg = (ImageView) headerView.findViewById(R.id.group_img);
		mTitleText = (TextView) headerView.findViewById(R.id.title_text);
		mIlltimeLayout = headerView.findViewById(R.id.illtime_layout);
		mIlltimeText = (TextView) headerView.findViewById(R.id.illtime_text);
		mInfoText = (TextView) headerView.findViewById(R.id.info_text);
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerView);

		// 添加Footer尾
		View footer = new View(this);
        // Adds an 80-pixel transparent spacer below the last item.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,80); 
        footer.setLayoutParams(params);
		footer.setBackgroundColor(Color.TRANSPARENT);
		footer.setClickable(true);
		listView.addFooterView(footer);
		mCourseAdapter = new MedicalCourseAdapter(this, courseDatas, alertDatas);
		mCourseAdapter.setOnItemDelListener(new MedicalCourseAdapter.OnItemDelListener() {

			@Override
			public void onDelete(Object holder) {

			}
		});
		// The course adapter is wrapped for fade-in animation; setAbsListView gives the wrapper
		// the list it animates.
		animationAdapter = new AlphaInAnimationAdapter(mCourseAdapter);
		animationAdapter.setAbsListView(listView);
		listView.setAdapter(animationAdapter);
	}

	@Override
	protected void initEvent() {
		mAddCourseView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Bundle b = getIntent().getExtras();
		// With no extras nothing is loaded and mRecord stays null.
		if (b != null) {
			String mid = b.getString("mid");
			mRecord = Medical.getRecordByMid(mid);
			bindMedicalHeaderData();
			// autoDismiss is off and a progress indicator is shown, so the dialog stays open until
			// the SyncEvent handler dismisses it.
			mConfirmDialog = new ConfirmDialog(this, "同步", "该条记录未同步，是否同步？", false);
			mConfirmDialog.setAutoDismiss(false);
			mConfirmDialog.setShowProgress(true);
			mConfirmDialog
					.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {

						@Override
						public void onClick(View v) {
							// Set before broadcasting so the SyncEvent handler knows this sync
							// came from the share button.
							mShareAfterSync = true;
							Intent intent = new Intent(
									"com.cylafen.SyncService.ACTION_SYNC");
							ArrayList<String> l = new ArrayList<String>();
							l.add(mRecord.getId());
							intent.putExtra("data", l);
							mLocalBroadcastManager.sendBroadcast(intent);
						}
					});

			List<MedicalCourse> l1 = MedicalCourse
					.getRecordsByMid(mRecord.getId());
			// The same database results go into both the snapshot and the live lists, so the first
			// comparison finds them equal.
			origCourseDatas.addAll(l1);
			courseDatas.addAll(l1);
			mRecord.setCourses(courseDatas);
			List<MedicalAlert> l2 = MedicalAlert.getRecordsByMid(mRecord
					.getId());
			origAlertDatas.addAll(l2);
			alertDatas.addAll(l2);
			mRecord.setAlerts(alertDatas);
			// One refresh after both lists are filled.
			animationAdapter.notifyDataSetChanged();
		}
	}

	private void bindMedicalHeaderData() {
		if (mRecord == null)
			return;
		if (!TextUtils.isEmpty(mRecord.getTitle())) {
			mTitleText.setVisibility(View.VISIBLE);
			mTitleText.setText(mRecord.getTitle());
		} else {
			mTitleText.setVisibility(View.GONE);
		}
		// The date row is hidden first and shown again only when a date exists.
		mIlltimeLayout.setVisibility(View.GONE);
		if (mRecord.getIllTime() != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			mIlltimeText.setText(dateFormat.format(mRecord.getIllTime()));
			mIlltimeText.setVisibility(View.VISIBLE);
			mIlltimeLayout.setVisibility(View.VISIBLE);
		} else {
			mIlltimeText.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mRecord.getInfo())) {
			mInfoText.setVisibility(View.VISIBLE);
			mInfoText.setText(mRecord.getInfo());
		} else {
			mInfoText.setVisibility(View.GONE);
		}

		// The group comes from the local cache; on a miss it is fetched from the server and shown
		// by onDataBinding under TAG_GET_GROUP.
		OfficialGroup g = OfficialGroup.getGroupById(mRecord.getGroupId());
		if (g != null) {
			mGroupName.setText(g.getName());
			String avatar = g.getAvatar();
			if (!TextUtils.isEmpty(avatar)) {
				// A non-empty avatar is loaded at 60x60; an empty one falls back to the
				// placeholder drawable.
				Picasso.with(this).load(g.getAvatar()).resize(60, 60)
						.into(mGroupImg);
			} else {
				Picasso.with(this).load(R.drawable.group_placeholder)
						.into(mGroupImg);
			}
		} else {
			RequestParams params = new RequestParams();
			params.put("id", mRecord.getGroupId());
			request("/mb/phone/group/detail", params, TAG_GET_GROUP, null);
		}
	}

	@Override
	protected void onDataBinding(JSONObject jsonData, int tag)
			throws JSONException {
		super.onDataBinding(jsonData, tag);
		switch (tag) {
		case TAG_GET_GROUP:
			// Parses the "data" object of the reply; storing the group lets later header binds
			// find it locally without another request.
			OfficialGroup g = JsonHelper.getObject(
					jsonData.getJSONObject("data"), OfficialGroup.class);
			if (g != null) {
				g.addToDb();
				mGroupName.setText(g.getName());
				String avatar = g.getAvatar();
				if (!TextUtils.isEmpty(avatar)) {
					Picasso.with(this).load(g.getAvatar()).resize(60, 60)
							.into(mGroupImg);
				} else {
					Picasso.with(this).load(R.drawable.group_placeholder)
							.into(mGroupImg);
				}
			}
			break;
		}
	}

	private void testDataChanged() {
		// Different sizes mean a change. With equal sizes, current items are removed from the
		// snapshots, and anything left means an original item was replaced: original [A,B] and
		// current [A,C] leaves [B], so the record is modified.
		if (!(origCourseDatas.size() == courseDatas.size() && origAlertDatas
				.size() == alertDatas.size())) {
			isModify = true;
		} else {
			origCourseDatas.removeAll(courseDatas);
			origAlertDatas.removeAll(alertDatas);
			if (!(origCourseDatas.size() == 0 && origAlertDatas.size() == 0)) {
				isModify = true;
			}
		}
		// Tells other screens about the change and, when auto-upload is on and the network is up,
		// also requests a sync of this one record.
		if (isModify) {
			// 发送本地广播
			Intent intent = new Intent(
					"com.cylafen.cdoctor.MedicalBroadcastReceiver.modify");
			intent.putExtra("data", mRecord);
			mLocalBroadcastManager.sendBroadcast(intent);
			if (Global.getAutoUpload() && DeviceUtil.isNetworkAvailable()) {
				Intent intent2 = new Intent(
						"com.cylafen.SyncService.ACTION_SYNC");
				ArrayList<String> l = new ArrayList<String>();
				l.add(mRecord.getId());
				intent2.putExtra("data", l);
				mLocalBroadcastManager.sendBroadcast(intent2);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Runs the check once more on leaving, so changes flagged by the edit-event handlers are
		// still broadcast.
		testDataChanged();
		super.onDestroy();
	}

	@Override
	protected void initTitleBar() {
		mPopupShare = new PopupShare(this, -1);
		setRightButtonClick(R.drawable.icon_share_click_style,
				new TitleView.OnRightButtonClickListener() {

					@Override
					public void onClick(View button) {
						// A non-zero flag leads to the sync prompt first; zero opens sharing at
						// once.
						if (mRecord.getFlag() != 0) {
							mConfirmDialog.show();
						} else {
							openShare();
						}
					}
				});
	}

	@Override
	public void finish() {
		super.finish();
		defaultFinishTransition();
	}

	private void openShare() {
		// The share link is built from the record id, with the title and a fixed caption.
		mPopupShare.setShareContent(mRecord.getTitle(), "分享一个病例给你",
				"http://www.share-site.example/detail?id=" + mRecord.getId());
		mPopupShare.setOnShareListener(new PopupShare.OnShareListener() {

			@Override
			public void onShare(SHARE_MEDIA platform) {
				RequestParams params = new RequestParams();
				params.put("mid", mRecord.getId());
				// After an external share, the share is also posted to the server, tagged with
				// flag 2.
				params.put("flag", 2); // 分享病例flag固定是2
				params.put("content", mRecord.getTitle());
				post("/mb/phone/i/share", params, null);
			}
		});
		mPopupShare.setOnInAppShareListener(new PopupShare.OnInAppShareListener() {

			@Override
			public void onShare() {
				// In-app sharing hands the whole record to ActivityShare.
				Bundle b = new Bundle();
				b.putSerializable("data", mRecord);
				forward(ActivityShare.class, b);
			}
		});
		mPopupShare.show();
	}

	public void onEventMainThread(SyncEvent event) {
		// Only STATUS_DONE for this record, after the user asked to sync it for sharing, is handled;
		// it takes the synced record from the event, then opens sharing.
		if (event.getStatus() == SyncEvent.STATUS_DONE && mShareAfterSync
				&& mRecord.getId().equals(event.getObj().getId())) {
			// The flag is cleared first so a later sync of the same record does not reopen
			// sharing.
			mShareAfterSync = false;
			mConfirmDialog.dismiss();
			mRecord = event.getObj();
			openShare();
			MyToast.showShort("同步成功");
		}
	}
	
	public void onEventMainThread(MedicalChangedEvent event) {
		// Every MedicalChangedEvent reloads the header, whatever id it carries.
		mRecord = Medical.getRecordByMid(mRecord.getId());
		bindMedicalHeaderData();
	}
	
	public void onEvent(EditAlertEvent event) {
		MedicalAlert m = event.getAlert();
		for(MedicalAlert ma : alertDatas) {
			if (ma.getId().equals(m.getId())) {
				// The edited alert replaces the old one by id and moves to the end of the list;
				// the break right after the removal keeps the for-each iterator from running on a
				// changed list.
				alertDatas.remove(ma);
				alertDatas.add(m);
				mCourseAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	public void onEvent(EditCourseEvent event) {
		MedicalCourse m = event.getData();
		for (MedicalCourse ma : courseDatas) {
			if (ma.getId().equals(m.getId())) {
				// Marks the record modified so the check in onDestroy broadcasts the edit.
				isModify = true;
				courseDatas.remove(ma);
				courseDatas.add(m);
				mCourseAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	@Override
	protected boolean isNeedRegistEvent() {
		return true;
	}

	protected int registPriority() {
		return 100;
	}
}
