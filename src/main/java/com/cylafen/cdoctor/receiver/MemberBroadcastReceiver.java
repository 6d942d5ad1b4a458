/*
 * Mirrors sub-account changes into the SubAccountManager using the SubAccount in the "account"
 * extra: add and update both go to addSubAccount, delete removes by the account's getId(). The
 * listener is told first, before any of these writes.
 */
package com.cylafen.cdoctor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylafen.cdoctor.greenrobot.SubAccount;
import com.cylafen.common.MyApplication;

public class MemberBroadcastReceiver extends BroadcastReceiver {
	public static String ACTION_ADDMEMBER_SUCC  = "com.cylafen.MyMemberBroadcastReceiver.Add";
	public static String ACTION_UPDATEMEMBER_SUCC  	= "com.cylafen.MyMemberBroadcastReceiver.Update";
	public static String ACTION_DELMEMBER_SUCC  	= "com.cylafen.MyMemberBroadcastReceiver.Del";
	/**
	 * This holds its own string, distinct from ACTION_DELMEMBER_SUCC, so it reaches the sync branch below.
	 */
	public static String ACTION_SYNCMEMBER_SUCC  	= "com.cylafen.MyMemberBroadcastReceiver.Sync";

	public interface OnReveiveListener {
		public void onReceive(Context context, Intent inIntent);
	}

	private OnReveiveListener mListener;

	@Override
	public void onReceive(Context context, Intent inIntent) {
		if (mListener != null) {
			mListener.onReceive(context, inIntent);
		}
		String action = inIntent.getAction();
		if (action.equals(ACTION_ADDMEMBER_SUCC)) {
			SubAccount account = (SubAccount) inIntent.getSerializableExtra("account");
			// A missing account extra is ignored in the add and delete branches.
			if (account != null) {
				MyApplication.getInstance().getSubAccountManager()
						.addSubAccount(account);
			}
		}
		else if (action.equals(ACTION_DELMEMBER_SUCC)) {
			SubAccount subAccount = (SubAccount) inIntent.getSerializableExtra("account");
			if (subAccount != null) {
				// Only the received account's getId() is used for the delete; its other fields are
				// not read.
				MyApplication.getInstance().getSubAccountManager()
						.delSubAccountByServerId(subAccount.getId());
			}
		}
		else if (action.equals(ACTION_SYNCMEMBER_SUCC)) {
			inIntent.getIntExtra("uid", -1);
		}
		else if (action.equals(ACTION_UPDATEMEMBER_SUCC)) {
			SubAccount subAccount = (SubAccount) inIntent.getSerializableExtra("account");
			// Update reuses addSubAccount, the same call as the add branch.
			MyApplication.getInstance().getSubAccountManager().addSubAccount(subAccount);
		}
	}

	public void setOnReveiveListener(OnReveiveListener listener) {
		mListener = listener;
	}
}
