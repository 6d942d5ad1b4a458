/*
 * Shows a report menu with fixed reasons, and picking one posts that reason together with the
 * reported content to the server. The reply's result picks a success or failure toast, and the
 * finish listener then hears the outcome.
 */
package com.cylafen.cdoctor;

import android.content.Context;

import com.cylafen.common.HttpUtil;
import com.cylafen.widget.MyToast;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportDialog extends MenuDialog {
	private static String[] menuItems;
	static {
		// Shared by every instance and used as the menu labels, so a click index maps straight
		// back to its label.
		menuItems = new String[] { "欺诈","广告等垃圾信息","色情","其他"};
	}
	private final int TAG_REPORT = 200;
	private OnReportFinishListener mOnReportFinishListener;
	
	
	private String mReportContent = "";
	
	protected ReportDialog(Context context, String reportContent) {
		super(context, "举报", menuItems);
		mReportContent = reportContent;
		setOnMenuClickListener(new OnMenuClickListener() {
			@Override
			public void onMenuClick(int index) {
				CommonJsonHttpResponseHandler responseHandler = new CommonJsonHttpResponseHandler(mContext, TAG_REPORT);
				responseHandler.setResponseListener(new ReportResponseHandle());
				
				RequestParams params = new RequestParams();
				// The label goes in 【】 before the content; for example, index 3 with content "abc"
				// posts "【其他】abc".
				params.put("content", String.format("【%s】%s", menuItems[index], mReportContent));
				
				HttpUtil.post("/mb/phone/report/i/create", params, responseHandler);
			}
		});
	}
	
	public void setOnReportFinishListener(OnReportFinishListener listener) {
		mOnReportFinishListener = listener;
	}
	
	public static class Builder {
		private Context context;
		private String content = "";
		
		public Builder(Context context, String reportContent) {
			this.context = context;
			this.content = reportContent;
		}
		
		/**
		 * The Builder only forwards its context and content to the constructor.
		 */
		public ReportDialog create() {
			ReportDialog dialog = new ReportDialog(context, this.content);
			return dialog;
		}
	}
	
	class ReportResponseHandle implements CommonJsonHttpResponseHandler.OnResponseListener {

		@Override
		public void onResponse(JSONObject body, int tag) throws JSONException {
			switch(tag) {
			case TAG_REPORT:
				// A missing result counts as 0, so only a positive value is a success.
				int result = body.optInt("result", 0);
				boolean success = false;
				if(result>0) {
					success = true;
				}
				
				if(success) {
					MyToast.showShort(R.string.report_success);
				} else {
					MyToast.showShort(R.string.fail);
				}
				
				// The listener is told the outcome after the toast, for success and failure alike.
				if(mOnReportFinishListener!=null) {
					mOnReportFinishListener.onFinish(success);
				}
				break;
			}
		}
	}

	public interface OnReportFinishListener {
		void onFinish(boolean isSuccess);
	}
}
