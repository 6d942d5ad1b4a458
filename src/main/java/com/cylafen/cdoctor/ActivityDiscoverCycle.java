/*
 * Shows one shared medical case: a header with the sharer and post, a right-hand drawer with the
 * linked medical record and its course entries, and a paged reply list that BaseListActivity
 * drives through the getter overrides at the end. initView inflates both list headers and builds
 * the two adapters. initData reads the intent extras and fires the share detail and collection
 * status requests, and onDataBinding routes each JSON reply by its integer tag.
 * bindShareRecordData and bindMedicalData fill the header and drawer and may run twice, first from
 * a serialized record and again from the server detail.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.adapter.GridImgAdapter;
import com.cylafen.cdoctor.greenrobot.Medical;
import com.cylafen.cdoctor.greenrobot.MedicalCourse;
import com.cylafen.cdoctor.greenrobot.ShareRecord;
import com.cylafen.cdoctor.greenrobot.ShareReply;
import com.cylafen.cdoctor.greenrobot.Tag;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.common.HttpUtil;
import com.cylafen.common.ImageUtils;
import com.cylafen.common.JsonHelper;
import com.cylafen.common.StringUtil;
import com.cylafen.common.Utils;
import com.cylafen.widget.FlowLayout;
import com.cylafen.widget.MyToast;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDiscoverCycle extends BaseListActivity<ShareReply> {
	/**
	 * Intent extra keys; ARG_MEDICAL_ID doubles as the "mid" request parameter name in every
	 * request this activity sends.
	 */
	public static final String ARG_RECORD_ID = "id";
	public static final String ARG_SERI_DATA = "data";
	public static final String ARG_MEDICAL_ID = "mid";

	/**
	 * Request tags passed with each request and switched on in onDataBinding; they must stay
	 * distinct from each other and from 1 and 2, which that switch treats as reply-list loads.
	 */
	private final int TAG_MEDICAL_DETAIL = 100;
	private final int TAG_GET_COLLECTION_STATUS = 101;
	private final int TAG_POST_COLLECTION = 102;
	private final int TAG_SHARE_RECORD_DETAIL = 103;

	/**
	 * Vote tags go to the CommonJsonHttpResponseHandler built per vote and are read by
	 * VoteResponseHandle, not by onDataBinding.
	 */
	private final int TAG_VOTE_POSITIVE = 400;
	private final int TAG_VOTE_NEGATIVE = 401;

	PtrFrameLayout ptrFrameLayout;
	LoadMoreListViewContainer loadMoreListViewContainer;
	ListView listView;
	ListView drawListView;
	Button backBtn;
	MaterialMenuView materialMenuView;
	QuickAdapter<MedicalCourse> dAdapter;
	DrawerLayout drawerLayout;
	TextView dTitleText;
	TextView dTimeText;
	TextView dInfoText;

	Medical mMedicalData;
	/**
	 * Null until set from the intent's serialized extra or the detail reply; the collection click
	 * checks for null before using it.
	 */
	ShareRecord mShareRecord;

	private ImageView mAvatarImg;
	private ImageView mVipImg;
	private TextView mNameText;
	private TextView mTimeText;
	private TextView mReplyContentText;
	private TextView mAttachContent;
	private View mAttachmentView;
	private TextView mGroupText;
	private View mGroupLayout;
	private TextView mCommentsCount;
	private View mNoCommentsView;
	private View mCollectLayout;
	private QuickAdapter<ShareReply> mReplyAdapter;
	private CheckBox mCollectionCheckBox;
	private TextView mMedicalGroupName;
	private ImageView mMedicalGroupImg;
	private View mTagContainer;
	private FlowLayout mMedicalTagLayout;

	/**
	 * Read from the extras in initData; stays null when the activity starts without extras.
	 */
	String medicalId;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_discover_cycle);

		mCollectLayout = findViewById(R.id.collect_layout);
		mCollectionCheckBox = (CheckBox) findViewById(R.id.collect);

		// Inflated without a parent because it is added to the reply list as a header and scrolls
		// with the replies.
		View detailHeaderView = getLayoutInflater().inflate(
				R.layout.detail_header, null);
		mAttachmentView = detailHeaderView.findViewById(R.id.attachment_layout);
		mAttachContent = (TextView) detailHeaderView
				.findViewById(R.id.attachment_content);
		mGroupLayout = detailHeaderView.findViewById(R.id.group_layout);
		mGroupText = (TextView) detailHeaderView.findViewById(R.id.group_text);
		mCommentsCount = (TextView) detailHeaderView
				.findViewById(R.id.comment_count);
		mNoCommentsView = detailHeaderView.findViewById(R.id.no_comments);
		setEmptyDataView(mNoCommentsView);
		mVipImg = (ImageView) detailHeaderView.findViewById(R.id.vip_img);
		mAvatarImg = (ImageView) detailHeaderView.findViewById(R.id.header_img);
		mNameText = (TextView) detailHeaderView.findViewById(R.id.name_text);
		mTimeText = (TextView) detailHeaderView.findViewById(R.id.time_text);
		mReplyContentText = (TextView) detailHeaderView
				.findViewById(R.id.event_title);

		View drawListHeader = getLayoutInflater().inflate(
				R.layout.medical_detail_header, null);
		mMedicalGroupName = (TextView) drawListHeader
				.findViewById(R.id.group_name);
		mMedicalGroupImg = (ImageView) drawListHeader
				.findViewById(R.id.group_img);
		mTagContainer = drawListHeader.findViewById(R.id.tags_container);
		mMedicalTagLayout = (FlowLayout) drawListHeader
				.findViewById(R.id.tags_layout);

		ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame);
		loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		listView = (ListView) findViewById(R.id.list);
		drawListView = (ListView) findViewById(R.id.right_drawer);

		listView.addHeaderView(detailHeaderView);
		// Headers are added before setAdapter, since older ListView versions reject addHeaderView
		// once an adapter is set.
		drawListView.addHeaderView(drawListHeader);

		backBtn = (Button) findViewById(R.id.back_btn);
		dTitleText = (TextView) findViewById(R.id.title_text);
		dTimeText = (TextView) findViewById(R.id.illtime_text);
		dInfoText = (TextView) findViewById(R.id.info_text);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		materialMenuView = (MaterialMenuView) findViewById(R.id.material_menu_button);

		// One drawer row per MedicalCourse; every optional field sets its visibility in both
		// branches, so an empty field hides its whole layout instead of showing a blank label.
		dAdapter = new QuickAdapter<MedicalCourse>(this,
				R.layout.item_medical_drawer) {
			@Override
			protected void convert(BaseAdapterHelper helper, MedicalCourse item) {
				helper.setText(R.id.type_text, item.getCourseType().getName());
				if (item.getCtime() == null) {
					helper.setVisible(R.id.time_text, false);
				} else {
					helper.setVisible(R.id.time_text, true);
					helper.setText(R.id.time_text, Utils.formatDate(item
							.getCtime()));
				}

				if (TextUtils.isEmpty(item.getDoctor())) {
					helper.setVisible(R.id.doctor_layout, false);
				} else {
					helper.setVisible(R.id.doctor_layout, true);
					helper.setText(R.id.doctor_text, item.getDoctor());
				}

				if (TextUtils.isEmpty(item.getHospital())) {
					helper.setVisible(R.id.hospital_layout, false);
				} else {
					helper.setVisible(R.id.hospital_layout, true);
					helper.setText(R.id.hospital_text, item.getHospital());
				}
				if (item.getOffice() == null
						|| TextUtils.isEmpty(item.getOffice().getOfficeName())) {
					helper.setVisible(R.id.office_layout, false);
				} else {
					helper.setText(R.id.office_text, item.getOffice()
							.getOfficeName());
					helper.setVisible(R.id.office_layout, true);
				}

				if (TextUtils.isEmpty(item.getInfo())) {
					helper.setVisible(R.id.info_text, false);
				} else {
					helper.setText(R.id.info_text, item.getInfo());
					helper.setVisible(R.id.info_text, true);
				}

				if (!TextUtils.isEmpty(item.getContents())) {
					helper.setVisible(R.id.img_list, true);
					// Contents holds several image entries joined by ';', so "a;b" gives two grid
					// cells; the local image list passed beside it is always empty here.
					String[] imgs = item.getContents().split(";");
					String[] localImgs = new String[] {};
					GridImgAdapter mImgsAdapter = new GridImgAdapter(
							ActivityDiscoverCycle.this,
							Arrays.asList(imgs), Arrays.asList(localImgs));
					GridView gridView = helper.getView(R.id.img_list);
					gridView.setAdapter(mImgsAdapter);
				} else {
					helper.setVisible(R.id.img_list, false);
				}

				// Cleared before adding, so binding this row view again cannot pile tags from an
				// earlier course onto it. The tags are disabled, non-clickable CheckBoxes in
				// TagStyle and only display the names.
				FlowLayout tagsLayout = helper.getView(R.id.tags_layout);
				tagsLayout.removeAllViews();
				if (item.getTags() != null && item.getTags().size() > 0) {
					for (Tag tag : item.getTags()) {
						CheckBox tagView = new CheckBox(
								ActivityDiscoverCycle.this, null,
								R.attr.TagStyle);
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						tagView.setLayoutParams(params);
						tagView.setText(tag.getName());
						tagView.setClickable(false);
						tagView.setEnabled(false);
						tagsLayout.addView(tagView);
					}
				}
			}
		};
		drawListView.setAdapter(dAdapter);

		mReplyAdapter = new QuickAdapter<ShareReply>(this, R.layout.item_reply) {
			@Override
			protected void convert(BaseAdapterHelper helper, final ShareReply item) {
				UserInfo user = item.getUser();
				// With no portrait, sex 1 picks the female default avatar and any other value
				// picks the male one.
				if (TextUtils.isEmpty(user.getPortrait())) {
					if (user.getSex() == 1) {
						helper.setImageResource(R.id.user_img,
								R.drawable.default_female_avatar);
					} else {
						helper.setImageResource(R.id.user_img,
								R.drawable.default_male_avatar);
					}
				} else {
					helper.setImageUrl(R.id.user_img, user.getPortrait());
				}
				// Hidden first, then shown only when authentication exists and its status equals
				// 1; a null authentication or null status leaves it hidden.
				helper.setVisible(R.id.vip_img, false);
				if (user.getAuthentication() != null) {
					if (user.getAuthentication().getStatus() != null && user.getAuthentication().getStatus() == 1) {
						helper.setVisible(R.id.vip_img, true);
					}
				}
				TextView contentTextView = helper.getView(R.id.user_content);
				contentTextView.setText(StringUtil.Html2Text(item.getContent()));
				helper.setText(R.id.user_name, item.getUser().getUname());
				// Month-day and hour:minute with no year.
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
				helper.setText(R.id.user_time, format.format(item.getPtime()));
				// Only the positive vote count is shown in the row.
				helper.setText(R.id.user_count, "" + item.getVotePositive());

				helper.setOnClickListener(R.id.container, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(ActivityDiscoverCycle.this, ActivityReplyDetail.class);
						intent.putExtra(ARG_RECORD_ID, item.getId());
						startActivity(intent);
					}
				});
				
				// The long press opens a support/oppose menu with a report entry whose text
				// carries the reply id (id 42 fills the %d). Returning true consumes the press, so
				// the click listener above does not also open the reply detail.
				helper.setOnLongClickListener(R.id.container, new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						List<MenuDialog.MenuItem> menuItems = new ArrayList<MenuDialog.MenuItem>();
						menuItems.add(new MenuDialog.MenuItem("赞成", R.drawable.menu_support));
						menuItems.add(new MenuDialog.MenuItem("反对", R.drawable.menu_unsupport));
						
						MenuDialog popupMenu = new MenuDialog.Builder(context)
						.setTitle(R.string.please_choose)
						.setMenus(menuItems)
						.setShowReportMenu(true)
						.setReportContent(String.format("成功案例-回复-[id:%d]", item.getId()))
						.create();
						
						popupMenu.setOnMenuClickListener(new MenuDialog.OnMenuClickListener() {
							@Override
							public void onMenuClick(int position) {
								switch (position) {
								// Optimistic support vote: the request is posted with flag 1, then
								// the count is raised and redrawn at once. A count of 5 shows 6
								// immediately, and VoteResponseHandle takes it back to 5 if the
								// server's result is not positive.
								case 0: {
									CommonJsonHttpResponseHandler responseHandler = new CommonJsonHttpResponseHandler(context, TAG_VOTE_POSITIVE);
									responseHandler.setResponseListener(new VoteResponseHandle(item));
									RequestParams params = new RequestParams();
									params.put("replyId", item.getId());
									params.put("flag", 1);
									HttpUtil.post("/mb/phone/i/share/reply/vote", params, responseHandler);
									item.setVotePositive(item.getVotePositive() + 1);
									notifyDataSetChanged();
									break;
								}
								// Oppose vote posts flag -1 and raises voteNegative, which the row
								// does not display, so the list shows no visible change.
								case 1: {
									CommonJsonHttpResponseHandler responseHandler = new CommonJsonHttpResponseHandler(context, TAG_VOTE_NEGATIVE);
									responseHandler.setResponseListener(new VoteResponseHandle(item));
									RequestParams params = new RequestParams();
									params.put("replyId", item.getId());
									params.put("flag", -1);
									HttpUtil.post("/mb/phone/i/share/reply/vote", params, responseHandler);
									item.setVoteNegative(item.getVoteNegative() + 1);
									notifyDataSetChanged();
									break;
								}
								default:
									break;
								}
							}
						});
						
						popupMenu.show();
						return true;
					}
				});
			}
		};

	}

	/**
	 * Keeps the reply whose count was raised, so a failed response can undo the change on that
	 * same object.
	 */
	class VoteResponseHandle implements CommonJsonHttpResponseHandler.OnResponseListener {

		private ShareReply shareReply;

		public VoteResponseHandle(ShareReply record) {
			this.shareReply = record;
		}

		@Override
		public void onResponse(JSONObject responseBody, int tag)
				throws JSONException {
			switch (tag) {
			case TAG_VOTE_POSITIVE: {
				// optInt falls back to 0 when "result" is missing or not a number, so a reply
				// without it counts as a failure and triggers the rollback.
				int result = responseBody.optInt("result", 0);
				// roll back the optimistic vote count on failure
				if (result <= 0) {
					shareReply.setVotePositive(shareReply.getVotePositive() -1);
					mReplyAdapter.notifyDataSetChanged();
				}
				break;
			}
			}
		}

	}

	/**
	 * Precondition: mShareRecord must already hold the same record passed in, because user and
	 * medical data come from the parameter while time and content come from the field. Both
	 * callers assign the field just before calling.
	 */
	private void bindShareRecordData(ShareRecord shareRecord) {
		UserInfo user = shareRecord.getUser();
		mVipImg.setVisibility(View.GONE);
		if (user.getAuthentication() != null) {
			if (user.getAuthentication().getStatus() != null && user.getAuthentication().getStatus() == 1) {
				mVipImg.setVisibility(View.VISIBLE);
			}
		}
		
		if (TextUtils.isEmpty(user.getPortrait())) {
			if (user.getSex() == 1) {
				mAvatarImg.setImageResource(R.drawable.default_female_avatar);
			} else {
				mAvatarImg.setImageResource(R.drawable.default_male_avatar);
			}
		} else {
			ImageUtils.displayImage(user.getPortrait(), mAvatarImg);
		}
		mNameText.setText(user.getUname());
		// The time text and the post content use mShareRecord, so they match the parameter only
		// through the precondition above.
		mTimeText.setText(Utils.formatDateTimeM(mShareRecord.getRtime()));
		if (TextUtils.isEmpty(mShareRecord.getContent())) {
			mReplyContentText.setVisibility(View.GONE);
		} else {
			mReplyContentText.setVisibility(View.VISIBLE);
			mReplyContentText.setText(mShareRecord.getContent());
		}

		// Without a medical record the attachment row and the drawer keep whatever they showed
		// before.
		if (shareRecord.getMedical() != null) {
			bindMedicalData(shareRecord.getMedical());
		}
	}

	private void bindMedicalData(Medical medical) {
		// The attachment row is made visible only here, so it appears only for records that carry
		// medical data.
		mAttachmentView.setVisibility(View.VISIBLE);
		mAttachContent.setText(medical.getTitle());
		// A group with a non-empty name fills both the header label and the drawer header, loading
		// the avatar resized to 60x60 or a placeholder. Otherwise the header shows no_group text
		// and the drawer's group name and image are left untouched.
		if (medical.getOfficialGroup() != null && !TextUtils.isEmpty(medical.getOfficialGroup().getName())) {
			mGroupText.setText(medical.getOfficialGroup().getName());

			mMedicalGroupName.setText(medical.getOfficialGroup().getName());
			if (!TextUtils.isEmpty(medical.getOfficialGroup().getAvatar())) {
				Picasso.with(this)
						.load(medical.getOfficialGroup().getAvatar())
						.resize(60, 60).into(mMedicalGroupImg);
			} else {
				Picasso.with(this).load(R.drawable.group_placeholder)
						.into(mMedicalGroupImg);
			}
		} else {
			mGroupText.setText(R.string.no_group);
		}

		if (!TextUtils.isEmpty(medical.getTitle())) {
			dTitleText.setText(medical.getTitle());
			dTitleText.setVisibility(View.VISIBLE);
		} else {
			dTitleText.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(medical.getInfo())) {
			dInfoText.setText(medical.getInfo());
			dInfoText.setVisibility(View.VISIBLE);
		} else {
			dInfoText.setVisibility(View.GONE);
		}
		// Illness time is shown as month-day with no year.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd");
		if (medical.getIllTime() != null) {
			dTimeText.setText(format.format(medical.getIllTime()));
			dTimeText.setVisibility(View.VISIBLE);
		} else {
			dTimeText.setVisibility(View.GONE);
		}

		// A null course list keeps the rows already in the drawer.
		if (medical.getCourses() != null) {
			// A second bind (the detail reply) replaces the courses shown.
			dAdapter.clear();
			dAdapter.addAll(medical.getCourses());
		}

		// Same disabled-tag rendering as the course rows; removeAllViews stops a second bind from
		// duplicating the tags.
		if (medical.getTags() != null && medical.getTags().size() > 0) {
			mTagContainer.setVisibility(View.VISIBLE);
			mMedicalTagLayout.removeAllViews();
			for (Tag medicalTag : medical.getTags()) {
				CheckBox tagView = new CheckBox(this, null, R.attr.TagStyle);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				tagView.setLayoutParams(params);
				tagView.setText(medicalTag.getName());
				tagView.setClickable(false);
				tagView.setEnabled(false);
				mMedicalTagLayout.addView(tagView);
			}
		} else {
			mTagContainer.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		// Without extras nothing is requested and medicalId stays null.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			medicalId = b.getString(ARG_MEDICAL_ID);
			
			// The reply button opens the reply writer with type 1 and the current medical id.
			findViewById(R.id.reply_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 1);
					bundle.putString("id", medicalId);
					forward(ActivityWriteReply.class, bundle);
				}
			});
			
			// A serialized record is bound at once, so the header fills before the network detail
			// arrives and later replaces it.
			if (b.containsKey(ARG_SERI_DATA)) {
				mShareRecord = (ShareRecord) b.getSerializable(ARG_SERI_DATA);
				bindShareRecordData(mShareRecord);
			}
			
			long shareId = b.getLong(ARG_RECORD_ID, -1);

			// The share detail and collection status requests both use the medical id as "mid" and
			// are handled under separate tags in onDataBinding.
			RequestParams sharedRecordParams = new RequestParams();
			sharedRecordParams.put(ARG_MEDICAL_ID, medicalId);
			request("/mb/phone/share/detail", sharedRecordParams,
					TAG_SHARE_RECORD_DETAIL, null);

			RequestParams queryCollectStatus = new RequestParams();
			queryCollectStatus.put(ARG_MEDICAL_ID, medicalId);
			request("/mb/phone/i/share/collection/status", queryCollectStatus,
					TAG_GET_COLLECTION_STATUS, null);
		}
	}

	@Override
	protected void onDataBinding(JSONObject object, int tag)
			throws JSONException {
		// The base class handles every tag first, before this switch runs.
		super.onDataBinding(object, tag);
		switch (tag) {
			// reply list loaded (first page or more)
			case 1:
			case 2:
			// Shows the total record count rather than the number loaded, so 12 total replies
			// display "12" even when only the first page is in the list.
			mCommentsCount.setText(String.valueOf(pageInfo.getTotalRec()));
			break;
			case TAG_MEDICAL_DETAIL:
			mMedicalData = JsonHelper.getObject(
					object.getJSONObject("data"), Medical.class);
			bindMedicalData(mMedicalData);
			break;
			case TAG_GET_COLLECTION_STATUS: {
				// Only a positive result marks the record as collected; 0, negative or missing
				// leaves the box unchecked.
				int result = object.optInt("result", 0);
				if (result > 0) {
					mCollectionCheckBox.setChecked(true);
				} else {
					mCollectionCheckBox.setChecked(false);
				}
				break;
			}
			case TAG_POST_COLLECTION: {
				int result = object.optInt("result", 0);
				// The click has already flipped the box. A result of 0, or a missing one, flips it
				// back. Any other value keeps the new state and shows a toast chosen by that
				// state.
				if (result == 0) {
					mCollectionCheckBox.toggle();
				} else {
					if (mCollectionCheckBox.isChecked()) {
						MyToast.showShort(R.string.collect_success);
					} else {
						MyToast.showShort(R.string.cancel_success);
					}
				}
				break;
			}
			case TAG_SHARE_RECORD_DETAIL: {
				// The server copy replaces any record taken from the extras and rebinds the header
				// and drawer.
				mShareRecord = JsonHelper.getObject(object.getJSONObject("data"), ShareRecord.class);
				
				bindShareRecordData(mShareRecord);
				
				// The recommend listener is attached only here, after the detail has arrived, and
				// passes the current mShareRecord as a serializable extra.
				findViewById(R.id.recommend_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", mShareRecord);
						forward(ActivityRecommend.class, bundle);
					}
				});
				break;
			}
		}
	}

	@Override
	protected void initEvent() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// do back
				finish();
			}
		});

		mCollectionCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click already toggled the box, so with no record loaded it is toggled back
				// and nothing is sent.
				if (mShareRecord == null) {
					mCollectionCheckBox.toggle();
					return;
				}
				// isChecked is already the new state: checked sends flag 1 to collect, unchecked
				// sends -1. The id sent is the record's mid, not medicalId.
				boolean isChecked = mCollectionCheckBox.isChecked();
				RequestParams post = new RequestParams();
				post.put(ARG_MEDICAL_ID, mShareRecord.getMid());
				if (isChecked) {
					post.put("flag", 1);
				} else {
					post.put("flag", -1);
				}
				post("/mb/phone/i/share/collect", post, TAG_POST_COLLECTION,
						null);
			}
		});

		materialMenuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu button and the attachment row both toggle the same end-side drawer.
				if (drawerLayout.isDrawerOpen(Gravity.END)) {
					drawerLayout.closeDrawer(Gravity.END);
				} else {
					drawerLayout.openDrawer(Gravity.END);
				}
			}
		});

		mAttachmentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (drawerLayout.isDrawerOpen(Gravity.END)) {
					drawerLayout.closeDrawer(Gravity.END);
				} else {
					drawerLayout.openDrawer(Gravity.END);
				}
			}
		});

		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int arg0) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// slideOffset runs from 0 when closed to 1 when open, so the icon morphs from
				// burger to X with the drawer; at 0.5 it is halfway.
				materialMenuView
						.setTransformationOffset(
								MaterialMenuDrawable.AnimationState.BURGER_X,
								slideOffset);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}

			@Override
			public void onDrawerClosed(View drawerView) {
			}
		});

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A back key press closes an open end drawer and consumes the event. With the drawer
		// closed, or for any other key, the default handling runs.
		boolean result = false;
		// 处理返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& drawerLayout.isDrawerOpen(Gravity.END)) {// 如果显示，则隐藏

			drawerLayout.closeDrawer(Gravity.END);
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}

		return result;
	}

	@Override
	protected ListView getListView() {
		return listView;
	}

	@Override
	protected QuickAdapter<ShareReply> getAdapter() {
		return mReplyAdapter;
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
		return ShareReply.class;
	}

	@Override
	protected String getDataUrl() {
		return "/mb/phone/medical/reply/list";
	}

	@Override
	protected RequestParams getRequestParams() {
		// Reply pages are filtered by the same medical id used for the detail and collection
		// requests.
		RequestParams params = new RequestParams();
		params.put(ARG_MEDICAL_ID, medicalId);
		return params;
	}

	@Override
	protected String getDataField() {
		return "data";
	}

}
