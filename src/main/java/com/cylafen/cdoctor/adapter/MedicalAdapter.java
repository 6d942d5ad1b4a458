/*
 * Shows one account's medical records in a sticky-header list, grouped under month headers and
 * sorted newest first. Records come from two per-account maps, one for local records and one for
 * server records, keyed by the current account id; positions cover the local list first and then
 * the server list. Each row is bound in getView, which hands off to initData and fetches a missing
 * group over HTTP. Deleting and syncing are offered from a long-press menu. notifyDataSetChanged
 * re-sorts every list before the list redraws.
 */
package com.cylafen.cdoctor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylafen.cdoctor.ActivityMedicalDetail;
import com.cylafen.cdoctor.CommonJsonHttpResponseHandler;
import com.cylafen.cdoctor.ConfirmDialog;
import com.cylafen.cdoctor.MenuDialog;
import com.cylafen.cdoctor.R;
import com.cylafen.cdoctor.greenrobot.Medical;
import com.cylafen.cdoctor.greenrobot.OfficialGroup;
import com.cylafen.common.HttpUtil;
import com.cylafen.common.JsonHelper;
import com.cylafen.common.Utils;
import com.cylafen.widget.ScrollerLayout;
import com.cylafen.widget.appmsg.AppMsg;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MedicalAdapter extends BaseAdapter implements StickyListHeadersAdapter{
	private static final String COMPRESS_PIXEL = "_320";
	/**
	 * Local records (flag not 0) per account id; always read before the account records when
	 * mapping positions.
	 */
	Map<Long, ArrayList<Medical>> localdatas;
	/**
	 * Server records (flag 0) per account id.
	 */
	Map<Long, ArrayList<Medical>> datas;
	Context mContext;
	private final int REQ_DEL_RECORD = 200;
    private static final int TAG_GET_GROUP = 200;
	/**
	 * Key into both maps; only this account's lists are counted and shown.
	 */
	Long mCurrentSuid;
	LocalBroadcastManager mLocalBroadcastManager;
	
	/**
	 * Null maps are replaced with empty ones, so later lookups only have to handle a missing
	 * account entry and not a missing map.
	 */
	public MedicalAdapter(Context context, Map<Long, ArrayList<Medical>> accountMedicalsMap,  Map<Long, ArrayList<Medical>> localMedicalsMap, Long suid){
		mContext = context;
		datas = accountMedicalsMap;
		if(datas == null){
			datas = new HashMap<>();
		}
		localdatas = localMedicalsMap;
		if(localdatas == null){
			localdatas = new HashMap<>();
		}
		mCurrentSuid = suid;
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
	}
	/**
	 * Does not refresh the list; the new account's records appear when the list next asks for its
	 * count and items.
	 */
	public void setCurrentAccount(long suid){
		mCurrentSuid = suid;
	}
	@Override
	public int getCount() {
		// Sums both lists for the current account, and an account with no list counts as zero. For
		// example, 2 local and 3 server records give 5.
		int num = 0;
		if(datas.get(mCurrentSuid) == null){
			num += 0;
		}else{
			num += datas.get(mCurrentSuid).size();
		}
		if(localdatas.get(mCurrentSuid) == null){
			num += 0;
		}else{
			num += localdatas.get(mCurrentSuid).size();
		}
		return num;
	}

	@Override
	public Medical getItem(int position) {
		// Local records take positions 0 to local-1, and server records follow. With 2 local
		// records, position 3 maps to server index 3-2=1.
		int local = 0;
		if(localdatas.get(mCurrentSuid) == null){
			local = 0;
		}else{
			local = localdatas.get(mCurrentSuid).size();
		}
		if(position < local){
			return localdatas.get(mCurrentSuid).get(position);
		}
		else
			return datas.get(mCurrentSuid).get(position - local);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * A local record is removed from the database and its list at once. A server record is removed
	 * only after the server confirms, in MedicalResponseHandler.
	 */
	private void delRecord(final Medical record){
		if(record.getFlag() != 0){//本地的
			record.deleteSelfInDb();
			localdatas.get(record.getSuid()).remove(record);
			notifyDataSetChanged();
		}else{
			CommonJsonHttpResponseHandler handler = new CommonJsonHttpResponseHandler(mContext, REQ_DEL_RECORD);
			handler.setResponseListener(new MedicalResponseHandler(record));
			RequestParams params = new RequestParams();
			params.put("mid", record.getId());
			HttpUtil.post("/mb/phone/i/del_medical", params, handler);
		}
	}
    
	/**
	 * Scales the image file to a 100-pixel-wide thumbnail that keeps the aspect ratio. A 400x300
	 * bitmap gives 100x300/400=75 rows, so 100x75. It sets the image directly, so it must run on
	 * the UI thread.
	 */
	class CompressRunnable implements Runnable{
		ImageView imageView;
		String filePath;
		public CompressRunnable(ImageView view, String path){
			imageView = view;
			filePath = path;
		}
		@Override
		public void run() {
			Bitmap bmp = BitmapFactory.decodeFile(filePath);
			int width = 100;
			int height = bmp.getHeight()*width/bmp.getWidth();
			Bitmap compress = ThumbnailUtils.extractThumbnail(bmp, width, height);
			imageView.setImageBitmap(compress);
		}
	}
	/**
	 * Fills a holder that may have been recycled from another row, so every view is reset or set
	 * here.
	 */
	private void initData(ViewHolder holder, final Medical medical){
		// The alert flag is always hidden, and the sync icon is hidden until the flag chooses
		// otherwise.
		holder.alertFlag.setVisibility(View.GONE);
		holder.syncView.setVisibility(View.GONE);
		// Flag 0 shows no icon. Any flag with bit 2 set shows one sync icon, and any other nonzero
		// flag shows the other.
		if(medical.getFlag() == 0){
			holder.syncView.setVisibility(View.GONE);
		}else if((medical.getFlag() & 2) != 0){
			holder.syncView.setImageResource(R.drawable.icon_tongbuzhong);
			holder.syncView.setVisibility(View.VISIBLE);
		}else {
			holder.syncView.setImageResource(R.drawable.icon_weitongbu);
			holder.syncView.setVisibility(View.VISIBLE);
		}
		holder.titleTextView.setText(medical.getTitle());
		Date tmpdate = medical.getIllTime();
		holder.dateTextView.setText(Utils.formatDayTime(tmpdate));
		if(TextUtils.isEmpty(medical.getInfo())){
			holder.contentTextView.setVisibility(View.GONE);
		}else{
			holder.contentTextView.setVisibility(View.VISIBLE);
			holder.contentTextView.setText(medical.getInfo());
		}
		// A new course adapter is built on each bind from the record's courses and alerts.
		HomeMeicalCourseAdapter adapter = new HomeMeicalCourseAdapter(mContext,  medical.getCourses(), medical.getAlerts());
		holder.courseListView.setAdapter(adapter);
        // The tag records which record this row currently shows; GroupResponseHandle compares
        // against it.
        holder.groupName.setTag(medical);
        OfficialGroup group = OfficialGroup.getGroupById(medical.getGroupId());
        if(group != null){
            holder.groupName.setText(group.getName());
            if(!TextUtils.isEmpty(group.getAvatar()))
                Picasso.with(mContext).load(group.getAvatar()).resize(60, 60).into(holder.groupImg);
            else
                Picasso.with(mContext).load(R.drawable.group_placeholder).into(holder.groupImg);
        }else{
            // When the group is not cached, it is fetched and the reply fills the holder passed
            // in; if the row has been bound to another record by then, the reply leaves it alone.
            holder.groupName.setText("");
            Picasso.with(mContext).load(R.drawable.group_placeholder).into(holder.groupImg);
            CommonJsonHttpResponseHandler handler = new CommonJsonHttpResponseHandler(mContext, TAG_GET_GROUP);
            GroupResponseHandle listener = new GroupResponseHandle(holder);
            listener.medical = medical;
            handler.setResponseListener(listener);
            RequestParams params = new RequestParams();
            params.put("id", medical.getGroupId());
            HttpUtil.get("/mb/phone/group/detail", params, handler);
        }
	}
	
	/**
	 * Handles the group-detail reply for one holder and record pair set up in initData.
	 */
	class GroupResponseHandle implements CommonJsonHttpResponseHandler.OnResponseListener{
        ViewHolder holder;
        Medical medical;
        GroupResponseHandle(ViewHolder holder){
            this.holder = holder;
        }
        @Override
        public void onResponse(JSONObject responseBody, int requestTag) throws JSONException {
            switch(requestTag){
                case TAG_GET_GROUP:
                    // The parsed group is stored before the row check, so it is kept even when the
                    // row has moved on to another record.
                    OfficialGroup group = JsonHelper.getObject(responseBody.getJSONObject("data"), OfficialGroup.class);
                    if(group != null){
                        group.addToDb();
                        // Uses reference identity with the record captured at request time.
                        if(holder.groupName.getTag() != medical)
                            break;
                        holder.groupName.setText(group.getName());
                        if(!TextUtils.isEmpty(group.getAvatar()))
                            Picasso.with(mContext).load(group.getAvatar()).resize(60, 60).into(holder.groupImg);
                        else
                            Picasso.with(mContext).load(R.drawable.group_placeholder).into(holder.groupImg);
                    }
                    break;
            }
        }
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated row and cached in a ViewHolder on the row's tag.
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_medical_new, null);
			holder = new ViewHolder();
			holder.alertFlag = convertView.findViewById(R.id.alert_flag);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.title_text);
			holder.dateTextView = (TextView) convertView.findViewById(R.id.date_text);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.content);
			holder.syncView = (ImageView) convertView.findViewById(R.id.weitongbu_img);
			holder.courseListView = (ListView)convertView.findViewById(R.id.course_list);
            holder.groupImg = (ImageView)convertView.findViewById(R.id.group_img);
            holder.groupName = (TextView)convertView.findViewById(R.id.group_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Medical medical = getItem(position);
		//点击就能查看详情
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityMedicalDetail.class);
                intent.putExtra("mid", medical.getId());
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				List<MenuDialog.MenuItem> menuItems = new ArrayList<>();
				menuItems.add(new MenuDialog.MenuItem("删除该记录", R.drawable.menu_icon_del));
				// The second entry is added only for local records, so case 1 below is reachable
				// only when flag is not 0.
				if(medical.getFlag() != 0)
					menuItems.add(new MenuDialog.MenuItem("同步", R.drawable.menu_icon_upload));
				MenuDialog sortPopupWindow = new MenuDialog.Builder(mContext).setTitle(medical.getTitle())//标题
						.setMenus(menuItems)
					.create();
				sortPopupWindow.setOnMenuClickListener(new MenuDialog.OnMenuClickListener() {
					@Override
					public void onMenuClick(int position) {
						switch(position){
						case 0:
							// Deletion runs only after the user confirms in the dialog.
							ConfirmDialog confirmDialog = new ConfirmDialog(mContext, "确认删除？", "删除后将无法恢复，确认删除吗？");
							confirmDialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
								@Override
								public void onClick(View v) {
									delRecord(medical);
								}
							});
							confirmDialog.show();
							break;
						case 1:
							//同步
							Intent intent = new Intent("com.cylafen.SyncService.ACTION_SYNC");
		        			ArrayList<String> arrayList = new ArrayList<>();
		        			arrayList.add(medical.getId());
		        			intent.putExtra("data", arrayList);
		        			mLocalBroadcastManager.sendBroadcast(intent);
		        			break;
						}
					}
				});
				sortPopupWindow.show();
				return true;
			}
		});

	
		initData(holder, medical);
		return convertView;
	}
	class HeaderViewHolder {
		TextView mHeaderText;
	}
	@Override
	public long getHeaderId(int position) {
		Medical record = getItem(position);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        String str = sdf.format(record.getIllTime());
        return Long.parseLong(str);
	}
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.header_sticky_date, parent, false);
            holder.mHeaderText = (TextView) convertView.findViewById(R.id.header_text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        Medical record = getItem(position);
        // The header label is built from the same year and month as getHeaderId, so each header
        // matches its group.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        String str = sdf.format(record.getIllTime());
   
        holder.mHeaderText.setText(str);
        return convertView;
	
	}

	/**
	 * Finishes a server-side delete for one record.
	 */
	class MedicalResponseHandler implements CommonJsonHttpResponseHandler.OnResponseListener {
		Medical record;
		MedicalResponseHandler(Medical record){
			this.record = record;
		}
		@Override
		public void onResponse(JSONObject responseBody, int requestTag) throws JSONException {
			switch(requestTag){
			case REQ_DEL_RECORD:
				int code = responseBody.getInt("errCode");
                // Only errCode 10000 is treated as success. Open swipe state is cleared, and the
                // record is removed from its account list and the database before the refresh. Any
                // other code shows the server's errMessage on the Activity.
                if(code == 10000){
                    ScrollerLayout.clearOpenStatus();
					datas.get(record.getSuid()).remove(record);
					record.deleteSelfInDb();
					notifyDataSetChanged();
				}else{
					String msg = responseBody.getString("errMessage");
					AppMsg appMsg = AppMsg.makeCommonMsg((Activity)mContext, msg);
					appMsg.show();
				}			
				break;
			}
		}

	}
	
	@Override
	public void notifyDataSetChanged() {
		// Sorts each account's server list, and then each local list, by illness time, newest
		// first, by comparing the right side to the left side. The sort runs on every refresh so
		// that new or removed records keep the month grouping intact.
		Set<Entry<Long, ArrayList<Medical>>> entrySet = datas.entrySet();
		for(Entry<Long, ArrayList<Medical>> entry : entrySet){
			ArrayList<Medical> tmpList = entry.getValue();
			Collections.sort(tmpList, new Comparator<Medical>() {
				@Override
				public int compare(Medical lhs, Medical rhs) {
					Date ldate = lhs.getIllTime();
					Date rdate = rhs.getIllTime();
					return rdate.compareTo(ldate);
				}
			});
		}
		entrySet = localdatas.entrySet();
		for(Entry<Long, ArrayList<Medical>> entry : entrySet){
			ArrayList<Medical> tmpList = entry.getValue();
			Collections.sort(tmpList, new Comparator<Medical>() {
				@Override
				public int compare(Medical lhs, Medical rhs) {
					Date ldate = lhs.getIllTime();
					Date rdate = rhs.getIllTime();
					return rdate.compareTo(ldate);
				}
			});
		}
		// Redraws only after both maps are sorted.
		super.notifyDataSetChanged();
	}
	/**
	 * Holds the looked-up views of one row for reuse. The tag on groupName holds the record
	 * currently bound to the row.
	 */
	class ViewHolder {
		public View alertFlag;
		public TextView titleTextView;
		public TextView dateTextView;
		public TextView contentTextView;
		public ListView courseListView;
		public ImageView syncView;
        private ImageView groupImg;
        private TextView groupName;
	}

}
