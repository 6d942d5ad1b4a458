/*
 * Shows the signed-in user's sub-accounts in a grid. It starts from the list stored locally for
 * Global.getUid() and merges in the server list on pull-to-refresh. The list mSubAccounts is
 * handed to MemberAdapter, and every later add, update or removal on it is followed by a
 * notifyDataSetChanged call. Taps open ActivityMemberEdit, whose results come back as local
 * broadcasts handled by the listener set in initReceiver. Long presses lead to a confirmed delete
 * request whose reply is handled by MemResponseHandler. initData uses memberListView, which
 * initView assigns, so initView must run first.
 */
package com.cylafen.cdoctor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cylafen.cdoctor.adapter.MemberAdapter;
import com.cylafen.cdoctor.greenrobot.SubAccount;
import com.cylafen.cdoctor.receiver.MemberBroadcastReceiver;
import com.cylafen.common.DeviceUtil;
import com.cylafen.common.Global;
import com.cylafen.common.HttpUtil;
import com.cylafen.common.JsonHelper;
import com.cylafen.common.MyApplication;
import com.cylafen.widget.CustomAlert;
import com.cylafen.widget.appmsg.AppMsg;
import com.loopj.android.http.RequestParams;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMember extends BaseActivity {
    /**
     * Request tag for delete replies; it differs from TAG_GET_MEMBER so each reply can be routed
     * by its tag.
     */
    private static final int REQ_TAG_DEL_MEM = 201;

    public static final int TAG_GET_MEMBER = 200;

    CustomAlert delMemberAlert;

    GridView memberListView;
    MemberAdapter mAdapter;
    /**
     * Shared list behind the grid; the receiver, the popup listeners, the delete handler and
     * onDataBinding all change it in place.
     */
    List<SubAccount> mSubAccounts;

    AnimationAdapter mAnimAdapter;
    PtrFrameLayout ptrFrameLayout;

    AddMemberPopupWnd mPopupWnd;
    /**
     * Registered with the local broadcast manager in initView and unregistered in onDestroy; what
     * it does on each action is set in initReceiver.
     */
    MemberBroadcastReceiver receiver = new MemberBroadcastReceiver();

    LocalBroadcastManager mLocalBroadcastManager;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void initData() {
        // Starts from the sub-accounts stored locally for the current uid, so the grid has content
        // before any network refresh.
        mSubAccounts = MyApplication.getInstance().getSubAccountManager()
                .querySubAccountsByUid(Global.getUid());
        mAdapter = new MemberAdapter(this, mSubAccounts);

        // The animation adapter wraps MemberAdapter and is the one bound to the grid, which is why
        // most later changes notify mAnimAdapter.
        mAnimAdapter = new AlphaInAnimationAdapter(mAdapter);
        mAnimAdapter.setAbsListView(memberListView);
        memberListView.setAdapter(mAnimAdapter);

        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The trailing position opens the edit screen with no extras, which
                // ActivityMemberEdit treats as adding a member. Any other position passes the
                // tapped account under "account" so that screen edits it.
                if (position == mAdapter.getCount() - 1) {
                    forward(ActivityMemberEdit.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("account", mAdapter.getItem(position));
                    forward(ActivityMemberEdit.class, bundle);
                }

            }
        });
    }

    @Override
    protected void initEvent() {
        memberListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (position == mAdapter.getCount() - 1) {
                    return false; // 最后一项为添加按钮，不弹出菜单
                }

                // The account is captured as final, so the menu callback deletes the account that
                // was long-pressed even if the grid changes before the menu is used.
                final SubAccount subAccount = mAdapter.getItem(position);
                List<MenuDialog.MenuItem> menuItems = new ArrayList<MenuDialog.MenuItem>();
                menuItems.add(new MenuDialog.MenuItem("删除", R.drawable.menu_icon_del));

                MenuDialog popupMenu = new MenuDialog.Builder(
                        ActivityMember.this).setTitle(subAccount.getName())
                        .setMenus(menuItems).create();
                popupMenu
                        .setOnMenuClickListener(new MenuDialog.OnMenuClickListener() {

                            @Override
                            public void onMenuClick(int position) {
                                // Index 0 is the only entry added above, the delete item.
                                switch (position) {
                                case 0:
                                    delSubAccount(subAccount);// 删除
                                    break;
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

    private void initReceiver() {
        receiver.setOnReveiveListener(new MemberBroadcastReceiver.OnReveiveListener() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // An added account is appended only when it is non-null and not already present.
                // That check relies on SubAccount equality, so a repeated broadcast does not
                // duplicate a grid cell.
                if (action.equals(MemberBroadcastReceiver.ACTION_ADDMEMBER_SUCC)) { // 添加
                    SubAccount subAccount = (SubAccount) intent
                            .getSerializableExtra("account");
                    if (subAccount != null && !mSubAccounts.contains(subAccount)) {
                        mSubAccounts.add(subAccount);
                        mAnimAdapter.notifyDataSetChanged();
                    }
                } else if (action.equals(MemberBroadcastReceiver.ACTION_UPDATEMEMBER_SUCC)) {
                    SubAccount subAccount = (SubAccount) intent
                            .getSerializableExtra("account");
                    // Matches by id and copies the broadcast values onto the existing entry with
                    // set, so the list keeps its own object. If no id matches, nothing changes and
                    // no redraw happens.
                    for(SubAccount s: mSubAccounts) {
                        if(s.getId().equals(subAccount.getId())) {
                            s.set(subAccount);
                            mAnimAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(MemberBroadcastReceiver.ACTION_ADDMEMBER_SUCC);
        filter.addAction(MemberBroadcastReceiver.ACTION_DELMEMBER_SUCC);
        filter.addAction(MemberBroadcastReceiver.ACTION_UPDATEMEMBER_SUCC);
        // This registration is paired with unregisterReceiver in onDestroy.
        mLocalBroadcastManager.registerReceiver(receiver, filter);
        initReceiver();

        setContentView(R.layout.activity_member);

        // The popup reports additions and edits through two listeners. An addition is appended
        // unless it is already present, while an edit only redraws the grid without touching the
        // list.
        mPopupWnd = new AddMemberPopupWnd(this);
        mPopupWnd.setOnAddMemberCompleteListener(new AddMemberPopupWnd.OnAddMemberCompleteListener() {

            @Override
            public void onComplete(SubAccount subAccount) {
                if (!mSubAccounts.contains(subAccount)) {
                    mSubAccounts.add(subAccount);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        
        mPopupWnd.setOnEditMemberCompleteListener(new AddMemberPopupWnd.OnEditMemberCompleteListener() {
            
            @Override
            public void onComplete(SubAccount subAccount) {
                mAnimAdapter.notifyDataSetChanged();
            }
        });

        // Found after setContentView; initData depends on this field being set.
        memberListView = (GridView) findViewById(R.id.list);

        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame);
        // Horizontal drags are ignored by the pull-to-refresh frame, so they do not start a
        // refresh.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Offline, the message is shown and onNetNotReady ends the refresh at once, so the
                // header does not wait for a reply that was never requested.
                if (!DeviceUtil.isNetworkAvailable()) {
                    AppMsg appMsg = AppMsg.makeCommonMsg(ActivityMember.this,
                            R.string.net_not_ready);
                    appMsg.show();
                    onNetNotReady(-1);
                } else {
                    RequestParams params = new RequestParams();
                    // The reply for TAG_GET_MEMBER is handled in onDataBinding, which also ends
                    // the refresh.
                    request("/mb/phone/i/get_members", params, TAG_GET_MEMBER, null);
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                    View content, View header) {
                // A pull starts a refresh only when the library's default check finds the content
                // cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });
    }

    @Override
    protected void onNetNotReady(int tag) {
        // Ends the pull-to-refresh animation; onRefreshBegin calls it with -1 when there is no
        // network.
        ptrFrameLayout.refreshComplete();
    }
    
    private void delSubAccount(final SubAccount subAccount) {
        // Nothing is sent until the user confirms. The request carries the account id as "suid",
        // and its reply reaches MemResponseHandler under REQ_TAG_DEL_MEM.
        ConfirmDialog mConfirmDialog = new ConfirmDialog(this, "确认删除？", "删除后将无法恢复，确认删除吗？");
        mConfirmDialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
            
            @Override
            public void onClick(View v) {
                CommonJsonHttpResponseHandler responseHandler = new CommonJsonHttpResponseHandler(ActivityMember.this, REQ_TAG_DEL_MEM);
                responseHandler.setResponseListener(new MemResponseHandler(subAccount));
                RequestParams params = new RequestParams();
                params.put("suid", subAccount.getId());
                HttpUtil.post("/mb/phone/i/del_subaccount", params, responseHandler);
            }
        });
        mConfirmDialog.show();
    }

    class OnDelMemListener implements View.OnClickListener {
        SubAccount subAccount;

        OnDelMemListener(SubAccount subAccount) {
            this.subAccount = subAccount;
        }

        @Override
        public void onClick(View v) {
            delMemberAlert.dismiss();
            CommonJsonHttpResponseHandler responseHandler = new CommonJsonHttpResponseHandler(
                    ActivityMember.this, REQ_TAG_DEL_MEM);
            responseHandler.setResponseListener(new MemResponseHandler(
                    subAccount));
            RequestParams params = new RequestParams();
            params.put("suid", subAccount.getId());
            HttpUtil.post("/mb/phone/i/del_subaccount", params, responseHandler);
        }
    }

    /**
     * Holds the account a delete request was made for, so the reply removes that exact entry.
     */
    class MemResponseHandler implements CommonJsonHttpResponseHandler.OnResponseListener {
        SubAccount account;

        MemResponseHandler(SubAccount account) {
            this.account = account;
        }

        @Override
        public void onResponse(JSONObject responseBody, int tag)
                throws JSONException {
            switch (tag) {
            case REQ_TAG_DEL_MEM:
                int ret = responseBody.getInt("errCode");
                // Only errCode 10000 counts as success: the account leaves the list, the grid
                // redraws, and ACTION_DELMEMBER_SUCC is broadcast with the account for other
                // listeners. Any other code leaves the list unchanged and shows errMessage.
                if (ret == 10000) {
                    mSubAccounts.remove(account);
                    mAnimAdapter.notifyDataSetChanged();

                    Intent intent = new Intent(
                            MemberBroadcastReceiver.ACTION_DELMEMBER_SUCC);
                    intent.putExtra("account", account);
                    mLocalBroadcastManager.sendBroadcast(intent);
                } else {
                    String msg = responseBody.getString("errMessage");
                    AppMsg appMsg = AppMsg.makeCommonMsg(ActivityMember.this,
                            msg);
                    appMsg.show();
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onDataBinding(JSONObject response, int tag)
            throws JSONException {
        switch (tag) {
        case TAG_GET_MEMBER:
            // The fetched list is saved through the sub-account manager before merging, so the
            // local store gets the server copy.
            List<SubAccount> datas = JsonHelper.getList(
                    response.getJSONArray("datas"), SubAccount.class);
            MyApplication.getInstance().getSubAccountManager()
                    .addSubAccount(datas);
            boolean dataset_changed = false;
            // Only accounts not already in the grid are appended. For example, with A and B shown
            // and a reply of B and C, only C is added and the grid redraws once, while a reply
            // with nothing new skips the redraw.
            for (SubAccount data : datas) {
                if (!mSubAccounts.contains(data)) {
                    dataset_changed = true;
                    mSubAccounts.add(data);
                }
            }
            if (dataset_changed) {
                mAnimAdapter.notifyDataSetChanged();
            }
            // The refresh ends whether or not anything changed.
            ptrFrameLayout.refreshComplete();
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in initView.
        mLocalBroadcastManager.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the slide-right transition after every finish of this screen.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
