/*
 * Shows a grid of chosen images followed by an add button, up to a maximum count. Images arrive as
 * file paths or URIs and are stored as URI strings. The adapter draws one thumbnail cell per
 * stored URI and, while the list is below the cap, a trailing ImgSelBtn cell that launches the
 * camera or the picker with this view's request codes. The hosting Activity must pass its
 * onActivityResult calls here; that method appends picked or captured images, or replaces the list
 * after the preview screen, then refreshes the grid. Tapping a thumbnail opens ActivityShowImage
 * for the whole list.
 */
package com.cylafen.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.cylafen.cdoctor.R;
import com.cylafen.common.ImageLoader;
import com.cylafen.util.ImageThumbnailUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSelView extends GridView {
	/**
	 * The request codes default to 0, 1 and 2 and must differ, since onActivityResult tells
	 * results apart only by these codes, checked in that order.
	 */
	private int REQ_CODE_TAKE_PHOTO = 0;
	private int REQ_CODE_SEL_IMAGE = 1;
	private int REQ_CODE_SHOW_IMG = 2;

	/**
	 * Cap on stored images; the add cell disappears once the list reaches it.
	 */
	private int maxImgCount = 6;

	/**
	 * Add button from the most recent bind; onActivityResult reads its photo path after the camera
	 * returns.
	 */
	ImgSelBtn mImgSelBtn;
	View imgSelConvertView;

	// 记录原图路径
	ArrayList<String> mOrigBmpUris = new ArrayList<String>();

	Context mContext;

	ImageItemAdapter mAdapter;

	ImageLoader imageLoader;

	public void setReqCodeTakePhoto(int reqCode) {
		REQ_CODE_TAKE_PHOTO = reqCode;
		// The refresh rebinds the add cell, which pushes the new code into its button.
		mAdapter.notifyDataSetChanged();
	}

	public void setReqCodeSelImage(int reqCode) {
		REQ_CODE_SEL_IMAGE = reqCode;
		mAdapter.notifyDataSetChanged();
	}

	public final int getReqCodeTakePhoto() {
		return REQ_CODE_TAKE_PHOTO;
	}

	public final int getReqCodeSelectImg() {
		return REQ_CODE_SEL_IMAGE;
	}

	public void setReqCodeShowImg(int code) {
		REQ_CODE_SHOW_IMG = code;
	}

	public final int getReqCodeShowImg() {
		return REQ_CODE_SHOW_IMG;
	}

	public ImageSelView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ImageSelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public ImageSelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public void setMaxImgCount(int count) {
		maxImgCount = count;
	}

	private void init() {
		mAdapter = new ImageItemAdapter();
		setAdapter(mAdapter);
		imageLoader = ImageLoader.getInstance();
	}

	public void addImgs(String[] imgs) {
		for (String uri : imgs) {
			addImg(uri);
		}
	}
	
	public void addImgs(List<String> imgs) {
		for (String uri : imgs) {
			addImg(uri);
		}
	}

	public void addImg(String uri) {
		if (!TextUtils.isEmpty(uri)) {
			mOrigBmpUris.add(Uri.fromFile(new File(uri)).toString());
			mAdapter.notifyDataSetChanged();
		}
	}

	public void addImg(Uri uri) {
		if (uri != null) {
			mOrigBmpUris.add(uri.toString());
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the live list itself, so the caller's changes reach the grid on its next refresh.
	 */
	public ArrayList<String> getImgUris() {
		return mOrigBmpUris;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For a wrap_content height, an AT_MOST spec with a very large size lets the grid measure
		// at its full content height instead of a single row.
		if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public class ImageItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			// The add cell is counted only while the list is below the cap: with a cap of 6, four
			// images give 5 cells and six images give 6.
			if (mOrigBmpUris == null) {
				return 1;
			} else if (mOrigBmpUris.size() >= maxImgCount) {
				return mOrigBmpUris.size();
			} else {
				return mOrigBmpUris.size() + 1;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The add cell is inflated fresh on each bind rather than recycled, and its picker
			// limit is the room left: with a cap of 6 and four images, getCount is 5, so the
			// button may pick 6 - 4 = 2.
			if (mOrigBmpUris == null || mOrigBmpUris.size() == 0
					|| (mOrigBmpUris.size() < maxImgCount && position == getCount() - 1)) {
				imgSelConvertView = inflate(mContext,
						R.layout.widget_sel_img_btn, null);
				mImgSelBtn = (ImgSelBtn) imgSelConvertView
						.findViewById(R.id.sel_btn);
				mImgSelBtn.setMaxSelectCount(maxImgCount
						- (getCount() - 1));
				mImgSelBtn.setReqCodeTakePhoto(getReqCodeTakePhoto());
				mImgSelBtn.setReqCodeSelectImg(getReqCodeSelectImg());
				return imgSelConvertView;
			} else {
				final ViewHolder holder;
				// A recycled view with no tag is an add cell, so a thumbnail view is inflated in
				// its place instead of reusing it.
				if (convertView == null || convertView.getTag() == null) {
					holder = new ViewHolder();
					convertView = inflate(mContext, R.layout.item_imgseled,
							null);
					holder.img = (ImageView) convertView.findViewById(R.id.img);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The listener is replaced on every bind so that a recycled cell opens the preview
				// at its current position.
				holder.img
						.setOnClickListener(new OnPhotoClickListener(position));

				final String imgPath = Uri.parse(mOrigBmpUris.get(position))
						.getPath();
				// Loads a 150x150 centre-cropped thumbnail; if Picasso fails, the callback falls
				// back to a thumbnail task on the file path taken from the URI.
				Picasso.with(mContext)
						.load(Uri.parse(mOrigBmpUris.get(position)))
						.error(R.drawable.default_error).resize(150, 150)
						.centerCrop().into(holder.img, new Callback() {
							@Override
							public void onSuccess() {
							}

							@Override
							public void onError() {
								// Picasso 加载失败时改用缩略图任务
								ImageThumbnailUtils.ProgressThumbnailTask task = new ImageThumbnailUtils.ProgressThumbnailTask(
										holder.img, imgPath);
								task.execute(imgPath);
							}
						});
			}
			return convertView;
		}

		class ViewHolder {
			public ImageView img;
		}

		class OnPhotoClickListener implements OnClickListener {
			int index = 0;

			public OnPhotoClickListener(int index) {
				this.index = index;
			}

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityShowImage.class);
				// The same list goes out under both keys; the preview returns the edited list
				// under "localdata", which onActivityResult adopts.
				intent.putStringArrayListExtra("data", mOrigBmpUris);
				intent.putStringArrayListExtra("localdata", mOrigBmpUris);
				intent.putExtra("initIndex", index);
				intent.putExtra("showDel", true);
				((Activity) mContext).startActivityForResult(intent,
						getReqCodeShowImg());
				((Activity) mContext).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}

	/**
	 * The select branch adds the picker's "select_result" paths, the take-photo branch adds the
	 * file the button named before it launched the camera, and the show branch swaps in the list
	 * the preview returned.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == getReqCodeSelectImg()) {
			addImgs(intent.getStringArrayListExtra("select_result"));
		} else if (requestCode == getReqCodeTakePhoto()) {
			addImg(mImgSelBtn.getImgPath());
		} else if (requestCode == getReqCodeShowImg()) {
			// update image list
			mOrigBmpUris = intent.getStringArrayListExtra("localdata");
			mAdapter.notifyDataSetChanged();
		}
	}
}
