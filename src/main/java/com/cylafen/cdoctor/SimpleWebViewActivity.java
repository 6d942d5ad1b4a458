/*
 * Hosts a single web page whose address arrives in the launching intent's "url" extra. The
 * WebViewClient shows the progress wheel from page start to page finish. The WebChromeClient turns
 * JavaScript alerts into short toasts and mirrors the page title. Downloads are handed to whatever
 * app accepts ACTION_VIEW for the link. Back presses walk the web history before closing, and the
 * title bar's right button opens a reload/share menu whose share entry feeds the page title and
 * URL into the PopupShare built at the end of initView.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cylafen.widget.CustomPopupMenu;
import com.cylafen.widget.CustomWebView;
import com.cylafen.widget.MyToast;
import com.cylafen.widget.PopupShare;
import com.cylafen.widget.TitleView;
import com.maxral.progresswheel.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

public class SimpleWebViewActivity extends BaseActivity{
	
	
	ProgressWheel mProgressWheel;
	CustomWebView mWebView;
	TitleView mTitle;
	
	/**
	 * Last title reported by the page; it stays empty until onReceivedTitle fires.
	 */
	private String mWebTitle = "";
	CustomPopupMenu menu;
	private PopupShare mPopupShare;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_simple_webview);
		mWebView = (CustomWebView)findViewById(R.id.webview);
		mProgressWheel = (ProgressWheel)findViewById(R.id.webview_progress);
		mTitle = (TitleView)findViewById(R.id.title);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressWheel.setVisibility(View.GONE);
			}
			
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				mProgressWheel.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}
		});
		
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url,
					String message, JsResult result) {
				MyToast.showShort(message);
				// The page's script waits on an alert until it is answered, so confirming the
				// result lets it continue. Returning true tells WebView not to show its own
				// dialog.
				result.confirm();
				return true;
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				SimpleWebViewActivity.this.setTitle(title);
				mWebTitle = title;
			}
		});
		
		mWebView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				// The file is not saved here; the URL is passed to any activity that accepts
				// ACTION_VIEW for it.
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				SimpleWebViewActivity.this.startActivity(intent);
				
			}
		});
		String url = getIntent().getStringExtra("url");
		mWebView.loadUrl(url);
		mPopupShare = new PopupShare(this, -17);
	}

	@Override
	protected void initEvent() {
		
	}
	
	@Override
	public void onBackPressed() {
		if(mWebView.canGoBack())
			mWebView.goBack();
		else
			super.onBackPressed();
	}
	@Override
	protected void initTitleBar()
	{
		setRightButtonClick(R.drawable.ic_custom_webview_menu, new TitleView.OnRightButtonClickListener() {
			
			@Override
			public void onClick(View v) {
				
				List<CustomPopupMenu.MenuList> data = new ArrayList<CustomPopupMenu.MenuList>();
				data.add(new CustomPopupMenu.MenuList("刷新", R.drawable.ic_webview_reload));
				data.add(new CustomPopupMenu.MenuList("分享", R.drawable.ic_webview_share));
				
				// A new menu is built on every tap and stored in the field so the item listener
				// below can dismiss it.
				menu = new CustomPopupMenu(SimpleWebViewActivity.this, data);
				menu.show(findViewById(R.id.right_btn));
				menu.setOnDialogListItemClickListener(new CustomPopupMenu.OnDialogListItemClickListener() {
					
					@Override
					public void onItemClick(int which) {
						switch (which) {
						case 0: //刷新
							mWebView.reload();
							menu.dismiss();
							break;
						case 1: //分享给好友
							// Reads the WebView's current title and URL at tap time, so after
							// in-page navigation the shared link is the page being viewed, not the
							// original extra.
							mPopupShare.setShareContent(mWebView.getTitle(), "分享给你一个好东西", mWebView.getUrl());
							mPopupShare.show();
							break;
						}
					}
				});
			}
		});
	}
}
