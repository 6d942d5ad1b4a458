/*
 * Creates one FeedbackAgent for the given context on the first getAgent call and returns that same
 * agent on every later call.
 */
package com.cylafen.cdoctor;

import android.content.Context;

import com.umeng.fb.FeedbackAgent;

public class UMFeedbackHelper {
	private Context mContext;
	private FeedbackAgent fbAgent;
	
	public UMFeedbackHelper(Context context)
	{
		mContext = context;
	}
	
	public FeedbackAgent getAgent()
	{
		if(fbAgent == null)
			fbAgent = new FeedbackAgent(mContext);
		return fbAgent;
	}
}
