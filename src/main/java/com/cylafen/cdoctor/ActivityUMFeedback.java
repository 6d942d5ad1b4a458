/*
 * Feedback (from the system settings): the user's feedback conversation of the Umeng feedback
 * agent, and a box to send a new message. The list shows the conversation's own reply list, so a
 * new reply shows once the adapter is told.
 */
package com.cylafen.cdoctor;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.common.Utils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.Date;
import java.util.List;

public class ActivityUMFeedback extends BaseActivity {
	ListView mListView;
	EditText mContentEdit;
	Conversation mConversation;
	QuickAdapter<Reply> mAdapter;

	@Override
	protected void initView() {
		setContentView(R.layout.umeng_fb_activity_conversation);
		mListView = (ListView) findViewById(R.id.list);
		mContentEdit = (EditText) findViewById(R.id.edit_content);
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.commit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = mContentEdit.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					YoYo.with(Techniques.Shake).playOn(mContentEdit);
					return;
				}
				// The box is cleared as soon as the text is taken, so a second tap cannot send it
				// again.
				mContentEdit.setText("");
				// The reply goes into the same list object the adapter shows, so the notify below
				// shows it before sync has run.
				mConversation.addUserReply(content);
				mAdapter.notifyDataSetChanged();
				// Sends the new reply, and both sync callbacks only refresh the view.
				sync();
			}
		});
	}

	@Override
	protected void initData() {
		mConversation = new UMFeedbackHelper(this).getAgent().getDefaultConversation();
		// QuickAdapter keeps this list uncopied, which is why a notify is all that is needed after
		// the conversation changes it.
		mAdapter = new QuickAdapter<Reply>(this, R.layout.umeng_fb_list_item, mConversation.getReplyList()) {
			@Override
			protected void convert(BaseAdapterHelper helper, Reply item) {
				// created_at is read as milliseconds since the epoch.
				helper.setText(R.id.time, Utils.formatDateTimeM(new Date(item.created_at)));
				helper.setText(R.id.content, item.content);
			}
		};
		mListView.setAdapter(mAdapter);
		// Syncs on open so that developer replies not yet on the device are fetched.
		sync();
	}

	@Override
	protected void initTitleBar() {
		setLeftButtonDefaultClick();
		setTitle(R.string.feedback);
	}

	private void sync() {
		mConversation.sync(new Conversation.SyncListener() {
			@Override
			public void onReceiveDevReply(List<Reply> replyList) {
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onSendUserReply(List<Reply> replyList) {
				mAdapter.notifyDataSetChanged();
			}
		});
	}
}
