/*
 * Lists the device's photo albums from AlbumHelper and, when one is tapped, opens
 * ActivitySelectImage for that bucket with request code 1. When that screen returns
 * RESULT_CODE_SELECT_IMGS, its intent becomes this activity's own result. In USAGE_POST_CONTENT
 * mode the chosen paths are also forwarded to a new ActivityPost. The screen then finishes. The
 * mode comes from the FIELD_USAGE int extra.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.common.AlbumHelper;
import com.cylafen.common.GalleryEntity;
import com.cylafen.common.MyLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivitySelectAlbum extends BaseActivity implements View.OnClickListener {
	private MyLogger log = MyLogger.getLogger("ActivitySelectImg");
	ListView mAlbumListView;
	List<GalleryEntity> mAlbumDatas;
	QuickAdapter<GalleryEntity> mQuickAdapter;
	/**
	 * Values for the FIELD_USAGE extra; onActivityResult uses them to decide whether the picked
	 * paths also open ActivityPost.
	 */
	public final static int USAGE_PHOTO_WIDGET = 0;
	public final static int USAGE_POST_CONTENT = 1;
	public static String FIELD_USAGE = "usage";
	/**
	 * Stays USAGE_PHOTO_WIDGET when the launch intent has no extras.
	 */
	private int mUsageForWhat;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_select_album);
		mUsageForWhat = USAGE_PHOTO_WIDGET;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// A bundle without the key also falls back to USAGE_PHOTO_WIDGET.
			mUsageForWhat = bundle.getInt(FIELD_USAGE, USAGE_PHOTO_WIDGET);
		}
		mAlbumListView = (ListView) findViewById(R.id.album_list);
		mAlbumDatas = AlbumHelper.queryGallery(this);
		mQuickAdapter = new QuickAdapter<GalleryEntity>(this,
				R.layout.item_album, mAlbumDatas) {
			@Override
			protected void convert(BaseAdapterHelper helper, GalleryEntity item) {
				helper.setImageUrl(
						R.id.img,
						Uri.decode(Uri.fromFile(new File(item.getPath()))
								.toString()));
				// Label is the bucket name followed by the count in full-width parentheses, e.g.
				// bucket "Camera" with 12 items shows Camera（12）; String.valueOf turns a null name
				// into "null".
				helper.setText(
						R.id.albumname,
						new StringBuilder(String.valueOf(item.getBucketName()))
								.append("（").append(item.getCount()).append("）")
								.toString());
			}
		};
		mAlbumListView.setAdapter(mQuickAdapter);

		mAlbumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The bucket id is the only extra passed, and ActivitySelectImage reads it under
				// the same "bucketId" key.
				intent.putExtra("bucketId",
						mQuickAdapter.getItem(position).getBucketId());
				intent.setClass(ActivitySelectAlbum.this,
						ActivitySelectImage.class);
				// Request code 1 is the one matched in onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
		mQuickAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initEvent() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Any other result code, such as a cancel, leaves this screen open.
			if (resultCode == ActivitySelectImage.RESULT_CODE_SELECT_IMGS) {
				// Passing the intent through unchanged gives this activity's caller the same
				// "paths" list.
				setResult(ActivitySelectImage.RESULT_CODE_SELECT_IMGS, data);
				switch (mUsageForWhat) {
				// Post mode additionally starts ActivityPost with the same path list under
				// FIELD_PATH.
				case USAGE_POST_CONTENT: {
					Intent intent = new Intent();
					ArrayList<String> mList = data
							.getStringArrayListExtra(ActivitySelectImage.FIELD_PATH);
					intent.putStringArrayListExtra(ActivitySelectImage.FIELD_PATH, mList);
					intent.setClass(this, ActivityPost.class);
					startActivity(intent);
				}
					break;
				case USAGE_PHOTO_WIDGET:
				default:
					break;
				}
				// Finishing after setResult delivers the selection to whoever started this screen,
				// in both modes.
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initTitleBar() {
	}
}
