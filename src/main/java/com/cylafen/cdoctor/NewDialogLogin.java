/*
 * Dialog with login and register tabs that shows one form layout and hides the other. The layout
 * is inflated and the tabs are wired in the constructor, so the views exist before the dialog is
 * shown.
 */
package com.cylafen.cdoctor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class NewDialogLogin extends Dialog {
	private View loginTab;
	private View registTab;
	
	private LinearLayout loginLayout;
	private LinearLayout registLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public NewDialogLogin(Context context) {
		super(context, R.style.Theme_dialog);
		 setContentView(R.layout.new_dialog_login);
		 loginTab = findViewById(R.id.login_tab);
		 registTab = findViewById(R.id.regist_tab);
		 
		 loginLayout = (LinearLayout) findViewById(R.id.login_layout);
		 registLayout = (LinearLayout) findViewById(R.id.regist_layout);

		 loginTab.setOnClickListener(listener);
		 registTab.setOnClickListener(listener);

	}
	/**
	 * Field initializers run before the constructor body, so listener is already set when the tabs
	 * receive it.
	 */
	private View.OnClickListener  listener =new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
				switch (v.getId()) {
				case R.id.login_tab:
					// Tapping the tab that is already showing changes nothing.
					if(loginLayout.getVisibility()!=View.VISIBLE){
					loginLayout.setVisibility(View.VISIBLE);
					registLayout.setVisibility(View.GONE);
					}
					break;
				case R.id.regist_tab:
					if(registLayout.getVisibility()!=View.VISIBLE){
					registLayout.setVisibility(View.VISIBLE);
					loginLayout.setVisibility(View.GONE);

					}
					break;
				}
		}
		
	};

}
