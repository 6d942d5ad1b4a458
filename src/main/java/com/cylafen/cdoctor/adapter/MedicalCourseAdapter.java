/*
 * Shows a patient's medical courses and alerts as one list, newest first. The overridden
 * notifyDataSetChanged rebuilds mTotalItems from the two caller-supplied lists and sorts it, so
 * getCount, getItem and getView all read that merged list. getView inflates or reuses a row, and
 * fillValues switches the row between its course layout and its alert layout according to the
 * item's type. A tap opens the matching edit screen. A long press offers deletion, which after
 * confirmation removes the record from the database and from its source list, re-sorts the list,
 * and then tells the optional OnItemDelListener.
 */
package com.cylafen.cdoctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylafen.cdoctor.ActivityAddAlert;
import com.cylafen.cdoctor.ActivityAddCourse;
import com.cylafen.cdoctor.ConfirmDialog;
import com.cylafen.cdoctor.MenuDialog;
import com.cylafen.cdoctor.R;
import com.cylafen.cdoctor.greenrobot.MedicalAlert;
import com.cylafen.cdoctor.greenrobot.MedicalCourse;
import com.cylafen.cdoctor.greenrobot.Tag;
import com.cylafen.widget.FlowLayout;
import com.cylafen.widget.NoScrollGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MedicalCourseAdapter extends BaseAdapter {

    /**
     * Two formats: a date-only one for course times and a minute-precision one for alert times,
     * both shared by every row the adapter binds.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    Context mContext;
    /**
     * The adapter holds references to the caller's lists, not copies, so deletions made here
     * change those lists. Changes the caller makes show up only after notifyDataSetChanged
     * rebuilds mTotalItems.
     */
    List<MedicalAlert> mAlerts;
    List<MedicalCourse> mCourses;
    /**
     * Merged, sorted list that every position refers to; it is rebuilt from mCourses and mAlerts
     * on each notifyDataSetChanged, so direct edits to it would be lost at the next rebuild.
     */
    List<Object> mTotalItems = new ArrayList<>();
    /**
     * Callback told after a confirmed delete; while it is null nobody is notified.
     */
    private OnItemDelListener mOnItemDelListener;

    /**
     * Both lists must be non-null, because addAll with a null argument throws
     * NullPointerException.
     */
    public MedicalCourseAdapter(Context context, List<MedicalCourse> datas, List<MedicalAlert> alerts) {
        this.mContext = context;
        this.mCourses = datas;
        this.mAlerts = alerts;
        // The constructor merges the two lists and sorts them through notifyDataSetChanged, so
        // the order is newest first from the start.
        mTotalItems.clear();
        mTotalItems.addAll(mCourses);
        mTotalItems.addAll(mAlerts);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilding and sorting happen before the super call, which makes the attached view
        // re-query getCount and getView, so positions already match the new order when the view
        // asks.
        mTotalItems.clear();
        mTotalItems.addAll(mCourses);
        mTotalItems.addAll(mAlerts);
        // A course is keyed by getCtime and an alert by getAlertTime, so the two kinds interleave
        // purely by time; an object of any other type gets a null date.
        Collections.sort(mTotalItems, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                Date lDate = null;
                if (lhs instanceof MedicalCourse)
                    lDate = ((MedicalCourse) lhs).getCtime();
                else if (lhs instanceof MedicalAlert)
                    lDate = ((MedicalAlert) lhs).getAlertTime();
                Date rDate = null;
                if (rhs instanceof MedicalCourse)
                    rDate = ((MedicalCourse) rhs).getCtime();
                else if (rhs instanceof MedicalAlert)
                    rDate = ((MedicalAlert) rhs).getAlertTime();
                // Items without a date are placed after all dated items.
                if (lDate == null && rDate == null)
                    return 0;
                if (rDate == null)
                    return -1;
                if (lDate == null)
                    return 1;
                // Comparing right against left reverses the natural order: if lDate is 100 and
                // rDate is 200, the result is positive, so lhs sorts after rhs and the later item
                // comes first.
                return rDate.compareTo(lDate);
            }
        });
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mTotalItems == null)
            return 0;
        return mTotalItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions index mTotalItems, so the item at a given position can change after any delete
        // or re-sort.
        return mTotalItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it does not stay with an item across re-sorts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder tag. Inflating with a null parent means
        // the root layout params from the layout file are not applied.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_medical_course, null);
        fillValues(position, convertView);
        return convertView;
    }

    public void fillValues(int position, View convertView) {
        ViewHolder holder;
        // A holder is built once per inflated row and stored as the view's tag. Every bound field
        // must be set again on each call, because a recycled row may last have shown the other
        // item type.
        if (convertView.getTag() == null) {
            holder = new ViewHolder();
            holder.container = convertView.findViewById(R.id.container);
            holder.indicateView = (ImageView) convertView.findViewById(R.id.indicate_icon);
            holder.courseLayout = convertView.findViewById(R.id.course_data_layout);
            holder.alertLayout = convertView.findViewById(R.id.alert_data_layout);
            holder.alertTime = (TextView) convertView.findViewById(R.id.alert_time);
            holder.alertContent = (TextView) convertView.findViewById(R.id.alert_content);
            holder.typeText = (TextView) convertView.findViewById(R.id.type_text);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
            holder.infoText = (TextView) convertView.findViewById(R.id.info_text);
            holder.tagsLayout = (FlowLayout) convertView.findViewById(R.id.tags_layout);
            holder.imgList = (NoScrollGridView) convertView.findViewById(R.id.img_list);
            holder.hospitalText = (TextView) convertView.findViewById(R.id.hospital_text);
            holder.officeText = (TextView) convertView.findViewById(R.id.office_text);
            holder.doctorText = (TextView) convertView.findViewById(R.id.doctor_text);
            holder.hospitalView = convertView.findViewById(R.id.hospital_layout);
            holder.officeView = convertView.findViewById(R.id.office_layout);
            holder.doctorView = convertView.findViewById(R.id.doctor_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Object item = getItem(position);
        // The icon is hidden first, so an item that is neither a course nor an alert leaves it
        // hidden; both init methods make it visible again.
        holder.indicateView.setVisibility(View.GONE);
        if (item instanceof MedicalCourse) {
            MedicalCourse data = (MedicalCourse) item;
            initMedicalCourseItem(holder, data);
        } else if (item instanceof MedicalAlert) {
            MedicalAlert data = (MedicalAlert) item;
            initMedicalAlert(holder, data);
        }
    }

    /**
     * Binds an alert row: shows only the alert layout, then wires a tap to open the editor and a
     * long press to offer deletion.
     */
    private void initMedicalAlert(ViewHolder holder, final MedicalAlert data) {
        holder.indicateView.setVisibility(View.VISIBLE);
        holder.indicateView.setImageResource(R.drawable.icon_alert_w);
        holder.courseLayout.setVisibility(View.GONE);
        holder.alertLayout.setVisibility(View.VISIBLE);
        // Unlike a course's ctime, getAlertTime is formatted without a null check.
        holder.alertTime.setText(datetimeFormat.format(data.getAlertTime()));
        // TextUtils.isEmpty treats null as empty, so a null content shows as a blank line.
        holder.alertContent.setText(TextUtils.isEmpty(data.getContent()) ? "" : data.getContent());
        // Listeners are replaced on every bind, so a recycled row acts on the item it currently
        // shows, not the one it displayed first.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ActivityAddAlert.class);
                intent.putExtra(ActivityAddAlert.ARG_DATA, data);
                intent.putExtra(ActivityAddAlert.ARG_IS_EDIT, true);
                mContext.startActivity(intent);
            }
        });
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The menu has exactly one entry, so position 0 in the click handler below is the
                // delete action.
                final List<MenuDialog.MenuItem> menus = new ArrayList<MenuDialog.MenuItem>();
                menus.add(new MenuDialog.MenuItem("删除", R.drawable.menu_icon_del));
                MenuDialog popupMenu = new MenuDialog.Builder(mContext)
                        .setTitle("提醒")
                        .setMenus(menus)
                        .create();
                popupMenu.clearMenuListener();
                popupMenu.setOnMenuClickListener(new MenuDialog.OnMenuClickListener() {
                    @Override
                    public void onMenuClick(int position) {
                        switch (position) {
                            case 0://删除
                                delMedicalAlert(data);
                                break;
                            default:
                                break;
                        }
                    }
                });
                popupMenu.show();
                // Returning true consumes the long press, so the tap listener does not also fire
                // and open the editor.
                return true;
            }
        });
    }

    /**
     * Deletion happens only after the user confirms. The database row is removed first, then the
     * entry in mAlerts, then notifyDataSetChanged rebuilds and re-sorts the list. The listener is
     * told last, so it sees the adapter already updated.
     */
    private void delMedicalAlert(final MedicalAlert data) {
        ConfirmDialog confirmDialog = new ConfirmDialog(mContext, R.string.confirm_delete,
                R.string.confirm_delete_info);
        confirmDialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
            @Override
            public void onClick(View v) {
                data.deleteSelfInDb();
                // List.remove(Object) matches with equals, so this removes the alert only if that
                // instance, or an equal one, is still in mAlerts.
                mAlerts.remove(data);
                notifyDataSetChanged();
                if (mOnItemDelListener != null) {
                    mOnItemDelListener.onDelete(data);
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * Same confirm-then-delete sequence as delMedicalAlert, applied to mCourses instead of
     * mAlerts.
     */
    private void delMedicalCourse(final MedicalCourse data) {

        ConfirmDialog confirmDialog = new ConfirmDialog(mContext, R.string.confirm_delete,
                R.string.confirm_delete_info);
        confirmDialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
            @Override
            public void onClick(View v) {
                data.deleteSelfInDb();
                mCourses.remove(data);
                notifyDataSetChanged();
                if (mOnItemDelListener != null) {
                    mOnItemDelListener.onDelete(data);
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * Binds a course row. Each optional field is shown when present and hidden otherwise, which
     * also clears anything a recycled row still shows from an earlier item.
     */
    private void initMedicalCourseItem(ViewHolder holder, final MedicalCourse data) {
        holder.indicateView.setVisibility(View.VISIBLE);
        holder.indicateView.setImageResource(R.drawable.icon_course_w);
        holder.alertLayout.setVisibility(View.GONE);
        holder.courseLayout.setVisibility(View.VISIBLE);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ActivityAddCourse.class);
                intent.putExtra(ActivityAddCourse.ARG_DATA, data);
                intent.putExtra(ActivityAddCourse.ARG_IS_EDIT, true);
                mContext.startActivity(intent);
            }
        });
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final List<MenuDialog.MenuItem> menus = new ArrayList<MenuDialog.MenuItem>();
                menus.add(new MenuDialog.MenuItem("删除", R.drawable.menu_icon_del));
                // a course may have no type
                String title = data.getCourseType() != null ? data.getCourseType().getName() : "";
                MenuDialog popupMenu = new MenuDialog.Builder(mContext)
                        .setTitle(title)
                        .setMenus(menus)
                        .create();
                popupMenu.clearMenuListener();
                popupMenu.setOnMenuClickListener(new MenuDialog.OnMenuClickListener() {
                    @Override
                    public void onMenuClick(int position) {
                        switch (position) {
                            case 0://删除
                                delMedicalCourse(data);
                                break;
                            default:
                                break;
                        }
                    }
                });
                popupMenu.show();
                return true;
            }
        });
        if (data.getCourseType() != null) {
            holder.typeText.setVisibility(View.VISIBLE);
            holder.typeText.setText(data.getCourseType().getName());
        } else {
            holder.typeText.setVisibility(View.GONE);
        }

        if (data.getCtime() != null) {
            holder.timeText.setText(format.format(data.getCtime()));
            holder.timeText.setVisibility(View.VISIBLE);
        } else {
            holder.timeText.setVisibility(View.GONE);
        }

        // Old tag views are removed first; otherwise a recycled row would keep the previous item's
        // tags and add new ones after them.
        holder.tagsLayout.removeAllViews();
        if (data.getTags() != null && data.getTags().size() > 0) {
            String tags = TextUtils.join(" ", data.getTags());
            for (Tag tag : data.getTags()) {
                // Each tag becomes a disabled, non-clickable CheckBox styled by the TagStyle
                // attribute, so it acts only as a label.
                CheckBox tagView = new CheckBox(mContext, null, R.attr.TagStyle);
                int minHeigt = mContext.getResources().getDimensionPixelOffset(R.dimen.tag_height);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                tagView.setLayoutParams(params);
                tagView.setText(tag.getName());
                tagView.setClickable(false);
                tagView.setEnabled(false);
                holder.tagsLayout.addView(tagView);
            }
        }
        if (TextUtils.isEmpty(data.getInfo())) {
            holder.infoText.setVisibility(View.GONE);
        } else {
            holder.infoText.setVisibility(View.VISIBLE);
            holder.infoText.setText(data.getInfo());
        }

        // getContents is split on semicolons into image entries, for example "a;b;" gives
        // ["a","b"] because split drops trailing empty strings. getLocalContents is split the same
        // way when it is present.
        if (!TextUtils.isEmpty(data.getContents())) {
            holder.imgList.setVisibility(View.VISIBLE);
            String[] imgs = data.getContents().split(";");
            // An empty array, not null, so Arrays.asList hands GridImgAdapter an empty list when
            // there are no local entries.
            String[] localImgs = new String[]{};
            if (!TextUtils.isEmpty(data.getLocalContents())) {
                localImgs = data.getLocalContents().split(";");
            }
            // A new GridImgAdapter is created on every bind, so the grid always reflects the
            // current item.
            GridImgAdapter imgAdapter = new GridImgAdapter(mContext,
                    Arrays.asList(imgs), Arrays.asList(localImgs));
            holder.imgList.setAdapter(imgAdapter);
        } else {
            holder.imgList.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getHospital())) {
            holder.hospitalView.setVisibility(View.VISIBLE);
            holder.hospitalText.setVisibility(View.VISIBLE);
            holder.hospitalText.setText(data.getHospital());
        } else {
            holder.hospitalView.setVisibility(View.GONE);
            holder.hospitalText.setVisibility(View.GONE);
        }
        // The office is checked only for null; its name is shown even if it is empty.
        if (data.getOffice() != null) {
            holder.officeView.setVisibility(View.VISIBLE);
            holder.officeText.setVisibility(View.VISIBLE);
            holder.officeText.setText(data.getOffice().getOfficeName());
        } else {
            holder.officeView.setVisibility(View.GONE);
            holder.officeText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getDoctor())) {
            holder.doctorView.setVisibility(View.VISIBLE);
            holder.doctorText.setVisibility(View.VISIBLE);
            holder.doctorText.setText(data.getDoctor());
        } else {
            holder.doctorView.setVisibility(View.GONE);
            holder.doctorText.setVisibility(View.GONE);
        }
    }

    /**
     * Only one listener is held; setting another replaces it, and passing null stops
     * notifications.
     */
    public void setOnItemDelListener(OnItemDelListener listener) {
        this.mOnItemDelListener = listener;
    }

    /**
     * Receives the removed MedicalCourse or MedicalAlert as an Object, after it has left both the
     * database and the adapter's list.
     */
    public static interface OnItemDelListener {
        public void onDelete(Object data);
    }

    /**
     * Child views of one row, found once in fillValues and reused through the view's tag.
     */
    class ViewHolder {
        View container;
        ImageView indicateView;
        View courseLayout;
        View alertLayout;
        TextView alertTime;
        TextView alertContent;
        TextView typeText;
        TextView timeText;
        TextView infoText;
        FlowLayout tagsLayout;
        NoScrollGridView imgList;
        TextView hospitalText;
        TextView officeText;
        TextView doctorText;
        View hospitalView;
        View officeView;
        View doctorView;
    }
}
