/*
 * Shows the message history from one sender as a pull-to-refresh, load-more list, filling the
 * hooks that BaseListActivity asks for: views, row adapter, endpoint path, request parameters and
 * result field. The sender's id and name come from the launching intent in initView. The id is
 * used for the request parameter and for the title-bar jump to that sender's group page, and the
 * name is used for the title. Each row shows an optional title, image, HTML body and "read more"
 * marker, and tapping it opens the row's action as an intent.
 */
package com.cylafen.cdoctor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.greenrobot.UserMessage;
import com.cylafen.common.IntentUtil;
import com.cylafen.common.JsonHelper;
import com.cylafen.common.Utils;
import com.cylafen.widget.TitleView;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.net.URISyntaxException;
import java.util.Map;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class ActivityUserMessageDetail extends BaseListActivity<UserMessage> {
    private PtrFrameLayout ptrFrameLayout;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private ListView mListView;
    /**
     * Stays 0 when the launching intent has no "fromUid" extra, and that 0 is then sent as the
     * request parameter.
     */
    private Long fromUid = 0L;
    private String fromUsername = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_base_list);
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        mListView = (ListView) findViewById(R.id.list);
        // Always-scroll transcript mode moves the list to its last row whenever the adapter's data
        // changes, as in a chat view.
        mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        ptrFrameLayout.setKeepHeaderWhenRefresh(false);
        fromUid = getIntent().getLongExtra("fromUid", 0);
        // May set null when the extra is missing, which replaces the "" default; TextUtils.isEmpty
        // in initTitleBar treats null and "" alike.
        fromUsername = getIntent().getStringExtra("fromUsername");
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title is only correct if initView has already read fromUsername, so initView must
        // run before this method.
        if (TextUtils.isEmpty(fromUsername)) {
            setTitle("消息");
        } else {
            setTitle(fromUsername);
        }
        setRightButtonClick("主页", new TitleView.OnRightButtonClickListener() {
            @Override
            public void onClick(View btnRight) {
                Bundle bundle = new Bundle();
                // The sender's uid is passed under the key "groupId", so the group detail screen
                // is opened with the sender's id.
                bundle.putLong("groupId", fromUid);
                forward(ActivityGroupDetail.class, bundle);
            }
        });
    }

    @Override
    protected ListView getListView() {
        return mListView;
    }

    @Override
    protected QuickAdapter<UserMessage> getAdapter() {
        return new QuickAdapter<UserMessage>(this, R.layout.item_message_detail) {
            @Override
            protected void convert(BaseAdapterHelper helper, final UserMessage item) {

                // Each optional part is hidden when its field is null or empty, because a recycled
                // row may still show the previous item's content.
                if (!TextUtils.isEmpty(item.getTitle())) {
                    helper.setText(R.id.title, item.getTitle());
                    helper.setVisible(R.id.title, true);
                } else {
                    helper.setVisible(R.id.title, false);
                }
                helper.setText(R.id.day, Utils.formatDayTime(item.getCreateTime()));
                helper.setText(R.id.time, Utils.formatMMddHHmmDateTime(item.getCreateTime()));

                if (TextUtils.isEmpty(item.getImgUrl())) {
                    helper.setVisible(R.id.image, false);
                } else {
                    ImageView img = helper.getView(R.id.image);
                    helper.setVisible(R.id.image, true);

                    // Resizing to 600x400 and then center-cropping fills that box and trims the
                    // overflowing edges, so every image has the same size.
                    Picasso.with(ActivityUserMessageDetail.this)
                            .load(item.getImgUrl())
                            .resize(600, 400)
                            .centerCrop()
                            .into(img);
                }
                if (TextUtils.isEmpty(item.getContent())) {
                    helper.setVisible(R.id.content, false);
                } else {
                    helper.setVisible(R.id.content, true);
                    HtmlTextView htmlTextView = helper.getView(R.id.content);
                    htmlTextView.setHtmlFromString(item.getContent(), false);
                }

                // The marker only signals that a tap will navigate; the tap itself is handled on
                // the whole container below.
                if (TextUtils.isEmpty(item.getAction())) {
                    helper.setVisible(R.id.read_more, false);
                } else {
                    helper.setVisible(R.id.read_more, true);
                }

                helper.setOnClickListener(R.id.container, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action must be an intent URI string; a row with no action does
                        // nothing when tapped.
                        if (!TextUtils.isEmpty(item.getAction())) {
                            Intent intent;
                            try {
                                intent = Intent.parseUri(item.getAction(), 0);
                                // The params JSON is turned into a map and its entries become
                                // intent extras, so the target screen receives them like normal
                                // extras.
                                if (!TextUtils.isEmpty(item.getParams())) {
                                    Map<String, Object> bundleData = JsonHelper.getMap(item.getParams());
                                    IntentUtil.setExtra(intent, bundleData);
                                }
                                startActivity(intent);
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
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
        return UserMessage.class;
    }

    @Override
    protected String getDataUrl() {
        return "/mb/phone/i/message_by_uid/list";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // Filters the list to messages from this sender; the value is whatever initView read, 0
        // when absent.
        params.put("fromUid", fromUid);
        return params;
    }

    @Override
    protected String getDataField() {
        return "data";
    }
}
