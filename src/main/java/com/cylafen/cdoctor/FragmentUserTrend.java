/*
 * Shows a pull-to-refresh, load-more list that mixes three kinds of feed items from one endpoint:
 * team topics, help topics and share records. A pull-down, or the delayed automatic refresh,
 * requests page 1 under TAG_REFRESH. Reaching the list end requests the next page under
 * TAG_LOAD_MORE. onDataBinding uses that tag to decide whether to clear the list before
 * handleResponse appends the parsed page, merges the three paging blocks into the shared pageInfo
 * and sorts each batch newest first. TrendAdapter draws team topics with one layout and the other
 * two kinds with a shared event layout, using holders cached in view tags.
 */
package com.cylafen.cdoctor;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylafen.cdoctor.adapter.GridImgAdapter;
import com.cylafen.cdoctor.domain.PageInfo;
import com.cylafen.cdoctor.greenrobot.ShareRecord;
import com.cylafen.cdoctor.greenrobot.Team;
import com.cylafen.cdoctor.greenrobot.TeamTopic;
import com.cylafen.cdoctor.greenrobot.Topic;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.common.DeviceUtil;
import com.cylafen.common.JsonHelper;
import com.cylafen.common.NetResponseListener;
import com.cylafen.common.Utils;
import com.cylafen.widget.NoScrollGridView;
import com.cylafen.widget.appmsg.AppMsg;
import com.cylafen.widget.smoothprogressbar.SmoothProgressBar;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentUserTrend extends BaseFragment {
    /**
     * Relative endpoint passed to request for both refresh and load-more; the page parameter is
     * the only thing that differs between the two requests.
     */
    private final String API_URL = "/mb/phone/i/news";
    private ListView listView;
    private PtrFrameLayout ptrFrameLayout;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private TrendAdapter mAdapter;
    /**
     * Paging state shared by both gesture handlers and handleResponse: refresh resets the index to
     * 1, each response overwrites all three values with merged values from its paging blocks, and
     * load-more reads nextPage from it.
     */
    PageInfo pageInfo = new PageInfo();
    @Override
    public void onClick(View v) {

    }

    /**
     * Tags handed to request and matched in onDataBinding; the refresh tag empties the list before
     * appending, the load-more tag only appends.
     */
    private final int TAG_REFRESH = 1;
    private final int TAG_LOAD_MORE = 2;

    private void initPullRefreshComponent() {

        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // When the network check fails, a message is shown and onNetNotReady ends both the
                // refresh header and the load-more footer, and no request is sent.
                if (!DeviceUtil.isNetworkAvailable()) {
                    AppMsg appMsg = AppMsg.makeCommonMsg(getActivity(), R.string.net_not_ready);
                    appMsg.show();
                    onNetNotReady(-1);
                } else {
                    // The index is reset before sending so the list starts over; the response then
                    // replaces it with the merged value computed in handleResponse.
                    pageInfo.setPageIndex(1);
                    RequestParams params = new RequestParams();
                    params.put("page", 1);
                    request(API_URL, params, TAG_REFRESH, null, new NetResponseListener() {
                        @Override
                        public void onFail(int statusCode) {
                            // On failure only the header is closed; the rows already shown stay,
                            // since mTrendDatas is cleared only in the successful TAG_REFRESH
                            // branch.
                            ptrFrameLayout.refreshComplete();
                        }
                    });
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // With an empty adapter the list may have no child at all, which allows the pull,
                // or a first child whose top must be exactly 0; with items, a list scrolled down
                // by even one pixel makes the gesture scroll instead of refresh.
                boolean isCanrefresh=true;
                if (mAdapter.getCount() == 0) {
                    if (listView.getChildAt(0) == null || listView.getChildAt(0).getTop() == 0) {
                        isCanrefresh= true;
                    } else {
                        isCanrefresh= false;
                    }
                } else {
                    // 仅当列表滚动到最顶部时允许下拉刷新
                    if (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0) {
                        isCanrefresh= true;
                    } else {
                        isCanrefresh= false;
                    }

                }
                return isCanrefresh;
            }
        });
    }

    @Override
    protected void onNetNotReady(int tag) {
        // Both handlers call this with -1, so whichever gesture was running, the refresh header is
        // closed and the footer is put into its error state with code 500 and a not-ready message.
        ptrFrameLayout.refreshComplete();
        loadMoreListViewContainer.loadMoreError(500, "网络未就绪");
    }


    private void initLoadMoreComponent() {


        loadMoreListViewContainer.useDefaultFooter();

        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (!DeviceUtil.isNetworkAvailable()) {
                    AppMsg appMsg = AppMsg.makeCommonMsg(getActivity(), R.string.net_not_ready);
                    appMsg.show();
                    onNetNotReady(-1);
                } else {
                    RequestParams params = new RequestParams();
                    // Requests the largest nextPage from the three paging blocks of the last
                    // response; e.g. blocks reporting nextPage 2, 2 and 1 make this request page
                    // 2.
                    params.put("page", pageInfo.getNextPage());
                    request(API_URL, params, TAG_LOAD_MORE, null, new NetResponseListener() {
                        @Override
                        public void onFail(int statusCode) {
                            // Finishing with hasMore true keeps the footer active, so the user can
                            // trigger load-more again after a failed request.
                            loadMoreListViewContainer.loadMoreFinish(false, true);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The adapter is attached before the handlers are installed because checkCanDoRefresh
        // reads mAdapter.getCount() on the first pull.
        mAdapter = new TrendAdapter();
        listView.setAdapter(mAdapter);

        initPullRefreshComponent();
        initLoadMoreComponent();
        // The first load goes through a Handler on the current thread's looper and runs 500 ms
        // after initData, not inline.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        }, 500);
    }

    public void startRefresh() {
        // With no network this does nothing, so the list stays empty until the user pulls;
        // otherwise autoRefresh starts the same onRefreshBegin path as a manual pull.
        if (DeviceUtil.isNetworkAvailable()) {
            ptrFrameLayout.autoRefresh();
        }
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected View initView(Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params from a container are applied at
        // inflation time.
        View view = getInflater().inflate(R.layout.fragment_my_teams_new, null);

        SmoothProgressBar smoothProgressBar= (SmoothProgressBar) view.findViewById(R.id.smoothprogressbar);
        // The progress bar is handed to the base fragment; the list, refresh frame and load-more
        // container are kept in fields that every later step uses.
        setSmoothProgressBar(smoothProgressBar);
        listView = (ListView) view.findViewById(R.id.list);

        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_frame);
        ptrFrameLayout.disableWhenHorizontalMove(true);

        loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);

        return view;
    }
    /**
     * Holds TeamTopic, Topic and ShareRecord objects in display order; the adapter reads it
     * directly and picks each row's layout from the object's runtime type.
     */
    private List<Object> mTrendDatas = new ArrayList<>();
    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void onDataBinding(JSONObject response, int tag) throws JSONException {
        switch (tag) {
            case TAG_REFRESH:// 下拉刷新
                // The list is emptied before parsing so the refreshed page replaces the rows
                // instead of extending them.
                mTrendDatas.clear();
                handleResponse(response);
                mAdapter.notifyDataSetChanged();
                // Only the refresh branch closes the header; load-more leaves it alone.
                ptrFrameLayout.refreshComplete();
                // hasMore is true only when totalPage exceeds pageIndex; e.g. totalPage 3 with
                // pageIndex 1 keeps loading enabled, while 3 with 3 ends it.
                loadMoreListViewContainer.loadMoreFinish(false, pageInfo.getTotalPage() <= pageInfo.getPageIndex() ? false : true);
                break;
            case TAG_LOAD_MORE:// 加载更多
                handleResponse(response);
                mAdapter.notifyDataSetChanged();
                loadMoreListViewContainer.loadMoreFinish(false, pageInfo.getTotalPage() <= pageInfo.getPageIndex() ? false : true);
                break;
        }
    }

    /**
     * Parses one page holding three independent lists, each with its own paging block. Any missing
     * key makes getJSONObject, getString or getJSONArray throw JSONException, which leaves this
     * method before anything is appended.
     */
    private void handleResponse(JSONObject response) throws JSONException {

        // 合并三类数据的分页信息，取最大值
        PageInfo ttPage = JsonHelper.getObject(response.getJSONObject("ttPage"), PageInfo.class);
        PageInfo tPage = JsonHelper.getObject(response.getJSONObject("tPage"), PageInfo.class);
        PageInfo srPage = JsonHelper.getObject(response.getJSONObject("srPage"), PageInfo.class);
        // e.g. blocks with nextPage 2, 3 and 1 give 3, and totalPage 2, 5 and 4 give 5, so
        // load-more continues while any one list still reports pages.
        pageInfo.setNextPage(Math.max(Math.max(ttPage.getNextPage(), tPage.getNextPage()), srPage.getNextPage()));
        pageInfo.setPageIndex(Math.max(Math.max(ttPage.getPageIndex(), tPage.getPageIndex()), srPage.getPageIndex()));
        pageInfo.setTotalPage(Math.max(Math.max(ttPage.getTotalPage(), tPage.getTotalPage()), srPage.getTotalPage()));


        List<TeamTopic> teamTopics = null;
        // An empty string under the key leaves the list null, and it is then skipped when the
        // batch is built; any other value is read as an array.
        if (!TextUtils.isEmpty(response.getString("teamTopics"))) {
            teamTopics = JsonHelper.getList(response.getJSONArray("teamTopics"), TeamTopic.class);
        }

        List<Topic> topics = null;
        if (!TextUtils.isEmpty(response.getString("topics"))) {
            topics = JsonHelper.getList(response.getJSONArray("topics"), Topic.class);
        }
        List<ShareRecord> shareRecords = null;
        if (!TextUtils.isEmpty(response.getString("shares"))) {
            shareRecords = JsonHelper.getList(response.getJSONArray("shares"), ShareRecord.class);
        }

        // The batch holds only this page's items, so the sort below orders within the page; rows
        // already in mTrendDatas are not re-sorted.
        List<Object> data = new ArrayList<>();
        if (teamTopics != null) {
            data.addAll(teamTopics);
        }
        if (topics != null) {
            data.addAll(topics);
        }
        if (shareRecords != null) {
            data.addAll(shareRecords);
        }
        // 按时间倒序排列
        Collections.sort(data, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                // Each side's timestamp comes from its own type's field: createTime for team
                // topics, ptime for topics and rtime for share records.
                Date lDate = null;
                if (lhs instanceof TeamTopic) {
                    lDate = ((TeamTopic) lhs).getCreateTime();
                } else if (lhs instanceof Topic) {
                    lDate = ((Topic) lhs).getPtime();
                } else if (lhs instanceof ShareRecord) {
                    lDate = ((ShareRecord) lhs).getRtime();
                }
                Date rDate = null;
                if (rhs instanceof TeamTopic) {
                    rDate = ((TeamTopic) rhs).getCreateTime();
                } else if (rhs instanceof Topic) {
                    rDate = ((Topic) rhs).getPtime();
                } else if (rhs instanceof ShareRecord) {
                    rDate = ((ShareRecord) rhs).getRtime();
                }
                // Comparing right against left reverses natural order: if lhs is later than rhs
                // the result is negative, so lhs is placed first.
                return rDate.compareTo(lDate);
            }
        });

        // Appended after the existing rows, so on load-more the new batch follows the earlier
        // pages.
        mTrendDatas.addAll(data);

    }

    /**
     * Maps mTrendDatas to rows of two recyclable view types: team topics use item_team_topic, the
     * other kinds share item_event, and each data type has its own bind method.
     */
    class TrendAdapter extends BaseAdapter {

        private final int TYPE_TEAM_TOPIC = 0;
        private final int TYPE_EVENT = 1;

        @Override
        public int getCount() {
            return mTrendDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mTrendDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so an item's id changes when the list is cleared or
            // reordered.
            return position;
        }

        /**
         * The Topic, ShareRecord and fallback branches inflate the same layout, so only TeamTopic
         * gets a distinct view.
         */
        private View createViewByData(Object data) {
            if (data instanceof TeamTopic) {
                return getInflater().inflate(R.layout.item_team_topic, null);
            } else if (data instanceof Topic) {
                return getInflater().inflate(R.layout.item_event, null); // 求助
            } else if (data instanceof ShareRecord) {
                return getInflater().inflate(R.layout.item_event, null); // 分享
            }
            return getInflater().inflate(R.layout.item_event, null);
        }

        @Override
        public int getItemViewType(int position) {
            // Starts at 1, the TYPE_EVENT value, so any object not matched below is treated as an
            // event row.
            int viewType = 1;
            Object data = getItem(position);
            if (data instanceof TeamTopic) {
                viewType = TYPE_TEAM_TOPIC;
            } else if (data instanceof Topic) {
                viewType = TYPE_EVENT; // 求助
            } else if (data instanceof ShareRecord) {
                viewType = TYPE_EVENT;// 分享
            }
            return viewType;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType returns (0 and 1), so the
            // list only passes back a convertView built for the same type and the holder cast in
            // getView holds.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Object data = getItem(position);
            TeamTopicHolder teamTopicHolder;
            EventHolder eventHolder;
            switch (getItemViewType(position)) {
                case TYPE_TEAM_TOPIC:
                    // A new row is inflated and its children looked up once; the holder is stored
                    // as the view's tag so later reuse skips findViewById.
                    if (convertView == null) {
                        convertView = createViewByData(data);
                        teamTopicHolder = new TeamTopicHolder();
                        teamTopicHolder.tvName = (TextView) convertView.findViewById(R.id.user_name);
                        teamTopicHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
                        teamTopicHolder.tvContent = (TextView) convertView.findViewById(R.id.content);
                        teamTopicHolder.tvTime = (TextView) convertView.findViewById(R.id.time);
                        teamTopicHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.user_avatar);
                        teamTopicHolder.ivTopic = (NoScrollGridView) convertView.findViewById(R.id.group_grid);
                        teamTopicHolder.container = convertView.findViewById(R.id.container);

                        teamTopicHolder.ivFromAvatar = (ImageView) convertView.findViewById(R.id.from_img);
                        teamTopicHolder.tvFromText = (TextView) convertView.findViewById(R.id.from_text);
                        teamTopicHolder.vFrom = convertView.findViewById(R.id.from_layout);
                        convertView.setTag(teamTopicHolder);
                    } else {
                        teamTopicHolder = (TeamTopicHolder) convertView.getTag();
                    }
                    // The cast holds because only a TeamTopic gets TYPE_TEAM_TOPIC.
                    bindTeamTopicData(teamTopicHolder, (TeamTopic) data);
                    break;
                case TYPE_EVENT:
                    if (convertView == null) {
                        convertView = createViewByData(data);
                        eventHolder = new EventHolder();
                        eventHolder.tvName = (TextView) convertView.findViewById(R.id.name);
                        eventHolder.container = convertView.findViewById(R.id.container);
                        eventHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.avatar_img);
                        eventHolder.ivEventType = (ImageView) convertView.findViewById(R.id.event_type_img);
                        eventHolder.ivGroup = (ImageView) convertView.findViewById(R.id.group_img);
                        eventHolder.ivVip = (ImageView) convertView.findViewById(R.id.vip_img);
                        eventHolder.tvContent = (TextView) convertView.findViewById(R.id.content);
                        eventHolder.tvEvent = (TextView) convertView.findViewById(R.id.event_text);
                        eventHolder.tvEventTime = (TextView) convertView.findViewById(R.id.event_time);
                        eventHolder.tvFrom = (TextView) convertView.findViewById(R.id.from_text);
                        eventHolder.tvShareContent = (TextView) convertView.findViewById(R.id.share_content);
                        eventHolder.vFrom = convertView.findViewById(R.id.from_layout);
                        convertView.setTag(eventHolder);
                    } else {
                        eventHolder = (EventHolder) convertView.getTag();
                    }
                    // An event row that is neither a Topic nor a ShareRecord is returned without
                    // binding.
                    if (data instanceof Topic) {
                        bindTopicData(eventHolder, (Topic) data);
                    } else if (data instanceof ShareRecord) {
                        bindShareRecordData(eventHolder, (ShareRecord) data);
                    }
                    break;
                default:
                    break;
            }
            return convertView;
        }

        /**
         * Every view and click listener is set on each bind because a recycled row still carries
         * the previous item's text, images and listeners.
         */
        private void bindTeamTopicData(TeamTopicHolder holder, final TeamTopic data) {
            holder.tvName.setText(data.getUser().getUname());
            holder.tvTitle.setText(data.getTitle());
            holder.tvContent.setText(data.getContent());
            holder.tvTime.setText(Utils.formatMMddHHmmDateTime(data.getCreateTime()));
            if (TextUtils.isEmpty(data.getUser().getPortrait())) {
                Picasso.with(getActivity()).load(R.drawable.default_male_avatar).into(holder.ivAvatar);
            } else {
                Picasso.with(getActivity()).load(data.getUser().getPortrait()).placeholder(
                        R.drawable.default_male_avatar).error(
                        R.drawable.default_male_avatar).into(holder.ivAvatar);
            }
            final Team team = data.getTeam();
            if (team != null) {
                holder.vFrom.setVisibility(View.VISIBLE);
                holder.tvFromText.setText(team.getName());
                if (!TextUtils.isEmpty(team.getAvatar())) {
                    Picasso.with(getActivity()).load(team.getAvatar()).placeholder(
                            R.drawable.team_placeholder).error(
                            R.drawable.team_placeholder).into(holder.ivFromAvatar);
                } else {
                    Picasso.with(getActivity()).load(R.drawable.team_placeholder).into(holder.ivFromAvatar);
                }
            } else {
                // Without a team the source strip is hidden and its image and text are reset, so a
                // reused row shows nothing from its earlier item.
                holder.vFrom.setVisibility(View.GONE);
                Picasso.with(getActivity()).load(R.drawable.team_placeholder).into(holder.ivFromAvatar);
                holder.tvFromText.setText("");
            }
            // The listener checks team again because it is installed in both branches, including
            // the one where the team is null.
            holder.vFrom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (team != null) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("teamId", team.getId());
                        bundle.putSerializable("team", team);
                        forward(ActivityTeamDetail.class, bundle);
                    }
                }
            });
            if (TextUtils.isEmpty(data.getImgs())) {
                holder.ivTopic.setVisibility(View.GONE);
            } else {

                // The image field is a semicolon-separated list; e.g. "a.jpg;b.jpg" gives two grid
                // cells, and the local list passed beside it is always empty.
                String[] imgs = data.getImgs().split(";");
                String[] localImgs = new String[0];
                GridImgAdapter adapter = new GridImgAdapter(getActivity(), Arrays.asList(imgs),
                        Arrays.asList(localImgs));
                holder.ivTopic.setAdapter(adapter);
                holder.ivTopic.setVisibility(View.VISIBLE);
            }
            holder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The detail screen receives both the id and the serialized object, under
                    // separate keys.
                    bundle.putLong("teamTopicId", data.getId());
                    bundle.putSerializable("teamTopic", data);
                    forward(ActivityTeamTopicDetail.class, bundle);
                }

            });

        }

        private void bindTopicData(EventHolder holder, final Topic item) {
            UserInfo user = item.getUser();
            // With no portrait the avatar falls back by sex: 1 gives the female image, while null
            // or any other value gives the male one.
            if (TextUtils.isEmpty(user.getPortrait())) {
                if (item.getUser().getSex() != null && item.getUser().getSex() == 1) {
                    holder.ivAvatar.setImageResource(R.drawable.default_female_avatar);
                } else {
                    holder.ivAvatar.setImageResource(R.drawable.default_male_avatar);
                }
            } else {
                Picasso.with(getActivity()).load(user.getPortrait()).into(holder.ivAvatar);
            }
            // Badge and source strip are hidden first and shown only when their test passes
            // (authentication status 1, a group with a non-empty name), so recycled rows don't
            // keep an earlier item's badge or group.
            holder.ivVip.setVisibility(View.GONE);
            if (user.getAuthentication() != null && user.getAuthentication().getStatus() != null
                    && user.getAuthentication().getStatus() == 1) {
                holder.ivVip.setVisibility(View.VISIBLE);
            }
            holder.vFrom.setVisibility(View.GONE);
            if (item.getGroup() != null && !TextUtils.isEmpty(item.getGroup().getName())) { // 显示来自于那个群组
                holder.vFrom.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(item.getGroup().getAvatar())) {
                    holder.ivGroup.setImageResource(R.drawable.group_placeholder);
                } else {
                    // 加载头像
                    Picasso.with(getActivity()).load(item.getGroup().getAvatar()).placeholder(
                            R.drawable.group_placeholder).error(
                            R.drawable.group_placeholder).into(holder.ivGroup);
                }
                holder.tvFrom.setText(item.getGroup().getName());
                holder.tvFrom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("groupId", item.getGroup().getId());
                        bundle.putSerializable("group", item.getGroup());
                        forward(ActivityGroupDetail.class, bundle);
                    }
                });
            }
            holder.tvShareContent.setText(item.getTitle());
            holder.tvName.setText(user.getUname());
            holder.tvEventTime.setText(Utils.formatDayTime(item.getPtime()));
            // Topic rows always get this fixed action label, while share rows take theirs from
            // string resources by type.
            holder.tvEvent.setText("发布了一个求助");
            if (TextUtils.isEmpty(item.getContent())) {
                holder.tvContent.setVisibility(View.GONE);
            } else {
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.tvContent.setText(item.getContent());
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("topicId", item.getId());
                    bundle.putSerializable("topic", item);
                    forward(ActivitySosDetail.class, bundle);
                }
            });
            // Every Topic row uses the SOS icon; share rows choose their icon by type below.
            holder.ivEventType.setImageResource(R.drawable.event_sos);
        }

        private void bindShareRecordData(EventHolder holder, final ShareRecord data) {
            holder.tvName.setText(data.getUser().getUname());

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only type 0 also passes the record itself under "data"; mid is passed for
                    // every type.
                    Bundle bundle = new Bundle();
                    //分享资讯
                    if (data.getType() == 0) {
                        bundle.putSerializable("data", data);
                    }
                    bundle.putString("mid", data.getMid());
                    forward(ActivityDiscoverCycle.class, bundle);
                }
            });
            UserInfo user = data.getUser();
            if (TextUtils.isEmpty(user.getPortrait())) {
                if (user.getSex() != null && user.getSex() == 1) {
                    holder.ivAvatar.setImageResource(R.drawable.default_female_avatar);
                } else {
                    holder.ivAvatar.setImageResource(R.drawable.default_male_avatar);
                }
            } else {
                Picasso.with(getActivity()).load(user.getPortrait()).into(holder.ivAvatar);
            }
            holder.ivVip.setVisibility(View.GONE);
            if (user.getAuthentication() != null && user.getAuthentication().getStatus() != null
                    && user.getAuthentication().getStatus() == 1) {
                holder.ivVip.setVisibility(View.VISIBLE);
            }
            holder.vFrom.setVisibility(View.GONE);
            if (data.getGroup() != null && !TextUtils.isEmpty(data.getGroup().getName())) { // 显示来自于那个群组
                holder.vFrom.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(data.getGroup().getAvatar())) {
                    holder.ivGroup.setImageResource(R.drawable.group_placeholder);
                } else {
                    // 加载头像
                    Picasso.with(getActivity()).load(data.getGroup().getAvatar()).placeholder(
                            R.drawable.group_placeholder).error(
                            R.drawable.group_placeholder).into(holder.ivGroup);
                }
                holder.tvFrom.setText(data.getGroup().getName());
                holder.tvFrom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("groupId", data.getGroup().getId());
                        bundle.putSerializable("group", data.getGroup());
                        forward(ActivityGroupDetail.class, bundle);
                    }
                });
            }
            String eventString;
            // Types 0 and 1 choose the action label and icon; no other type sets them on this
            // bind.
            if (data.getType() == 0) {
                eventString = getActivity().getResources().getString(R.string.share_a_medical);
                holder.tvEvent.setText(eventString);
                holder.ivEventType.setImageResource(R.drawable.more_icon_link);
            } else if (data.getType() == 1) {
                eventString = getActivity().getResources().getString(R.string.recommend_a_medical);
                holder.tvEvent.setText(eventString);
                holder.ivEventType.setImageResource(R.drawable.event_recommend);
            }

            if (TextUtils.isEmpty(data.getContent())) {
                holder.tvContent.setVisibility(View.GONE);
            } else {
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.tvContent.setText(data.getContent());
            }

            // The title comes from the record's medical object, and the time uses rtime, the same
            // field the sort in handleResponse reads.
            holder.tvShareContent.setText(data.getMedical().getTitle());
            holder.tvEventTime.setText(Utils.formatDayTime(data.getRtime()));


        }

    }

    /**
     * Caches the child views of item_event; Topic and ShareRecord rows share it and their bind
     * methods fill the same fields.
     */
    private class EventHolder {
        View container; // 行事件，扩大点击热区
        ImageView ivAvatar;
        ImageView ivVip;
        TextView tvName;
        TextView tvEventTime;
        View vFrom;
        ImageView ivGroup;// 来源于那个群组
        TextView tvFrom;
        ImageView ivEventType; // 事件类型：如推荐、转发等
        TextView tvEvent; // 事件

        TextView tvContent; // 文章内容

        TextView tvShareContent;// 转发资讯的原标题
    }

    /**
     * Caches the child views of item_team_topic for TYPE_TEAM_TOPIC rows and is kept as the row
     * view's tag.
     */
    class TeamTopicHolder {
        View container;
        ImageView ivAvatar;
        TextView tvName;
        TextView tvTitle;
        TextView tvContent;
        TextView tvTime;
        NoScrollGridView ivTopic;

        ImageView ivFromAvatar;
        TextView tvFromText;
        View vFrom;
    }


}
