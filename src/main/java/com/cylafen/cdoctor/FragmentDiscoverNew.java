/*
 * Builds the discover screen: an ad carousel, a grid of official groups, and short lists of SOS
 * topics and hot shares, all inside a scroll view with pull-to-refresh. initView creates the views
 * and adapters, and initData starts the four feed requests together. Each request clears its own
 * completion flag. A success arrives in onDataBinding under the request's tag, a failure arrives
 * in that request's onFail, and both paths set the flag back and call requestComplete. The refresh
 * animation stops only when all four flags are true. The callbacks use ptrFrameLayout and the
 * adapters, so initView must have run before any response is handled.
 */
package com.cylafen.cdoctor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.adapter.QuickGroupAdapter;
import com.cylafen.cdoctor.greenrobot.Advertise;
import com.cylafen.cdoctor.greenrobot.MedicalAndHot;
import com.cylafen.cdoctor.greenrobot.OfficialGroup;
import com.cylafen.cdoctor.greenrobot.Topic;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.common.DeviceUtil;
import com.cylafen.common.IntentUtil;
import com.cylafen.common.JsonHelper;
import com.cylafen.common.NetResponseListener;
import com.cylafen.common.Utils;
import com.cylafen.widget.NoScrollGridView;
import com.cylafen.widget.NoScrollListView;
import com.cylafen.widget.appmsg.AppMsg;
import com.cylafen.widget.page_indicator.CirclePageIndicator;
import com.cylafen.widget.smoothprogressbar.SmoothProgressBar;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills in BaseFragment's hooks: initView, initData, initEvent and initTitleBar for setup, and
 * onDataBinding and onNetNotReady for network results.
 */
public class FragmentDiscoverNew extends BaseFragment {

    private PtrFrameLayout ptrFrameLayout;
    private CirclePageIndicator adsPageIndicator;
    private ViewPager mAdsPager;
    private NoScrollGridView mGroupGridView;
    private NoScrollListView mSosGridView;
    private NoScrollListView mHotShareGridView;

    /**
     * Backing list for AdsAdapter. It is refilled in place with clear and addAll, so the adapter
     * keeps reading the same list object.
     */
    private List<Advertise> mAdvertises = new ArrayList<>();
    /**
     * Created when the field is initialised, so it already exists when initView attaches it to the
     * pager.
     */
    private AdsAdapter mAdsAdapter = new AdsAdapter();
    /**
     * These three adapters stay null until initView creates them.
     */
    private QuickAdapter<OfficialGroup> mGroupAdapter;
    private QuickAdapter<Topic> mSosAdapter;
    private QuickAdapter<MedicalAndHot> mHotShareAdapter;

    /**
     * True means that feed is not waiting on the network. A requestX method sets its flag false,
     * and a success, a failure or onNetNotReady sets it true again.
     */
    private boolean mAdsReqComplete = true;
    private boolean mGroupReqComplete = true;
    private boolean mSosReqComplete = true;
    private boolean mHotShareReqComplete = true;
    private ScrollView mScrollView;

    /**
     * onDataBinding switches on these tags to tell the four responses apart, so the values only
     * need to be distinct.
     */
    private final int TAG_GET_ADS = 100;
    private final int TAG_GET_GROUPS = 101;
    private final int TAG_GET_SOS = 102;
    private final int TAG_GET_HOT_SHARE = 103;
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initData() {
        // Loads every feed when the fragment starts. Pull-to-refresh calls the same method.
        requestData();
    }

    @Override
    protected void initEvent() {
    }

    /**
     * Issues all four requests at once without waiting for any of them. Responses can come back in
     * any order, which is why completion is tracked per feed.
     */
    private void requestData(){
        requestAdsData();
        requestGroupData();
        requestSosData();
        requestHotShareData();
    }

    private void requestAdsData(){
        // The flag is cleared before sending. Otherwise a faster feed calling requestComplete
        // could end the refresh while this request is still pending.
        mAdsReqComplete = false;
        RequestParams adsParams = new RequestParams();
        // Only the first page of ads is requested.
        adsParams.put("page", 1);
        // Only the failure callback is overridden here. A successful response is handled in
        // onDataBinding under TAG_GET_ADS.
        request("/mb/phone/ads/list", adsParams, TAG_GET_ADS, null, new NetResponseListener() {
            @Override
            public void onFail(int code) {
                mAdsReqComplete = true;
                requestComplete();
            }
        });
    }

    private void requestGroupData(){
        // Cleared before sending for the same reason as in requestAdsData.
        mGroupReqComplete = false;
        RequestParams params = new RequestParams();
        params.put("page", 1);
        params.put("flag", 1);
        request("/mb/phone/group/list", params, TAG_GET_GROUPS, null, new NetResponseListener() {
            @Override
            public void onFail(int code) {
                // A failed feed still counts as finished, so one failure cannot leave the refresh
                // spinner running.
                mGroupReqComplete = true;
                requestComplete();
            }
        });
    }

