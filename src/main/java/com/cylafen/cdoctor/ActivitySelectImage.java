/*
 * Shows a grid of the images in one album bucket and lets the user pick several through
 * ImgSelAdapter. The bucket id comes from the "bucketId" extra, or -1 if it is absent. The
 * adapter's change callback replaces the selected list. It keeps the OK and preview buttons
 * enabled only while at least one image is selected, and shows the count on the OK label. Pressing
 * OK returns the selected paths under FIELD_PATH with RESULT_CODE_SELECT_IMGS and closes the
 * screen.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.cylafen.cdoctor.adapter.ImgSelAdapter;
import com.cylafen.common.AlbumHelper;
import com.cylafen.common.MyLogger;

import java.util.ArrayList;

public class ActivitySelectImage extends BaseActivity implements
		View.OnClickListener {
	public static String FIELD_PATH = "paths";
	GridView mImgsGrid;
	ImgSelAdapter mAdapter;
	private MyLogger log = MyLogger.getLogger("ActivitySelectImage");
	Button mPreviewBtn, mOkBtn;
	ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
	ArrayList<ImageItem> mSelectedItems = new ArrayList<ImageItem>();
	/**
	 * Custom result code that ActivitySelectAlbum checks for instead of RESULT_OK.
	 */
	public static int RESULT_CODE_SELECT_IMGS = 21;
	public static String INTENT_EXTRAS_IMGS = "imgitems";
	int selectedNum = 0;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_select_image);
		mImgsGrid = (GridView) findViewById(R.id.imgs);
		mPreviewBtn = (Button) findViewById(R.id.preview_btn);
		mOkBtn = (Button)findViewById(R.id.ok_btn);
		// Both buttons start disabled because nothing is selected yet.
		mOkBtn.setEnabled(false);
		mPreviewBtn.setEnabled(false);
		int bucketId = getIntent().getIntExtra("bucketId",-1);
		imageItems = AlbumHelper.queryImgsByBucketId(this, bucketId);
		
		mAdapter = new ImgSelAdapter(this, imageItems,new ImgSelAdapter.OnImageSelectChangeListener() {
			
			@Override
			public void onSelectChange(int pos, boolean check, ArrayList<ImageItem> selectedItems) {
				// On every change the field is replaced by the list the adapter passes in.
				mSelectedItems = selectedItems;
				selectedNum = selectedItems.size();
				if(selectedNum==0){
					mOkBtn.setEnabled(false);
					mPreviewBtn.setEnabled(false);
					mOkBtn.setText("确定");
				} else {
					mOkBtn.setEnabled(true);
					mPreviewBtn.setEnabled(true);
					// For example, three selections show the OK label followed by (3).
					mOkBtn.setText("确定("+selectedNum+")");
				}
			}
		});
		
		mImgsGrid.setAdapter(mAdapter);
	}

	@Override
	protected void initEvent() {
		// Only the OK button gets a listener here; preview has none.
		mOkBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn: {
			ArrayList<String> list = new ArrayList<String>();
			// Paths are collected in the order of the selected list.
			for (ImageItem item : mSelectedItems) {
				list.add(item.imagePath);
			}
			Intent intent = new Intent();
			intent.putStringArrayListExtra(FIELD_PATH, list);
			setResult(RESULT_CODE_SELECT_IMGS, intent);
			this.finish();
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void initTitleBar() {
		setTitle("选择图片");
		setLeftButtonDefaultClick();
	}
}
