/*
 * Shows a team's introduction page: avatar, name, description, owner name and creation date.
 * initData binds the Team passed in the intent, if any, right away. It then requests the team
 * detail and rebinds the same views when onDataBinding receives it, so the cached copy only fills
 * the page until the server reply.
 */
package com.cylafen.cdoctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylafen.cdoctor.greenrobot.Team;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.common.JsonHelper;
import com.cylafen.common.Utils;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTeamIntro extends BaseActivity {

	public static String ARG_TEAM_ID = "teamId";
	public static String ARG_TEAM = "team";

	private ImageView ivTeamAvatar;
	private TextView tvTeamName;
	private TextView tvTeamInfo;
	private TextView tvTeamOwner;
	private TextView tvTeamCreateTime;

	private final int TAG_TEAM_DETAIL = 101;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_team_introduce);
		setShowProgressWhenLoading(false);
		ivTeamAvatar = (ImageView) findViewById(R.id.team_img);
		tvTeamName = (TextView) findViewById(R.id.team_name);
		tvTeamInfo = (TextView) findViewById(R.id.intro);
		tvTeamOwner = (TextView) findViewById(R.id.auth_name);
		tvTeamCreateTime = (TextView) findViewById(R.id.create_time);
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		// getLong is boxed into a Long; a missing id falls back to -1 and is still sent as "id".
		Long teamId = bundle.getLong(ARG_TEAM_ID, -1);
		// Without the Team extra the views stay blank until the detail response arrives.
		if (bundle.containsKey(ARG_TEAM)) {
			Team team = (Team) bundle.getSerializable(ARG_TEAM);
			bindTeamData(team);
		}

		RequestParams params = new RequestParams();
		params.put("id", teamId);
		request("/mb/phone/team/detail", params, TAG_TEAM_DETAIL, null);
	}

	private void bindTeamData(Team team) {
		if (team == null)
			return;

		// The avatar is only loaded for a non-empty URL, and the same placeholder covers both
		// loading and load errors.
		if (!TextUtils.isEmpty(team.getAvatar())) {
			Picasso.with(this).load(team.getAvatar()).placeholder(R.drawable.team_placeholder).error(R.drawable.team_placeholder).into(ivTeamAvatar);
		}
		tvTeamName.setText(team.getName());
		tvTeamInfo.setText(team.getInfo());
		tvTeamCreateTime.setText(Utils.formatYMD(team.getCreateTime()));
		UserInfo user = team.getUser();
		if (user != null) {
			tvTeamOwner.setText(user.getUname());
		}
	}

	@Override
	protected void onDataBinding(JSONObject response, int tag) throws JSONException {
		super.onDataBinding(response, tag);
		switch (tag) {
		case TAG_TEAM_DETAIL:
			// Only the "data" object is parsed; if it is absent, JSONException is thrown to the
			// caller.
			Team team = JsonHelper.getObject(response.getJSONObject("data"), Team.class);
			bindTeamData(team);
			break;
		}
	}
}
