/*
 * Binds each string item to the img view of item_listview_img, loading it with Picasso through the
 * context supplied by QuickAdapter.
 */
package com.cylafen.cdoctor.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.R;
import com.squareup.picasso.Picasso;

public class ListImgAdapter extends QuickAdapter<String> {
	

	public ListImgAdapter(Context context) {
		super(context, R.layout.item_listview_img);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, String item) {
		ImageView img = helper.getView(R.id.img);
		Picasso.with(context).load(item).into(img);
	}

}
