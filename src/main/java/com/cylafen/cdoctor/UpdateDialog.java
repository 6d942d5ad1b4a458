/*
 * Presents an available update's changelog and version and lets the user download or install it.
 * onCreate fills the views from the UpdateResponse given to the constructor. It shows the download
 * status view only when the SDK already holds the downloaded file. The positive button installs
 * that file if present or starts a download otherwise, and both buttons close the dialog.
 */
package com.cylafen.cdoctor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class UpdateDialog extends Dialog {
	private UpdateResponse mUpdateInfo; 
	private TextView mContentTextView;
	private View positiveBtn;
	public UpdateDialog(Context context, UpdateResponse updateInfo) {
		super(context, R.style.Theme_dialog);
		mUpdateInfo = updateInfo;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update);
		mContentTextView = (TextView)findViewById(R.id.content_text);
		mContentTextView.setText(mUpdateInfo.updateLog);
		TextView versionText = (TextView)findViewById(R.id.version_text);
		versionText.setText(mUpdateInfo.version);
		View downloadStatusView = findViewById(R.id.download_status);
		File apkFile = UmengUpdateAgent.downloadedFile(getContext(), mUpdateInfo);
		if(apkFile!=null){
			downloadStatusView.setVisibility(View.VISIBLE);
		}else{
			downloadStatusView.setVisibility(View.GONE);
		}
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		positiveBtn = findViewById(R.id.positive_btn);
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The file is checked again at click time rather than reusing the result from
				// onCreate. A download that finished while the dialog was open is therefore
				// installed instead of fetched again.
				File apkFile = UmengUpdateAgent.downloadedFile(getContext(), mUpdateInfo);
		if(apkFile==null){
					UmengUpdateAgent.startDownload(getContext(), mUpdateInfo);
				}else{
					UmengUpdateAgent.startInstall(getContext(), apkFile);
				}
				dismiss();
			}
		});
		findViewById(R.id.negative_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();				
			}
		});
	}
}
