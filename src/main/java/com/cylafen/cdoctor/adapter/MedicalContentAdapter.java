/*
 * Backs a sticky-header list of one account's medical records, merging locally stored records and
 * server records for the account chosen by mCurrentSuid. getCount and getItem treat the two
 * per-account lists as one sequence with local records first, and getView binds each row through
 * initData. Sticky headers group rows by the year and month of each record's ill time.
 * notifyDataSetChanged re-sorts every list newest first before refreshing. Long-pressing a row
 * offers deletion, which goes through the server or straight to the database depending on the
 * record's flag.
 */
package com.cylafen.cdoctor.adapter;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.cylafen.cdoctor.ActivityMedicalDetail;
import com.cylafen.cdoctor.CommonJsonHttpResponseHandler;
import com.cylafen.cdoctor.ConfirmDialog;
import com.cylafen.cdoctor.CustomPhotoPopupWindow;
import com.cylafen.cdoctor.MenuDialog;
import com.cylafen.cdoctor.R;
import com.cylafen.cdoctor.greenrobot.Medical;
import com.cylafen.cdoctor.greenrobot.MedicalAlert;
import com.cylafen.cdoctor.greenrobot.Tag;
import com.cylafen.common.HttpUtil;
import com.cylafen.common.Utils;
import com.cylafen.widget.HorizontalListView;
import com.cylafen.widget.ScrollerLayout;
import com.cylafen.widget.appmsg.AppMsg;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MedicalContentAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {

	private static final String COMPRESS_PIXEL = "_320";
	Context mContext;
	Map<Long, ArrayList<Medical>> datas;
	/**
	 * Records held only on the device, keyed by account id like datas.
	 */
	Map<Long, ArrayList<Medical>> localdatas;
	Long mCurrentSuid;
	LocalBroadcastManager mLocalBroadcastManager;

	/**
	 * Null maps are replaced with empty ones so later get calls on the maps never fail; non-null
	 * maps are kept by reference, so the caller's later edits show up after notifyDataSetChanged.
	 */
	public MedicalContentAdapter(Context context,
			Map<Long, ArrayList<Medical>> accountMedicalsMap,
			Map<Long, ArrayList<Medical>> localMedicalsMap, Long suid) {
		mContext = context;
		datas = accountMedicalsMap;
		if (datas == null)
			datas = new HashMap<Long, ArrayList<Medical>>();
		localdatas = localMedicalsMap;
		if (localdatas == null)
			localdatas = new HashMap<Long, ArrayList<Medical>>();
		mCurrentSuid = suid;
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
	}

	/**
	 * Only switches which account's lists are read; the list redraws once notifyDataSetChanged is
	 * called.
	 */
	public void setCurrentAccount(long suid) {
		mCurrentSuid = suid;
	}

	@Override
	public int getCount() {
		int serverSize = datas.get(mCurrentSuid) == null ? 0 : datas.get(
				mCurrentSuid).size();
		int localSize = localdatas.get(mCurrentSuid) == null ? 0 : localdatas
				.get(mCurrentSuid).size();
		return serverSize + localSize;
	}

	@Override
	public Medical getItem(int position) {
		// Local records come first: with 2 local and 3 server records, position 1 returns local
		// item 1 and position 3 returns server item 1 (3 minus 2).
		int localSize = localdatas.get(mCurrentSuid) == null ? 0 : localdatas
				.get(mCurrentSuid).size();
		return position < localSize ? localdatas.get(mCurrentSuid).get(position)
				: datas.get(mCurrentSuid).get(position - localSize);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public TextView posttimeText;
		public TextView statusText;
		public TextView infoText;
		public TextView detailInfo;
		public HorizontalListView tagList;
		public TextView tagsText;
		public View detailView;
		public View alertFlag;
		public View statusView;
	}

	/**
	 * Tag passed to the response handler and echoed back to onResponse to pick the delete branch.
	 */
	final private int REQ_DEL_RECORD = 200;

	private void delRecord(final Medical record) {
		// Flag 0 marks a server record, deleted by request; any other flag is a local record,
		// removed from the database and local list at once.
		if (record.getFlag() == 0) {
			CommonJsonHttpResponseHandler responseHandler = new CommonJsonHttpResponseHandler(
					mContext, REQ_DEL_RECORD);
			responseHandler.setResponseListener(new MedicalResponseHandler(
					record));
			RequestParams params = new RequestParams();
			params.put("mid", record.getId());
			// The record leaves the list only in MedicalResponseHandler after the server reports
			// success.
			HttpUtil.post("/mb/phone/i/del_medical", params,
					responseHandler);
		} else {
			record.deleteSelfInDb();
			localdatas.get(record.getSuid()).remove(record);
			notifyDataSetChanged();
		}
	}

	class MedicalResponseHandler implements
			CommonJsonHttpResponseHandler.OnResponseListener {

		Medical record;

		MedicalResponseHandler(Medical record) {
			this.record = record;
		}

		@Override
		public void onResponse(JSONObject responseBody, int tag)
				throws JSONException {
			switch (tag) {
			case REQ_DEL_RECORD: {
				int errCode = responseBody.getInt("errCode");
				// Only errCode 10000 removes the record; any other code leaves the list unchanged
				// and shows the server's errMessage.
				if (errCode == 10000) {
					// Open swipe states are cleared before the rows change under them.
					ScrollerLayout.clearOpenStatus();
					datas.get(record.getSuid()).remove(record);
					record.deleteSelfInDb();
					MedicalContentAdapter.this.notifyDataSetChanged();
				} else {
					String msg = responseBody.getString("errMessage");
					AppMsg appMsg = AppMsg.makeCommonMsg((Activity) mContext, msg);
					appMsg.show();
				}
			}
				break;
			default:
				break;
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void initData(ViewHolder holder, final Medical medical) {
		// Reset first because recycled rows keep the previous record's state; shown only if any
		// alert time is still after now.
		holder.alertFlag.setVisibility(View.GONE);
		if (medical.getAlerts() != null && medical.getAlerts().size() > 0) {
			Date now = new Date();
			for (MedicalAlert alert : medical.getAlerts()) {
				if (alert.getAlertTime() != null
						&& alert.getAlertTime().after(now)) {
					holder.alertFlag.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
		if (medical.getFlag() == 0) {
			holder.statusView.setVisibility(View.VISIBLE);
		} else {
			holder.statusView.setVisibility(View.VISIBLE);
		}
		// Tapping the status asks the sync service to sync this record
		holder.statusView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent resultIntent = new Intent("com.cylafen.SyncService.ACTION_SYNC");
				ArrayList<String> ids = new ArrayList<String>();
				ids.add(medical.getId());
				resultIntent.putExtra("data", ids);
				mLocalBroadcastManager.sendBroadcast(resultIntent);
			}
		});
		// Hidden by default and shown only for server records that have a post time, so recycled
		// rows do not keep a stale time.
		holder.posttimeText.setVisibility(View.GONE);
		if (medical.getFlag() == 0) {
			holder.statusView.setVisibility(View.GONE);
			if (medical.getPTime() != null) {
				holder.posttimeText
						.setText(Utils.formatDateTimeM(medical.getPTime()));
				holder.posttimeText.setVisibility(View.VISIBLE);
			} else {
				holder.posttimeText.setVisibility(View.GONE);
			}
		} else if ((medical.getFlag() & 0x02) != 0) {
			holder.statusText.setText(R.string.sync_ing);
		} else if ((medical.getFlag() & 0x01) != 0) {
			holder.statusText.setText(R.string.sync_not);
		} else if ((medical.getFlag() & 0x08) != 0) {
			holder.statusText.setText(R.string.sync_fail);
		} else if ((medical.getFlag() & 0x04) != 0) {
			holder.statusText.setText(R.string.sync_succ);
		} else if ((medical.getFlag() & 0x10) != 0) {
			holder.statusText.setText(R.string.has_modified);
		}
		holder.infoText.setText(medical.getTitle());
		if (TextUtils.isEmpty(medical.getInfo())) {
			holder.detailInfo.setVisibility(View.GONE);
		} else {
			holder.detailInfo.setVisibility(View.VISIBLE);
			holder.detailInfo.setText(medical.getInfo());
		}
		if (medical.getTags() != null && medical.getTags().size() > 0) {
			// Tag names are joined with a trailing space, so tags A and B give "A B "; a new
			// TagAdapter is built on every bind.
			String tags = "";
			ArrayList<String> selectedTagsList = new ArrayList<String>();
			for (Tag tag : medical.getTags()) {
				tags = tags + tag.getName() + " ";
				selectedTagsList.add(tag.getName());
			}
			holder.tagsText.setVisibility(View.VISIBLE);
			holder.tagsText.setText(tags);
			TagAdapter tagAdapter = new TagAdapter(mContext, selectedTagsList,
					false);
			holder.tagList.setAdapter(tagAdapter);
			holder.tagList.setVisibility(View.VISIBLE);
		} else {
			holder.tagList.setVisibility(View.GONE);
			holder.tagsText.setVisibility(View.GONE);
			holder.tagsText.setText("");
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are found once per inflated row and cached in a ViewHolder on the view's tag;
		// recycled rows reuse it.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_medical, null);
			holder = new ViewHolder();
			holder.posttimeText = (TextView) convertView
					.findViewById(R.id.post_time_text);
			holder.alertFlag = convertView.findViewById(R.id.alert_flag);
			holder.statusView = convertView.findViewById(R.id.status_layout);
			holder.detailInfo = (TextView) convertView
					.findViewById(R.id.detail_info);
			holder.detailView = convertView.findViewById(R.id.detail_layout);
			holder.tagList = (HorizontalListView) convertView
					.findViewById(R.id.tags_list);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.status_text);
			holder.infoText = (TextView) convertView
					.findViewById(R.id.info_text);
			holder.tagsText = (TextView) convertView
					.findViewById(R.id.tags_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Medical medical = getItem(position);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ActivityMedicalDetail.class);
				intent.putExtra("mid", medical.getId());
				mContext.startActivity(intent);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Single-entry menu; the clicked index is ignored because its only entry leads to
				// the delete confirmation.
				MenuDialog popupMenu = new MenuDialog.Builder(mContext)
						.setTitle(medical.getTitle())
						.setMenus(new String[] { "删除该记录" }).create();
				popupMenu.setOnMenuClickListener(new MenuDialog.OnMenuClickListener() {
					
					@Override
					public void onMenuClick(int position) {
						ConfirmDialog confirmDialog = new ConfirmDialog(
								mContext, "确认删除？", "删除后将无法恢复，确认删除吗？");
						confirmDialog
								.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {

									@Override
									public void onClick(View v) {
										delRecord(medical);
									}
								});
						confirmDialog.show();
					}
				});
				popupMenu.show();
				return true;
			}
		});
		initData(holder, medical);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		Medical record = getItem(position);
		SimpleDateFormat df = new SimpleDateFormat("yyyyMM");
		String date = df.format(record.getIllTime());
		long result = Long.parseLong(date);
		return result;
	}

	class HeaderViewHolder {
		TextView mHeaderText;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder = null;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.header_sticky_date, parent, false);
			holder.mHeaderText = (TextView) convertView
					.findViewById(R.id.header_text);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		Medical record = getItem(position);
		// Header text uses the same year and month as getHeaderId, so every row in a group shows
		// the label matching its id.
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月");
		String date = df.format(record.getIllTime());
		holder.mHeaderText.setText(date);
		return convertView;
	}

	/**
	 * Decodes an image file and sets a thumbnail 100 pixels wide with the source's aspect ratio;
	 * it sets the view directly, so it has to run on the main thread.
	 */
	class CompressRunnable implements Runnable {
		ImageView imageView;
		String filePath;

		public CompressRunnable(ImageView view, String path) {
			this.imageView = view;
			this.filePath = path;
		}

		@Override
		public void run() {
			Bitmap bmp = BitmapFactory.decodeFile(filePath);
			int thumbWidth = 100;
			// Height keeps the aspect ratio in integer arithmetic: a 400 by 300 image gives 100 by
			// 75.
			int thumbHeigth = (bmp.getHeight() * thumbWidth) / bmp.getWidth();
			Bitmap thumb = ThumbnailUtils.extractThumbnail(bmp, thumbWidth,
					thumbHeigth);
			imageView.setImageBitmap(thumb);
		}
	}

	class OnPhotoClickListener implements View.OnClickListener {

		ArrayList<String> imgUris;
		ArrayList<String> localImgUris;

		public OnPhotoClickListener(ArrayList<String> imgUris,
				ArrayList<String> localUris) {
			this.imgUris = imgUris;
			this.localImgUris = localUris;
		}

		@Override
		public void onClick(View v) {
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			// Opens the photo popup with both URI lists, starting at index 0.
			CustomPhotoPopupWindow popupWnd = new CustomPhotoPopupWindow(
					mContext, imgUris, localImgUris, 0);
			popupWnd.show();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Every account's lists are sorted, not only the current one, so switching accounts needs
		// no extra sort.
		Iterator<Map.Entry<Long, ArrayList<Medical>>> iterator = datas
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Long, ArrayList<Medical>> entry = iterator.next();
			ArrayList<Medical> vals = entry.getValue();
			Collections.sort(vals, new Comparator<Medical>() {

				@Override
				public int compare(Medical lhs, Medical rhs) {
					Date left = lhs.getIllTime();
					Date right = rhs.getIllTime();
					// Comparing right to left orders newest ill time first, which keeps each
					// month's records together for the sticky headers.
					return right.compareTo(left);
				}
			});
		}
		// Local lists are sorted on their own, so in the combined order they stay ahead of the
		// server records whatever their dates.
		iterator = localdatas.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Long, ArrayList<Medical>> entry = iterator.next();
			ArrayList<Medical> vals = entry.getValue();
			Collections.sort(vals, new Comparator<Medical>() {

				@Override
				public int compare(Medical lhs, Medical rhs) {
					Date left = lhs.getIllTime();
					Date right = rhs.getIllTime();
					return right.compareTo(left);
				}
			});
		}
		// The base call runs after sorting so the list redraws from the new order.
		super.notifyDataSetChanged();
	}
}
