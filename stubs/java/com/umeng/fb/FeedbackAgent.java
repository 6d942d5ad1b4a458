/*
 * Stand-in for the Umeng feedback SDK's FeedbackAgent (not served by any registry). The user's
 * feedback conversation is kept on the device (see Conversation); there is no feedback server,
 * so sync sends nowhere and never receives a reply.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

    private final Context mContext;

    public FeedbackAgent(Context context) {
        mContext = context.getApplicationContext();
    }

    public Conversation getDefaultConversation() {
        return new Conversation(mContext);
    }

    public void sync() {
        getDefaultConversation().sync(null);
    }
}