    private void requestSosData(){
        mSosReqComplete = false;
        RequestParams params = new RequestParams();
        params.put("page",1);
        // Asks for the first page with a row size of 5, which keeps this section to a short
        // preview.
        params.put("rowsize", 5);
        request("/mb/phone/topic/list",params, TAG_GET_SOS, null, new NetResponseListener() {
            @Override
            public void onFail(int code) {
                mSosReqComplete = true;
                requestComplete();
            }
        });
    }

    private void requestHotShareData(){
        mHotShareReqComplete = false;
        RequestParams params = new RequestParams();
        params.put("page",1);
        // Uses the same first page and row size of 5 as the SOS preview.
        params.put("rowsize", 5);
        request("/mb/phone/medical/share/hotlist", params, TAG_GET_HOT_SHARE, null, new NetResponseListener() {
            @Override
            public void onFail(int code) {
                mHotShareReqComplete = true;
                requestComplete();
            }
        });
    }

    @Override
    protected View initView(Bundle savedInstanceState) {
        View view = getInflater().inflate(R.layout.fragment_discover_new,null);
        SmoothProgressBar smoothProgressBar = (SmoothProgressBar) view.findViewById(R.id.smoothprogressbar);
        // Hands the layout's progress bar to BaseFragment through setSmoothProgressBar.
        setSmoothProgressBar(smoothProgressBar);
        mScrollView = (ScrollView)view.findViewById(R.id.scroll_view);
        // The "more" link and the channel tile for each section open the same list screen: groups
        // here, then SOS, then shares.
        view.findViewById(R.id.more_groups).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forward(ActivityGroups.class);
            }
        });
        view.findViewById(R.id.channel_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forward(ActivityGroups.class);
            }
        });
        view.findViewById(R.id.channel_sos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forward(ActivitySosList.class);
            }
        });
        view.findViewById(R.id.more_sos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forward(ActivitySosList.class);
            }
        });
        view.findViewById(R.id.channel_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forward(ActivityShareList.class);
            }
        });
        view.findViewById(R.id.more_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forward(ActivityShareList.class);
            }
        });

        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_frame);
        // Ignores mostly horizontal drags, so swiping the ad pager does not start a
        // pull-to-refresh.
        ptrFrameLayout.disableWhenHorizontalMove(true);

        adsPageIndicator = (CirclePageIndicator)view.findViewById(R.id.ads_indicator);
        mAdsPager = (ViewPager)view.findViewById(R.id.ads_pager);
        mAdsPager.setAdapter(mAdsAdapter);
        // The pager's adapter is set first, so the indicator already has pages to count when it
        // attaches.
        adsPageIndicator.setViewPager(mAdsPager);

        mGroupGridView = (NoScrollGridView)view.findViewById(R.id.group_grid);
        mGroupAdapter = new QuickGroupAdapter(getActivity());
        mGroupGridView.setAdapter(mGroupAdapter);

        mSosGridView = (NoScrollListView)view.findViewById(R.id.sos_grid);
        // Binds one SOS topic row: author avatar, name and time, then title, optional body text,
        // an optional source group, and click handlers.
        mSosAdapter = new QuickAdapter<Topic>(getActivity(), R.layout.item_sos_home_discoverpage) {
            @Override
            protected void convert(BaseAdapterHelper helper, final Topic item) {
                UserInfo user = item.getUser();
                // When the portrait is empty, a sex value of 1 gets the female default avatar. Any
                // other value, including null, gets the male one; for example, sex null shows
                // default_male_avatar.
                if (TextUtils.isEmpty(user.getPortrait())){
                    // The null check comes before == 1 because comparing a null Integer to an int
                    // unboxes it and throws a NullPointerException.
                    if (item.getUser().getSex()!=null && item.getUser().getSex()==1){
                        helper.setImageResource(R.id.avatar, R.drawable.default_female_avatar);
                    }else {
                        helper.setImageResource(R.id.avatar, R.drawable.default_male_avatar);
                    }
                }else {
                    helper.setImageUrl(R.id.avatar, user.getPortrait());
                }
                helper.setText(R.id.name, user.getUname());

                helper.setText(R.id.time, Utils.formatDayTime(item.getPtime()));

                helper.setText(R.id.title, item.getTitle());

                // Visibility is set in both branches because a recycled row may still be hidden
                // from an earlier item with empty content.
                if (TextUtils.isEmpty(item.getContent())){
                    helper.setVisible(R.id.content, false);
                }else {
                    helper.setText(R.id.content, item.getContent());
                    helper.setVisible(R.id.content, true);
                }

                // The source row is hidden first and shown again only when the group has a
                // non-empty name, so a reused row never keeps a previous item's group.
                helper.setVisible(R.id.from_layout, false);
                if (item.getGroup()!=null && !TextUtils.isEmpty(item.getGroup().getName())){
                    helper.setText(R.id.from_text,item.getGroup().getName());
                    helper.setVisible(R.id.from_layout, true);
                    final ImageView bgImg = helper.getView(R.id.group_img);
                    if (TextUtils.isEmpty(item.getGroup().getAvatar())){
                        // Loading the placeholder through Picasso, rather than setting it
                        // directly, replaces any earlier Picasso request on this reused ImageView.
                        Picasso.with(context).load(R.drawable.group_placeholder).into(bgImg);
                    }else {
                        // The placeholder shows while the avatar loads and also stays if the load
                        // fails.
                        Picasso.with(context).load(item.getGroup().getAvatar()).placeholder(R.drawable.group_placeholder).error(R.drawable.group_placeholder).into(bgImg, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });;
                    }

                    // Tapping the group name opens ActivityGroupDetail with the group id and the
                    // serialized group object in the extras.
                    helper.setOnClickListener(R.id.from_text, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putLong("groupId",item.getGroupId());
                            bundle.putSerializable("group",item.getGroup());
                            Intent intent = new Intent(context, ActivityGroupDetail.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    });
                }

                // Tapping anywhere on the row opens ActivitySosDetail with the topic id and the
                // whole serialized topic.
                helper.setOnClickListener(R.id.container, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("topicId",item.getId());
                        bundle.putSerializable("topic",item);
                        forward(ActivitySosDetail.class, bundle);
                    }
                });
            }
        };
        mSosGridView.setAdapter(mSosAdapter);

        mHotShareGridView = (NoScrollListView)view.findViewById(R.id.hotshare_grid);
        // Binds a hot-share row in the same way as the SOS rows, but without time or body text.
        // Its group comes from getOfficialGroup.
        mHotShareAdapter = new QuickAdapter<MedicalAndHot>(getActivity(), R.layout.item_share_home_discoverpage) {
            @Override
            protected void convert(BaseAdapterHelper helper, final MedicalAndHot item) {
                UserInfo user = item.getUser();
                if (TextUtils.isEmpty(user.getPortrait())){
                    if (item.getUser().getSex()!=null && item.getUser().getSex()==1){
                        helper.setImageResource(R.id.avatar, R.drawable.default_female_avatar);
                    }else {
                        helper.setImageResource(R.id.avatar, R.drawable.default_male_avatar);
                    }
                }else {
                    helper.setImageUrl(R.id.avatar, user.getPortrait());
                }
                helper.setText(R.id.name, user.getUname());
                helper.setText(R.id.title, item.getTitle());
                helper.setVisible(R.id.from_layout, false);
                // The source row appears only when the official group exists and has a non-empty
                // name.
                if (item.getOfficialGroup()!=null && !TextUtils.isEmpty(item.getOfficialGroup().getName())){
                    helper.setText(R.id.from_text,item.getOfficialGroup().getName());
                    helper.setVisible(R.id.from_layout, true);
                    final ImageView bgImg = helper.getView(R.id.group_img);
                    if (TextUtils.isEmpty(item.getOfficialGroup().getAvatar())){
                        bgImg.setImageResource(R.drawable.group_placeholder);
                    }else {
                        Picasso.with(context).load(item.getOfficialGroup().getAvatar()).placeholder(R.drawable.group_placeholder).error(R.drawable.group_placeholder).into(bgImg, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });;
                    }

                    helper.setOnClickListener(R.id.from_text, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The group id is read from the share item, while the serialized group
                            // object comes from getOfficialGroup.
                            bundle.putLong("groupId",item.getGroupId());
                            bundle.putSerializable("group",item.getOfficialGroup());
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
                        // The share id is passed as a String under "mid", unlike the long topicId
                        // used for SOS rows.
                        bundle.putString("mid", item.getId());
                        forward(ActivityDiscoverCycle.class,bundle);
                    }
                });
            }
        };
        mHotShareGridView.setAdapter(mHotShareAdapter);



        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Without a network, no requests are sent. onNetNotReady is called directly so the
                // flags reset and the pull-to-refresh header closes straight away. It ignores the
                // -1 tag.
                if (!DeviceUtil.isNetworkAvailable()) {
                    AppMsg appMsg = AppMsg.makeCommonMsg(getActivity(), R.string.net_not_ready);
                    appMsg.show();
                    onNetNotReady(-1);
                } else {
                    requestData();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The default check allows a pull only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The search button opens ActivitySearchNew.
                intent.setClass(getActivity(), ActivitySearchNew.class);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    protected void initTitleBar() {

    }

    /**
     * Scrolls back to the top of the page. The null check covers calls made before initView has
     * found the scroll view.
     */
    public void gotoHead() {
        if (mScrollView!=null){
            mScrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    /**
     * Marks all four feeds as finished whatever the tag is, and ends the refresh directly instead
     * of going through requestComplete.
     */
    @Override
    protected void onNetNotReady(int tag) {
        mAdsReqComplete = true;
        mGroupReqComplete = true;
        mSosReqComplete = true;
        mHotShareReqComplete = true;
        ptrFrameLayout.refreshComplete();
    }

    /**
     * Called once each time a feed finishes. For example, if ads and groups succeed while SOS and
     * hot share are still pending, nothing happens. The last of the four to finish makes every
     * flag true and closes the refresh header.
     */
    private void requestComplete(){
        if (mAdsReqComplete
                &&mGroupReqComplete
                &&mSosReqComplete
                &&mHotShareReqComplete){
            ptrFrameLayout.refreshComplete();
        }
    }

    @Override
    protected void onDataBinding(JSONObject response, int tag) throws JSONException {
        // Each case sets its own flag, replaces its data with the parsed list, and then calls
        // requestComplete.
        switch (tag){
            case TAG_GET_ADS:{
                mAdsReqComplete = true;
                // The ads list is read from the "data" array.
                List<Advertise> ads = JsonHelper.getList(response.getJSONArray("data"), Advertise.class);
                // A null list keeps the previous ads on screen. An empty list clears them.
                if (ads!=null){
                    mAdvertises.clear();
                    mAdvertises.addAll(ads);
                    // Because getItemPosition returns POSITION_NONE, this makes the pager rebuild
                    // every page from the new list.
                    mAdsAdapter.notifyDataSetChanged();
                }
                requestComplete();
            }break;
            case TAG_GET_GROUPS:{
                mGroupReqComplete = true;
                List<OfficialGroup> groups = JsonHelper.getList(response.getJSONArray("data"), OfficialGroup.class);
                if (groups != null) {
                    // The grid's rows are replaced with the new groups rather than appended to.
                    mGroupAdapter.clear();
                    mGroupAdapter.addAll(groups);
                }
                requestComplete();
            }break;
            case TAG_GET_SOS:{
                mSosReqComplete = true;
                // SOS topics are read from the "records" array, unlike the other three feeds,
                // which use "data".
                List<Topic> datas = JsonHelper.getList(response.getJSONArray("records"), Topic.class);
                if (datas!=null){
                    mSosAdapter.clear();
                    mSosAdapter.addAll(datas);
                }
                requestComplete();
            }break;
            case TAG_GET_HOT_SHARE:{
                mHotShareReqComplete = true;
                // Hot shares are read from the "data" array and replace the list's rows.
                List<MedicalAndHot> datas = JsonHelper.getList(response.getJSONArray("data"), MedicalAndHot.class);
                if (datas!=null){
                    mHotShareAdapter.clear();
                    mHotShareAdapter.addAll(datas);
                }
                requestComplete();
            }break;
        }
    }

    /**
     * Pager over mAdvertises that shows one inflated item_ads view per ad. Each page's object is
     * the view itself.
     */
    private class AdsAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mAdvertises.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes ViewPager destroy and recreate all pages after
            // notifyDataSetChanged, so replaced ads are shown.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this position.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Works because instantiateItem returns the page view itself as its key object.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is inflated for every page and never reused.
            View view = getInflater().inflate(R.layout.item_ads,null);
            final Advertise advertise = mAdvertises.get(position);
            ImageView img = (ImageView)view.findViewById(R.id.img);
            Picasso.with(getActivity()).load(advertise.getImage()).into(img);
            ((ViewPager)container).addView(view, 0);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The ad's action string is parsed as an intent URI.
                        Intent intent = Intent.parseUri(advertise.getAction(), 0);
                        // Clearing the selector and the read and write URI grant flags means the
                        // parsed intent can neither redirect through a selector nor pass URI
                        // permissions.
                        intent.setSelector(null);
                        intent.setFlags(intent.getFlags()
                                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                        // The ad's params JSON, when present, is turned into a map and copied into
                        // the intent's extras.
                        if (!TextUtils.isEmpty(advertise.getParams())){
                            Map<String,Object> paramMap = JsonHelper.getMap(advertise.getParams());
                            IntentUtil.setExtra(intent, paramMap);
                        }
                        getActivity().startActivity(intent);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Shows the ad's title over the image.
            TextView titleText = (TextView)view.findViewById(R.id.ads_title);
            titleText.setText(advertise.getTitle());
            return view;
        }
    }
}
