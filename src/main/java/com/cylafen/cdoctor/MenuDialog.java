/*
 * Titled dialog that lists menu entries, each with an optional icon, and passes the clicked
 * position to every registered listener before dismissing itself. Each constructor turns a title
 * (resource id or string) and entries (list or string array) into the title and adapter that init
 * stores. The views are bound only in onCreate. Builder collects the title and entries and can
 * append a report entry at the end; clicking it closes the menu and opens a report dialog with the
 * builder's content.
 */
package com.cylafen.cdoctor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class MenuDialog extends Dialog{
	Context mContext;
	List<MenuItem> mMenuItems;
	QuickAdapter<MenuItem> mAdapter;
	ListView menuListView;
	String mMenuTitle;
	TextView textView;
	/**
	 * Listeners run in the order they were added, and a listener added twice is called twice.
	 */
	private List<OnMenuClickListener> mListeners = new ArrayList<OnMenuClickListener>();
    protected MenuDialog(Context context, int titleResId, List<MenuItem> menuList) {
        super(context, R.style.Theme_dialog);
        String menuTitle = context.getResources().getString(titleResId);
        init(context, menuTitle, menuList);
    }

    protected MenuDialog(Context context, String menuTitle, List<MenuItem> menuList) {
        super(context, R.style.Theme_dialog);
        init(context, menuTitle, menuList);
    }
    protected MenuDialog(Context context, int titleResId, String[] menuArray) {
        super(context, R.style.Theme_dialog);
        String menuTitle = context.getResources().getString(titleResId);
        List<MenuItem> menuList = new ArrayList<MenuItem>();
        for(int i=0; i<menuArray.length; i++){
        	menuList.add(new MenuItem(menuArray[i]));
        }
        init(context, menuTitle, menuList);
    }

    protected MenuDialog(Context context, String menuTitle, String[] menuArray) {
        super(context, R.style.Theme_dialog);
        List<MenuItem> menuList = new ArrayList<MenuItem>();
        for(int i=0; i<menuArray.length; i++){
        	menuList.add(new MenuItem(menuArray[i]));
        }
        init(context, menuTitle, menuList);
    }
	/**
	 * Only stores the inputs and builds the adapter; the list view does not exist until onCreate
	 * attaches this adapter.
	 */
	private void init(final Context context, String menuTitle, final List<MenuItem> menuList) {
		mContext = context;
		mMenuTitle = menuTitle;
		mMenuItems = menuList;
		mAdapter = new QuickAdapter<MenuItem>(mContext, R.layout.item_menulistview, mMenuItems){
			
			@Override
			protected void convert(BaseAdapterHelper helper, MenuItem item) {
				helper.setText(R.id.edit_menu_text, item.menu);
				// Entries created without an icon carry -1, so any value not above 0 hides the
				// icon view.
				if(item.iconResId > 0){
					helper.setVisible(R.id.menu_icon, true);
					helper.setImageResource(R.id.menu_icon, item.iconResId);
				}else {
					helper.setVisible(R.id.menu_icon, false);
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_menu);
		textView = (TextView) findViewById(R.id.title_text);
		menuListView = (ListView) findViewById(R.id.listview);
		
		setCancelable(true);
        setCanceledOnTouchOutside(true);
		textView.setText(mMenuTitle);
		menuListView.setAdapter(mAdapter);
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Listeners run before dismiss, so they see the dialog while it is still showing.
				if(mListeners != null && mListeners.size() > 0){
					for (OnMenuClickListener listener : mListeners) {
						listener.onMenuClick(position);
					}
				}
				dismiss();
			}
		});

	}
	public void setOnMenuClickListener(OnMenuClickListener listener){
		mListeners.add(listener);
	}
	/**
	 * This also removes the report handler that Builder.create registers.
	 */
	public void clearMenuListener(){
		mListeners.clear();
	}
	public interface OnMenuClickListener {
		void onMenuClick(int position);
	}
	
	public static class Builder{
		private String title = "";
		List<MenuItem> menus = new ArrayList<MenuItem>();
		boolean showReportMenu = false;
		String reportContent = "";
		Context context;
		public Builder(Context context) {
			this.context = context;
		}
		public Builder setShowReportMenu(boolean show){
			showReportMenu = show;
			return this;
		}
		public Builder setReportContent(String content){
			reportContent = content;
			return this;
		}
		public Builder setTitle(int titleResId){
			title = context.getResources().getString(titleResId);
			return this;
		}
		
		public Builder setTitle(String titleString){
			title = titleString;
			return this;
		}
		
		public Builder setMenus(List<MenuItem> items){
			menus = items;
			return this;
		}

		/**
		 * Appends to the current list instead of replacing it, so after setMenus(List) these
		 * entries are added to the caller's own list.
		 */
		public Builder setMenus(String[] menuStrings){
			for(int i=0; i<menuStrings.length; i++){
				menus.add(new MenuItem(menuStrings[i]));
			}
			return this;
		}
		
		public MenuDialog create(){
			// The report entry goes last, and the click check below depends on that position.
			if(showReportMenu){
				menus.add(new MenuItem("举报", R.drawable.menu_report));
			}
			final MenuDialog dialog = new MenuDialog(context, title, menus);
			dialog.setOnMenuClickListener(new OnMenuClickListener() {
				
				@Override
				public void onMenuClick(int position) {
					// The report entry is found by being last: with three entries plus report,
					// position 3 equals size 4 minus 1.
					if(showReportMenu && position == menus.size() - 1){
						if(dialog.isShowing()){
							// The menu closes before the report dialog opens on the same context.
							dialog.dismiss();
						}
						ReportDialog reportDialog = new ReportDialog.Builder(context, reportContent).create();
						reportDialog.show();
					}
				}
			});
			return dialog;
		}
	}

	/**
	 * One menu row: a label and an icon resource, where -1 means no icon.
	 */
	public static class MenuItem {
		String menu;
		int iconResId;
		
		public MenuItem(String menuString) {
			menu = menuString;
			iconResId = -1;
		}
		
		public MenuItem(String menuString, int iconResId) {
			menu = menuString;
			this.iconResId = iconResId;
		}
	}
}
