/*
 * getCount is one more than the member list. The extra last position returns null from getItem,
 * and getView draws it as the add cell. For example, 3 members give 4 cells, and position 3 is the
 * add cell.
 */
package com.cylafen.cdoctor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylafen.cdoctor.R;
import com.cylafen.cdoctor.greenrobot.SubAccount;

import java.util.List;

/**
 * Grid cells of the family members, by name with an avatar after their sex, and one last cell to
 * add a member (it has no item).
 */
public class MemberAdapter extends BaseAdapter {
	Activity mContext;
	List<SubAccount> mDatas;

	public MemberAdapter(Activity context, List<SubAccount> datas) {
		mContext = context;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		// The add cell keeps the count at least 1, even when there are no members.
		return mDatas.size() + 1;
	}

	@Override
	public SubAccount getItem(int position) {
		return position < mDatas.size() ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.item_member_grid, parent, false);
		}
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		SubAccount account = getItem(position);
		if (account == null) {
			// INVISIBLE rather than GONE keeps the avatar's space, so the add cell lines up with
			// the member cells.
			avatar.setVisibility(View.INVISIBLE);
			name.setText(R.string.add_subaccount);
		} else {
			Integer sex = account.getSex();
			// Needed because a recycled view may come from the add cell, where the avatar was
			// hidden.
			avatar.setVisibility(View.VISIBLE);
			// sex 1 is female
			avatar.setImageResource(sex != null && sex == 1 ? R.drawable.default_female_avatar : R.drawable.default_male_avatar);
			name.setText(account.getName());
		}
		return convertView;
	}
}
