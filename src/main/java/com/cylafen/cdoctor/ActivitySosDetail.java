/*
 * Shows one help-request topic with its paged replies, a right-hand drawer holding the attached
 * medical record, and actions to collect the topic, reply, vote on replies and suggest a group.
 * initView builds both list headers and both adapters. initData reads the topic id from the
 * intent, binds any topic passed along with it, then requests the topic detail and the collection
 * status. Responses come back through onDataBinding, keyed by the TAG constants, which fill the
 * header (bindTopicData) and the drawer (bindMedicalData). The base list activity pages replies
 * through the overridden getters, and mTopicId ties every request to the same topic.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.adapter.GridImgAdapter;
import com.cylafen.cdoctor.greenrobot.Medical;
import com.cylafen.cdoctor.greenrobot.MedicalCourse;
import com.cylafen.cdoctor.greenrobot.OfficialGroup;
import com.cylafen.cdoctor.greenrobot.Tag;
import com.cylafen.cdoctor.greenrobot.Topic;
import com.cylafen.cdoctor.greenrobot.TopicReply;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.common.HttpUtil;
import com.cylafen.common.ImageUtils;
import com.cylafen.common.JsonHelper;
import com.cylafen.common.StringUtil;
import com.cylafen.common.Utils;
import com.cylafen.widget.FlowLayout;
import com.cylafen.widget.MyToast;
import com.cylafen.widget.NoScrollGridView;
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

/**
 * Reply rows are loaded by the base list activity as TopicReply records; the header and drawer are
 * filled separately from the topic detail response.
 */
public class ActivitySosDetail extends BaseListActivity<TopicReply> {

