/*
 * Records are read from the database into two maps keyed by member id (suid): flag 0 goes into
 * mDatas and any other flag into mLocalDatas. The adapter holds these same map objects, so
 * loadRecords clears and refills them in place and then notifies. Choosing a member, either the
 * first one at start or one picked from MemberMenuWindow, sets the adapter's current account and
 * the label. The local broadcast receiver, the SyncEvent handler and onResume all call
 * loadRecords.
 */
package com.cylafen.cdoctor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.cylafen.cdoctor.adapter.MedicalAdapter;
import com.cylafen.cdoctor.event.SyncEvent;
import com.cylafen.cdoctor.greenrobot.Medical;
import com.cylafen.cdoctor.greenrobot.SubAccount;
import com.cylafen.cdoctor.receiver.MedicalBroadcastReceiver;
import com.cylafen.common.Global;
import com.cylafen.common.MyApplication;
import com.cylafen.widget.MemberMenuWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 首页：当前成员的病历（本地未同步的在前），按月分组。
 * It registers the MedicalBroadcastReceiver that saves the records ActivityPost and
 * ActivityMedicalDetail broadcast, and reloads the list on every save, sync and resume.
 */
public class FragmentHome extends BaseFragment {
	StickyListHeadersListView mListView;
	TextView mCurrentMemText;
	View mSelMemLayout;
	MedicalAdapter mAdapter;
	MemberMenuWindow mMemberMenuWindow;
	List<SubAccount> mMembers;
	/**
	 * Records with flag 0, keyed by member id.
	 */
	Map<Long, ArrayList<Medical>> mDatas = new HashMap<Long, ArrayList<Medical>>();
	/**
	 * Records with any flag other than 0, keyed by member id.
	 */
	Map<Long, ArrayList<Medical>> mLocalDatas = new HashMap<Long, ArrayList<Medical>>();
	MedicalBroadcastReceiver mMedicalReceiver = new MedicalBroadcastReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMedicalReceiver.setOnReveiveListener(new MedicalBroadcastReceiver.OnReveiveListener() {
			@Override
			public void onReceive(Context context, Intent inIntent) {
				loadRecords();
			}
		});
		IntentFilter filter = new IntentFilter(MedicalBroadcastReceiver.ACTION_ADD_LOCALMEDICAL);
		filter.addAction(MedicalBroadcastReceiver.ACTION_COURSE_MODIFY);
		// Registered in onCreate and unregistered in onDestroy, so broadcasts reach the fragment
		// for its whole life, including while its view is not shown.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMedicalReceiver, filter);
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMedicalReceiver);
		super.onDestroy();
	}

	@Override
	protected View initView(Bundle savedInstanceState) {
		View v = getInflater().inflate(R.layout.fragment_home, null);
		mListView = (StickyListHeadersListView) v.findViewById(R.id.medical_list);
		mListView.setEmptyView(v.findViewById(R.id.empty_view));
		mSelMemLayout = v.findViewById(R.id.sel_current_mem_layout);
		mCurrentMemText = (TextView) v.findViewById(R.id.current_mem_text);
		return v;
	}

	@Override
	protected void initTitleBar() {
		setTitle(R.string.tab_home);
	}

	@Override
	protected void initData() {
		mMembers = MyApplication.getInstance().getSubAccountManager().querySubAccountsByUid(Global.getUid());
		// Passes the map objects themselves, which is why loadRecords must clear them rather than
		// replace them.
		mAdapter = new MedicalAdapter(getActivity(), mDatas, mLocalDatas, null);
		// With no members, no account is set and the label keeps its layout text.
		if (mMembers.size() > 0) {
			selectMember(mMembers.get(0));
		}
		mListView.setAdapter(mAdapter);
		// The menu gets the same member list as the fragment.
		mMemberMenuWindow = new MemberMenuWindow(getActivity(), mMembers);
	}

	@Override
	protected void initEvent() {
		mSelMemLayout.setOnClickListener(this);
		mMemberMenuWindow.setOnMemberItemClickListener(new MemberMenuWindow.OnMemberItemClickListener() {
			@Override
			public void onItemClick(SubAccount member) {
				selectMember(member);
				// The adapter now shows another member's records, so the list has to be redrawn.
				mAdapter.notifyDataSetChanged();
				mMemberMenuWindow.dismissAnim();
			}
		});
		mMemberMenuWindow.setOnEditBtnClickListener(new MemberMenuWindow.OnEditBtnClickListener() {
			@Override
			public void onClick() {
				// Closes at once, without the slide-out animation, because the screen is being
				// left.
				mMemberMenuWindow.dismiss();
				forward(ActivityMember.class);
			}
		});
	}

	private void selectMember(SubAccount member) {
		mAdapter.setCurrentAccount(member.getId());
		mCurrentMemText.setText(member.getName());
	}

	/** Reads this user's records from the database into the per-member maps of the adapter. */
	private void loadRecords() {
		mDatas.clear();
		mLocalDatas.clear();
		for (Medical medical : Medical.getAll(Global.getUid())) {
			// For example, a record with flag 1 and suid 5 goes into mLocalDatas under key 5.
			Map<Long, ArrayList<Medical>> map = medical.getFlag() == 0 ? mDatas : mLocalDatas;
			// A member's list is created when that member's first record is met, so members with
			// no records have no key at all.
			if (!map.containsKey(medical.getSuid())) {
				map.put(medical.getSuid(), new ArrayList<Medical>());
			}
			map.get(medical.getSuid()).add(medical);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		loadRecords();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sel_current_mem_layout) {
			mMemberMenuWindow.show(mSelMemLayout);
		}
	}

	public void gotoHead() {
		// Scrolls the list back to the first row.
		mListView.setSelection(0);
	}

	@Override
	protected boolean isNeedRegistEvent() {
		return true;
	}

	/**
	 * EventBus delivers this on the main thread, so the adapter can be touched directly.
	 */
	public void onEventMainThread(SyncEvent event) {
		loadRecords();
	}
}
