/*
 * Renders the side-menu list and turns taps into content switches in the host activity. Titles
 * come from the slidingmenu_names string array and are handed to the adapter together with four
 * icon drawables. A tapped row's position is passed to MainActivity.switchContent, and the call is
 * skipped when the fragment is detached or hosted by another activity. setCurrentMenu lets the
 * host mark the selected row.
 */
package com.cylafen.cdoctor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cylafen.cdoctor.adapter.SlidingMenuAdapter;
import com.cylafen.widget.CircleImageView;

import java.util.ArrayList;

public class SlidingMenuFragment extends Fragment implements AdapterView.OnItemClickListener{
	ListView menuListView;
	ArrayList<Fragment> mFragments;
	CircleImageView mPortraitImg;
	SlidingMenuAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_left_menu, null); 
        menuListView = (ListView)view.findViewById(R.id.menu_list);
        mPortraitImg = (CircleImageView)view.findViewById(R.id.portrait_img);
        String menuTitles[] = getResources().getStringArray(R.array.slidingmenu_names);
        adapter = new SlidingMenuAdapter(getActivity(), menuTitles, new int[]{R.drawable.menu_icon_home, R.drawable.menu_icon_member, R.drawable.icon_user, R.drawable.menu_icon_setting});
        menuListView.setAdapter(adapter);
        menuListView.setOnItemClickListener(this);
        mPortraitImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getActivity() != null && (getActivity() instanceof MainActivity))
				{
					MainActivity fca = (MainActivity)getActivity();
				}
			}
		});
        return view;
	}
	
	public void setCurrentMenu(int index){
		// The current item is held statically on the adapter class, so this works even before
		// onCreateView has created an adapter; the null check only guards the redraw.
		SlidingMenuAdapter.setCurrentItem(index);
		if(adapter!=null){
			
			adapter.notifyDataSetChanged();
		}
		Log.i("adapter", index+"");
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	private void switchFragment(int index){
		// getActivity returns null once the fragment is detached, so both checks must pass before
		// casting.
		if(getActivity() != null && (getActivity() instanceof MainActivity))
		{
			MainActivity fca = (MainActivity)getActivity();
			fca.switchContent(index);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switchFragment(position);
	}

}
