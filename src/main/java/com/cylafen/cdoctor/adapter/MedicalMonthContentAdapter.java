/*
 * Adapter over a map of Medical lists keyed by account suid; the count is the size of the list
 * stored for the current suid. setCurrentAccount changes only the key, so the caller must call
 * notifyDataSetChanged afterwards for the list to redraw.
 */
package com.cylafen.cdoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cylafen.cdoctor.R;
import com.cylafen.cdoctor.greenrobot.Medical;

import java.util.ArrayList;
import java.util.Map;

public class MedicalMonthContentAdapter extends BaseAdapter {
    Context mContext;
    /**
     * The map is held by reference; a null map or a missing key gives a count of zero.
     */
    Map<Integer, ArrayList<Medical>> datas;
    Integer mCurrentSuid;

    public MedicalMonthContentAdapter(Context context, Map<Integer, ArrayList<Medical>> mAccountMedicalsMap, Integer suid) {
        this.mContext = context;
        this.datas = mAccountMedicalsMap;
        this.mCurrentSuid = suid;
    }

    /**
     * The int is autoboxed to Integer when it is used as the map key in getCount.
     */
    public void setCurrentAccount(int suid) {
        this.mCurrentSuid = suid;
    }

    @Override
    public int getCount() {
        if (datas != null && datas.get(mCurrentSuid) != null)
            return datas.get(mCurrentSuid).size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated from item_medical_month and tagged with a ViewHolder the first time;
        // recycled rows are returned unchanged.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_medical_month, null);
            ViewHolder holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            ViewHolder tag = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    class ViewHolder {

    }
}