    /**
     * Passed to startActivityForResult for the group picker and matched again in onActivityResult.
     */
    private static final int REQ_CODE_SEL_GROUP = 500;
    private View mEmptyMedicalView;
    DrawerLayout drawerLayout;
    private CheckBox mCollectionCheckBox;
    MaterialMenuView materialMenuView;
    PtrFrameLayout ptrFrameLayout;
    LoadMoreListViewContainer loadMoreListViewContainer;
    ListView listView;
    ListView drawListView;
    LinearLayout carelLayout;
    LinearLayout replyLayout;
    TextView dTitleText, dTimeText, dInfoText;
    TextView hNameText, hTimeText, hContent, hContentText;
    ImageView hUserImage;
    QuickAdapter<MedicalCourse> dAdapter;
    Topic mTopic;
    Medical mMedicalData;
    /**
     * Read from the intent and sent with every request made here (detail, collection status,
     * collect, reply list, reply); it stays 0 when the extra is absent.
     */
    private long mTopicId;
    /**
     * Each request carries one of these tags so onDataBinding can tell the responses apart; the
     * two vote tags are handled by VoteResponseHandle instead.
     */
    private final int TAG_POST_COLLECTION = 101;
    private final int TAG_GET_COLLECTION_STATUS = 102;
    private final int TAG_TOPIC_DETAIL = 103;
    private final int TAG_TOPIC_CLASSIFY = 104;
    private final int TAG_VOTE_POSITIVE = 400;
    private final int TAG_VOTE_NEGATIVE = 401;
    private QuickAdapter<TopicReply> mReplyAdapter;
    private TextView mCommentsCount, mGroupText, mAttachContent, mMedicalGroupName;
    private View mNoCommentsView, mGroupLayout, mAttachmentView;
    private NoScrollGridView mImgGridView;
    private View mTagContainer;
    private FlowLayout mMedicalTagLayout;
    private ImageView mVipImg, mMedicalGroupImg;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_sos_detail);
        mEmptyMedicalView = findViewById(R.id.empty_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mCollectionCheckBox = (CheckBox) findViewById(R.id.collect);
        materialMenuView = (MaterialMenuView) findViewById(R.id.material_menu_button);
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        listView = (ListView) findViewById(R.id.list);
        drawListView = (ListView) findViewById(R.id.right_drawer);
        carelLayout = (LinearLayout) findViewById(R.id.care_layout);
        replyLayout = (LinearLayout) findViewById(R.id.reply_layout);
        // Inflated without a parent and added to the top of the reply list; holds the author,
        // content, images, group, attachment link and comment count.
        View headerView = getLayoutInflater().inflate(R.layout.detail_header, null);
        mAttachmentView = headerView.findViewById(R.id.attachment_layout);
        mAttachContent = (TextView) headerView.findViewById(R.id.attachment_content);
        mImgGridView = (NoScrollGridView) headerView.findViewById(R.id.img_list);
        mGroupLayout = headerView.findViewById(R.id.group_layout);
        mGroupText = (TextView) headerView.findViewById(R.id.group_text);
        mCommentsCount = (TextView) headerView.findViewById(R.id.comment_count);
        mNoCommentsView = headerView.findViewById(R.id.no_comments);
        // The header's no-comments view is handed to the base list as its empty-data view.
        setEmptyDataView(mNoCommentsView);
        mVipImg = (ImageView) headerView.findViewById(R.id.vip_img);

        // Drawer header for the medical record's official group and tags; both headers are added
        // before drawListView.setAdapter below, because older ListView versions require headers to
        // precede the adapter.
        View drawHeaderView = getLayoutInflater().inflate(R.layout.medical_detail_header, null);
        mMedicalGroupName = (TextView) drawHeaderView.findViewById(R.id.group_name);
        mMedicalGroupImg = (ImageView) drawHeaderView.findViewById(R.id.group_img);
        mTagContainer = drawHeaderView.findViewById(R.id.tags_container);
        mMedicalTagLayout = (FlowLayout) drawHeaderView.findViewById(R.id.tags_layout);
        listView.addHeaderView(headerView);
        drawListView.addHeaderView(drawHeaderView);
        // These three views come from the activity layout, not from a header, and only
        // bindMedicalData fills them.
        dTitleText = (TextView) findViewById(R.id.title_text);
        dTimeText = (TextView) findViewById(R.id.illtime_text);
        dInfoText = (TextView) findViewById(R.id.info_text);
        hNameText = (TextView) headerView.findViewById(R.id.name_text);
        hTimeText = (TextView) headerView.findViewById(R.id.time_text);
        hContentText = (TextView) headerView.findViewById(R.id.event_title);
        hUserImage = (ImageView) headerView.findViewById(R.id.header_img);
        hContent = (TextView) headerView.findViewById(R.id.content);
        // One drawer row per medical course; each optional field hides its part of the row when
        // empty, so a reused row never keeps another course's values.
        dAdapter = new QuickAdapter<MedicalCourse>(this, R.layout.item_medical_drawer) {
            @Override
            protected void convert(BaseAdapterHelper helper, MedicalCourse item) {
                helper.setText(R.id.type_text, item.getCourseType().getName());
                if (item.getCtime() == null) {
                    helper.setVisible(R.id.time_text, false);
                } else {
                    helper.setVisible(R.id.time_text, true);
                    helper.setText(R.id.time_text, Utils.formatDate(item.getCtime()));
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
                // Office is null-checked first because the name is read through it.
                if (item.getOffice() == null || TextUtils.isEmpty(item.getOffice().getOfficeName())) {
                    helper.setVisible(R.id.office_layout, false);
                } else {
                    helper.setVisible(R.id.office_layout, true);
                    helper.setText(R.id.office_text, item.getOffice().getOfficeName());
                }
                if (TextUtils.isEmpty(item.getInfo())) {
                    helper.setVisible(R.id.info_text, false);
                } else {
                    helper.setVisible(R.id.info_text, true);
                    helper.setText(R.id.info_text, item.getInfo());
                }
                // Contents is a ';'-joined list of image paths, e.g. "a.jpg;b.jpg" gives two grid
                // cells; String.split drops trailing empty parts, so "a.jpg;" gives one. The
                // local-image list passed is always empty here.
                if (!TextUtils.isEmpty(item.getContents())) {
                    helper.setVisible(R.id.img_list, true);
                    String[] imgs = item.getContents().split(";");
                    String[] localImgs = new String[]{};
                    GridImgAdapter mImgsAdapter = new GridImgAdapter(ActivitySosDetail.this, Arrays.asList(imgs), Arrays.asList(localImgs));
                    GridView gridView = helper.getView(R.id.img_list);
                    gridView.setAdapter(mImgsAdapter);
                } else {
                    helper.setVisible(R.id.img_list, false);
                }
                // Cleared first because a row view may be reused, and the previous course's tags
                // would otherwise remain.
                FlowLayout tagsLayout = helper.getView(R.id.tags_layout);
                tagsLayout.removeAllViews();
                if (item.getTags() != null && item.getTags().size() > 0) {
                    for (Tag tag : item.getTags()) {
                        // Tags are shown as disabled, unclickable CheckBoxes styled by TagStyle,
                        // so they display but cannot be toggled.
                        CheckBox tagView = new CheckBox(ActivitySosDetail.this, null, R.attr.TagStyle);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
        // Reply rows; getAdapter hands this adapter to the base list.
        mReplyAdapter = new QuickAdapter<TopicReply>(this, R.layout.item_reply) {
            @Override
            protected void convert(BaseAdapterHelper helper, final TopicReply item) {
                UserInfo user = item.getUser();
                // Without a portrait, sex 1 picks the female default avatar and any other value
                // picks the male one.
                if (TextUtils.isEmpty(user.getPortrait())) {
                    if (user.getSex() == 1) {
                        helper.setImageResource(R.id.user_img, R.drawable.default_female_avatar);
                    } else {
                        helper.setImageResource(R.id.user_img, R.drawable.default_male_avatar);
                    }
                } else {
                    helper.setImageUrl(R.id.user_img, user.getPortrait());
                }

                // Hidden first so reused rows reset, then shown only when the authentication
                // status is exactly 1; the null checks keep a null status from being unboxed.
                helper.setVisible(R.id.vip_img, false);
                if (user.getAuthentication() != null && user.getAuthentication().getStatus() != null && user.getAuthentication().getStatus() == 1) {
                    helper.setVisible(R.id.vip_img, true);
                }
                helper.setText(R.id.user_name, user.getUname());
                // Reply content may contain HTML, so it is converted to plain text before display.
                helper.setText(R.id.user_content, StringUtil.Html2Text(item.getContent()));
                // For example, a reply posted on March 5 at 14:07 shows "03-05 14:07".
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
                helper.setText(R.id.user_time, dateFormat.format(item.getPtime()));
                // Only the positive vote count is shown in the row.
                helper.setText(R.id.user_count, item.getVotePositive() + "");
                // 列表项的点击
                helper.setOnClickListener(R.id.container, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the reply's own detail screen, keyed by its id.
                        Intent intent = new Intent(ActivitySosDetail.this, ActivitySosReplyDetail.class);
                        intent.putExtra("replyId", item.getId());
                        startActivity(intent);
                    }
                });

                // 列表项的长按
                helper.setOnLongClickListener(R.id.container, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Menu index 0 is support and 1 is oppose, matching the switch cases
                        // below; the report text embeds the reply id.
                        List<MenuDialog.MenuItem> menuItems = new ArrayList<>();
                        menuItems.add(new MenuDialog.MenuItem("赞成", R.drawable.menu_support));
                        menuItems.add(new MenuDialog.MenuItem("反对", R.drawable.menu_unsupport));
                        MenuDialog popupMenu = new MenuDialog.Builder(context)
                                .setTitle(R.string.please_choose)
                                .setMenus(menuItems)
                                .setShowReportMenu(true)
                                .setReportContent(String.format("求助-回复-[id:%d]", item.getId()))
                                .create();
                        popupMenu.setOnMenuClickListener(new MenuDialog.OnMenuClickListener() {
                            @Override
                            public void onMenuClick(int position) {
                                switch (position) {
                                    case 0:
                                        // The support vote is applied locally before the server
                                        // answers; VoteResponseHandle subtracts it again when the
                                        // result is not positive, e.g. 5 shows 6 at once and drops
                                        // back to 5 on result 0.
                                        CommonJsonHttpResponseHandler responseHandler = new CommonJsonHttpResponseHandler(context, TAG_VOTE_POSITIVE);
                                        responseHandler.setResponseListener(new VoteResponseHandle(item));
                                        RequestParams params = new RequestParams();
                                        params.put("replyId", item.getId());
                                        params.put("flag", 1);
                                        HttpUtil.post("/mb/phone/i/topic/reply/vote", params, responseHandler);
                                        item.setVotePositive(item.getVotePositive() + 1);
                                        notifyDataSetChanged();
                                        break;
                                    case 1:
                                        // The oppose vote raises the negative count locally;
                                        // VoteResponseHandle has no case for TAG_VOTE_NEGATIVE, so
                                        // this count is never rolled back, and the row does not
                                        // display it.
                                        CommonJsonHttpResponseHandler responseHandler1 = new CommonJsonHttpResponseHandler(context, TAG_VOTE_NEGATIVE);
                                        responseHandler1.setResponseListener(new VoteResponseHandle(item));
                                        RequestParams params1 = new RequestParams();
                                        params1.put("replyId", item.getId());
                                        params1.put("flag", -1);
                                        HttpUtil.post("/mb/phone/i/topic/reply/vote", params1, responseHandler1);
                                        // 返回值不关注
                                        item.setVoteNegative(item.getVoteNegative() + 1);
                                        notifyDataSetChanged();
                                        break;
                                }
                            }
                        });
                        popupMenu.show();
                        // Returning true consumes the long press, so the row's click listener does
                        // not also fire.
                        return true;
                    }
                });
            }
        };
    }

    /**
     * Author fields come from the parameter, while title, time and content come from mTopic; both
     * callers pass mTopic, so they refer to the same object.
     */
    private void bindTopicData(final Topic topic) {
        UserInfo user = topic.getUser();
        if (TextUtils.isEmpty(user.getPortrait())) {
            if (user.getSex() == 1) {
                hUserImage.setImageResource(R.drawable.default_female_avatar);
            } else {
                hUserImage.setImageResource(R.drawable.default_male_avatar);
            }
        } else {
            ImageUtils.displayImage(user.getPortrait(), hUserImage);
        }
        // Same badge rule as the reply rows: visible only when authentication status equals 1.
        mVipImg.setVisibility(View.GONE);
        if (user.getAuthentication() != null && user.getAuthentication().getStatus() != null && user.getAuthentication().getStatus() == 1) {
            mVipImg.setVisibility(View.VISIBLE);
        }
        hNameText.setText(user.getUname());
        hContentText.setText(mTopic.getTitle());
        // Date only, e.g. a March 5 topic shows "03-05".
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
        hTimeText.setText(dateFormat.format(mTopic.getPtime()));
        if (!TextUtils.isEmpty(mTopic.getContent())) {
            hContent.setVisibility(View.VISIBLE);
            hContent.setText(mTopic.getContent());
        }
        // A missing group or a blank name shows the no_group text.
        if (topic.getGroup() == null || TextUtils.isEmpty(topic.getGroup().getName())) {
            mGroupText.setText(R.string.no_group);
        } else {
            mGroupText.setText(topic.getGroup().getName());
        }
        // Opens the group picker, preselecting the current group only when it has an id; the
        // chosen group returns to onActivityResult under REQ_CODE_SEL_GROUP. Each bind replaces
        // the listener with one tied to the new topic.
        mGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivitySosDetail.this, ActivitySelGroup.class);
                if (topic.getGroup() != null && topic.getGroup().getId() != null) {
                    intent.putExtra("data", topic.getGroup());
                }
                startActivityForResult(intent, REQ_CODE_SEL_GROUP);
            }
        });
        // Topic images use the same ';'-separated form as the drawer rows; the grid is shown only
        // when there are images.
        if (!TextUtils.isEmpty(topic.getImgs())) {
            String[] imgs = topic.getImgs().split(";");
            String[] localImgs = new String[]{};
            GridImgAdapter adapter = new GridImgAdapter(this, Arrays.asList(imgs), Arrays.asList(localImgs));
            mImgGridView.setAdapter(adapter);
            mImgGridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null record or an empty id shows the empty view, hides the header's attachment link and
     * returns before any other drawer view is touched.
     */
    private void bindMedicalData(Medical medical) {
        if (medical == null || TextUtils.isEmpty(medical.getId())) {
            mEmptyMedicalView.setVisibility(View.VISIBLE);
            mAttachmentView.setVisibility(View.GONE);
            return;
        } else {
            mAttachmentView.setVisibility(View.VISIBLE);
            mEmptyMedicalView.setVisibility(View.GONE);
        }
        // Group name and avatar are set only when the official group has a name; the avatar is
        // loaded at 60x60, or the placeholder is used when it has no URL.
        if (medical.getOfficialGroup() != null && !TextUtils.isEmpty(medical.getOfficialGroup().getName())) {
            mMedicalGroupName.setText(medical.getOfficialGroup().getName());
            if (!TextUtils.isEmpty(medical.getOfficialGroup().getAvatar())) {
                Picasso.with(this).load(medical.getOfficialGroup().getAvatar()).resize(60, 60).into(mMedicalGroupImg);
            } else {
                Picasso.with(this).load(R.drawable.group_placeholder).into(mMedicalGroupImg);
            }
        }
        // The medical title also serves as the text of the attachment link in the topic header.
        mAttachContent.setText(medical.getTitle());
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
        // Illness time is shown as month-day, and the view is hidden when there is no time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
        if (medical.getIllTime() != null) {
            dTimeText.setText(dateFormat.format(medical.getIllTime()));
            dTimeText.setVisibility(View.VISIBLE);
        } else {
            dTimeText.setVisibility(View.GONE);
        }
        // Tag chips are appended to mMedicalTagLayout, and the container is hidden when the record
        // has no tags.
        if (medical.getTags() != null && medical.getTags().size() > 0) {
            mTagContainer.setVisibility(View.VISIBLE);
            for (Tag medicalTag : medical.getTags()) {
                CheckBox tagView = new CheckBox(this, null, R.attr.TagStyle);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tagView.setLayoutParams(params);
                tagView.setText(medicalTag.getName());
                tagView.setClickable(false);
                tagView.setEnabled(false);
                mMedicalTagLayout.addView(tagView);
            }
        } else {
            mTagContainer.setVisibility(View.GONE);
        }

        // Courses are appended to the drawer adapter, one row each.
        if (medical.getCourses() != null) {
            dAdapter.addAll(medical.getCourses());
        }
    }

    @Override
    protected void initData() {
        // 从intent中获取数据
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mTopicId = bundle.getLong("topicId");
            if (bundle.containsKey("topic")) {
                mTopic = (Topic) bundle.getSerializable("topic");
                bindTopicData(mTopic);
            }
            // 获取topic detail
            RequestParams mparams = new RequestParams();
            mparams.put("id", mTopicId);
            // The detail response is handled under TAG_TOPIC_DETAIL, which rebinds the header and
            // the medical drawer.
            request("/mb/phone/topic/detail", mparams, TAG_TOPIC_DETAIL, null);

            RequestParams queryCollectStatus = new RequestParams();
            queryCollectStatus.put("topicId", mTopicId);
            // The status answer sets the collect checkbox under TAG_GET_COLLECTION_STATUS.
            request("/mb/phone/i/topic/collection/status", queryCollectStatus, TAG_GET_COLLECTION_STATUS, null);
        }
    }

    @Override
    protected void onDataBinding(JSONObject response, int tag) throws JSONException {
        super.onDataBinding(response, tag);
        switch (tag) {
            case TAG_POST_COLLECTION:
                // The checkbox has already flipped locally when this arrives; result 0 (also the
                // default when the field is missing) means failure, so it is toggled back;
                // otherwise the toast matches the new state.
                int result = response.optInt("result", 0);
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
            case TAG_GET_COLLECTION_STATUS:
                // Any positive result counts as collected; zero or a missing field unchecks the
                // box.
                result = response.optInt("result", 0);
                if (result > 0) {
                    mCollectionCheckBox.setChecked(true);
                } else {
                    mCollectionCheckBox.setChecked(false);
                }
                break;
            case TAG_TOPIC_DETAIL:
                // The server copy replaces mTopic, so later reclassification uses the fresh id and
                // author.
                mTopic = JsonHelper.getObject(response.getJSONObject("data"), Topic.class);
                bindTopicData(mTopic);
                // A missing or malformed "medical" object is ignored; finally still binds, so on
                // the first load mMedicalData is null and the drawer shows its empty view, while a
                // later failed parse rebinds the previous record.
                try {
                    mMedicalData = JsonHelper.getObject(response.getJSONObject("medical"), Medical.class);
                } catch (Exception ex) {
                }  finally {
                    bindMedicalData(mMedicalData);
                }
                break;
            // This class never sends tags 1 or 2; for those responses the comment count is set
            // from the base pageInfo total record count.
            case 1:
            case 2:
                mCommentsCount.setText(pageInfo.getTotalRec() + "");
                break;
        }
    }

    @Override
    protected void initEvent() {
        // Opens the reply composer with type 2 and the topic id as tid.
        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putLong("tid", mTopicId);
                forward(ActivityWriteReply.class, bundle);
            }
        });
        mCollectionCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click has already flipped the box, so checked is the new state: true sends
                // flag 1 to collect and false sends -1 to uncollect, and a failed response flips
                // it back in onDataBinding.
                boolean checked = mCollectionCheckBox.isChecked();
                //此处的checked状态已经发生了变化
                RequestParams params = new RequestParams();
                params.put("topicId", mTopicId);
                if (checked) {
                    params.put("flag", 1);
                } else {
                    params.put("flag", -1);
                }
                post("/mb/phone/i/topic/collect", params, TAG_POST_COLLECTION, null);
            }
        });
        // The menu button toggles the end-side drawer, and the attachment link below does the
        // same.
        materialMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawer(GravityCompat.END);
                } else {
                    drawerLayout.openDrawer(GravityCompat.END);
                }
            }
        });

        mAttachmentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawer(GravityCompat.END);
                } else {
                    drawerLayout.openDrawer(GravityCompat.END);
                }
            }
        });
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // slideOffset runs from 0 to 1 as the drawer opens, morphing the burger icon into
                // an X in step with the drawer.
                materialMenuView.setTransformationOffset(
                        MaterialMenuDrawable.AnimationState.BURGER_X,
                        slideOffset
                );
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    @Override
    protected void initTitleBar() {
        // The back button finishes the activity, which also runs the exit transition below.
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // The base exit transition is applied right after finishing.
        super.finish();
        defaultFinishTransition();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        // Back first closes an open drawer and consumes the key; only with the drawer closed does
        // it reach the default handling, which can leave the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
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
    protected QuickAdapter<TopicReply> getAdapter() {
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
        return TopicReply.class;
    }

    @Override
    protected String getDataUrl() {
        // Replies for the current topic, selected by tid=mTopicId in getRequestParams, are read
        // from the "records" field.
        return "/mb/phone/topic/reply/list";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("tid", mTopicId);
        return params;
    }

    @Override
    protected String getDataField() {
        return "records";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The picker returns the chosen OfficialGroup in "data" and the user is asked to confirm
        // the suggestion; mTopic is set here because the group row's listener only exists after
        // bindTopicData.
        switch (requestCode) {
            case REQ_CODE_SEL_GROUP:
                if (resultCode == RESULT_OK) {
                    final OfficialGroup selGroup = (OfficialGroup) intent.getSerializableExtra("data");
                    // The prompt is HTML with the author's name and the chosen group name in
                    // different colours.
                    String content = String.format("建议用户<font color='#2f7ee1'>%s</font>将该求助归类为<font color='#ff0000'>%s</font>?", mTopic.getUser().getUname(), selGroup.getName());
                    ConfirmDialog confirmDialog = new ConfirmDialog(this, "提示", content);
                    confirmDialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 向服务器提交请求
                            RequestParams params = new RequestParams();
                            // On confirm, the classify request is posted and the group label
                            // updated at once, without waiting for the TAG_TOPIC_CLASSIFY
                            // response.
                            params.put("topicId", mTopic.getId());
                            params.put("groupId", selGroup.getId());
                            post("/mb/phone/i/topic/classify", params, TAG_TOPIC_CLASSIFY, null);
                            mGroupText.setText(selGroup.getName());
                        }
                    });
                    confirmDialog.show();
                }
                break;
        }
    }

    /**
     * Keeps the reply a vote was cast on, so the response can undo that reply's optimistic count
     * change.
     */
    class VoteResponseHandle implements CommonJsonHttpResponseHandler.OnResponseListener {
        private TopicReply topicReply;
        public VoteResponseHandle(TopicReply record) {
            topicReply = record;
        }

        @Override
        public void onResponse(JSONObject responseBody, int tag) throws JSONException {
            switch (tag) {
                case TAG_VOTE_POSITIVE:
                    // optInt returns 0 when "result" is missing, so a missing field also undoes
                    // the local increment.
                    int result = responseBody.optInt("result", 0);
                    if (result <= 0) {
                        // 恢复之前的结果
                        topicReply.setVotePositive(topicReply.getVotePositive() - 1);
                        mReplyAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
}
