/*
 * Merges medical courses and medical alerts into one list sorted newest first, using a course's
 * ctime or an alert's alert time, and renders each kind with its own row layout. getItemViewType
 * and getViewTypeCount keep the two layouts apart, so a recycled view only comes back for an item
 * of the same kind, and getView can reuse the holder stored in its tag. Course rows with image
 * contents get a nested GridImgAdapter built from semicolon-separated remote and local lists. The
 * sort runs once, in the constructor, which is the only place mDatas is filled.
 */
package com.cylafen.cdoctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.cylafen.cdoctor.R;
import com.cylafen.cdoctor.greenrobot.MedicalAlert;
import com.cylafen.cdoctor.greenrobot.MedicalCourse;
import com.cylafen.common.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class HomeMeicalCourseAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Holds MedicalCourse and MedicalAlert objects side by side; null input lists are skipped
	 * rather than added.
	 */
	private List<Object> mDatas = new ArrayList<Object>();
	private LayoutInflater inflater;
	private final int TYPE_COURSE = 0;
	private final int TYPE_ALERT = 1;

	public HomeMeicalCourseAdapter(Context c, List<MedicalCourse> courses, List<MedicalAlert> alerts) {
		this.mContext = c;
		inflater = LayoutInflater.from(mContext);
		if (courses != null) {
			mDatas.addAll(courses);
		}
		if (alerts != null) {
			mDatas.addAll(alerts);
		}

		// Passing rDate first to compareTo gives descending order: an alert at 10:00 sorts before
		// a course created at 09:00 on the same day. Every item needs a non-null date, since rDate
		// is dereferenced and lDate is passed to it.
		Collections.sort(mDatas, new Comparator<Object>() {
			@Override
			public int compare(Object lhs, Object rhs) {
				Date lDate = null;
				if (lhs instanceof MedicalCourse) {
					lDate = ((MedicalCourse) lhs).getCtime();
				} else if (lhs instanceof MedicalAlert) {
					lDate = ((MedicalAlert) lhs).getAlertTime();
				}
				Date rDate = null;
				if (rhs instanceof MedicalCourse) {
					rDate = ((MedicalCourse) rhs).getCtime();
				} else if (rhs instanceof MedicalAlert) {
					rDate = ((MedicalAlert) rhs).getAlertTime();
				}
				return rDate.compareTo(lDate);
			}
		});
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returned values must lie in 0 to getViewTypeCount() minus 1, which TYPE_COURSE 0 and
	 * TYPE_ALERT 1 satisfy.
	 */
	@Override
	public int getItemViewType(int position) {
		Object object = getItem(position);
		if (object instanceof MedicalCourse) {
			return TYPE_COURSE;
		} else if (object instanceof MedicalAlert) {
			return TYPE_ALERT;
		} else {
			return TYPE_COURSE;
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Picks the row layout by runtime type; any other type gives null.
	 */
	private View createViewByData(Object data) {
		View view = null;
		if (data instanceof MedicalCourse) {
			view = inflater.inflate(R.layout.item_medicalcourse, null);
		} else if (data instanceof MedicalAlert) {
			view = inflater.inflate(R.layout.item_medicalalert, null);
		}

		return view;
	}

	private void bindAlertData(AlertHolder holder, MedicalAlert data) {
		holder.alertTime.setText(Utils.formatMMddHHmmDateTime(data.getAlertTime()));
		holder.alertContent.setText(data.getContent() == null ? "" : data.getContent());
	}

	class CourseHolder {
		TextView timeText;
		TextView infoText;
		TextView typeText;
		GridView imgGrid;
	}

	class AlertHolder {
		TextView alertTime;
		TextView alertContent;
	}

	private void bindCourseData(CourseHolder holder, MedicalCourse data) {
		holder.timeText.setText(Utils.formatDayTime(data.getCtime()));
		if (TextUtils.isEmpty(data.getInfo())) {
			holder.infoText.setVisibility(View.GONE);
		} else {
			holder.infoText.setVisibility(View.VISIBLE);
			holder.infoText.setText(data.getInfo());
		}
		// getCourseType() must return a non-null type for every course shown.
		holder.typeText.setText(data.getCourseType().getName());

		// The grid is hidden again on each bind with empty contents, so a recycled row does not
		// keep another course's images.
		if (TextUtils.isEmpty(data.getContents())) {
			holder.imgGrid.setVisibility(View.GONE);
		} else {
			// Contents "a.jpg;b.jpg" with one local entry give two cells, where only the first can
			// use a local file; with no local contents every cell loads remotely.
			String[] imgs = data.getContents().split(";");
			String[] localImgs = new String[0];
			if (!TextUtils.isEmpty(data.getLocalContents())) {
				localImgs = data.getLocalContents().split(";");
			}
			// A fresh nested adapter is created on every bind; index i in imgs pairs with index i
			// in localImgs.
			GridImgAdapter imgAdapter = new GridImgAdapter(mContext, Arrays.asList(imgs), Arrays.asList(localImgs));
			holder.imgGrid.setAdapter(imgAdapter);
			holder.imgGrid.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object object = getItem(position);
		// The holder cast below relies on a recycled view having been inflated for the same view
		// type as this position.
		switch (getItemViewType(position)) {
		case TYPE_COURSE:
			CourseHolder holder;
			if (convertView == null) {
				convertView = createViewByData(object);
				holder = new CourseHolder();
				holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
				holder.typeText = (TextView) convertView.findViewById(R.id.type_text);
				holder.infoText = (TextView) convertView.findViewById(R.id.info_text);
				holder.imgGrid = (GridView) convertView.findViewById(R.id.img_list);
				convertView.setTag(holder);
			} else {
				holder = (CourseHolder) convertView.getTag();
			}
			bindCourseData(holder, (MedicalCourse) object);
			break;
		case TYPE_ALERT:
			AlertHolder alertHolder;
			if (convertView == null) {
				convertView = createViewByData(object);
				alertHolder = new AlertHolder();
				alertHolder.alertTime = (TextView) convertView.findViewById(R.id.alert_time);
				alertHolder.alertContent = (TextView) convertView.findViewById(R.id.alert_content);
				convertView.setTag(alertHolder);
			} else {
				alertHolder = (AlertHolder) convertView.getTag();
			}

			bindAlertData(alertHolder, (MedicalAlert) object);
			break;
		default:
			break;
		}

		return convertView;
	}
}
