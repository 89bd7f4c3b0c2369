/*
 * List adapter for document photos drawn as square cells. Each cell is an ImageView with a round
 * red delete button in its top-right corner. Cells are built in code and reused through a Holder
 * tag. On each bind the image is loaded by address, and the delete button shows only in delete
 * mode with a listener set. The adapter holds the caller's list, so removals made in onDelete need
 * notifyDataSetChanged to appear.
 */
package com.prirotra.ycm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirotra.ycm.R;
import com.prirotra.ycm.common.Utils;

import java.io.Serializable;
import java.util.List;

/**
 * 违章代缴的证件照片：一行照片，删除模式（deleteType为1）下每张照片右上角有删除按钮，
 * 点删除按钮回调PhotoDeleteListener，由调用方从列表里移除。
 */
public class PhotoAdapter extends BaseAdapter {

	private Context context;
	private List<PhotoFile> list;
	private PhotoDeleteListener listener;
	private int deleteType = 0;	// 0：正常；1：删除模式
	private int photoSize;

	public PhotoAdapter(Context context, List<PhotoFile> list, PhotoDeleteListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
		// Cell side in pixels, truncated from the dimension resource. It sizes both the cell and
		// the photo.
		this.photoSize = (int) context.getResources().getDimension(R.dimen.pay_photo_size);
	}

	/**
	 * Takes effect at the next getView, so callers refresh the list after changing mode.
	 */
	public void setDeleteType(int deleteType) {
		this.deleteType = deleteType;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public PhotoFile getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			FrameLayout cell = new FrameLayout(context);
			cell.setLayoutParams(new AbsListView.LayoutParams(photoSize, photoSize));
			holder.photo = new ImageView(context);
			holder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(holder.photo, new FrameLayout.LayoutParams(photoSize, photoSize));

			// The button is a quarter of the cell, e.g. an 80 px cell gets a 20 px button.
			int deleteSize = photoSize / 4;
			holder.delete = new TextView(context);
			holder.delete.setText("×");
			holder.delete.setTextColor(Color.WHITE);
			holder.delete.setGravity(Gravity.CENTER);
			GradientDrawable bg = new GradientDrawable();
			bg.setShape(GradientDrawable.OVAL);
			bg.setColor(Color.RED);
			holder.delete.setBackgroundDrawable(bg);
			cell.addView(holder.delete, new FrameLayout.LayoutParams(deleteSize, deleteSize,
					Gravity.TOP | Gravity.RIGHT));
			convertView = cell;
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final PhotoFile file = list.get(position);
		if (!ImageLoader.getInstance().isInited()) {
			Utils.configImageLoader(context);
		}
		ImageLoader.getInstance().displayImage(file.path, holder.photo);

		// Both branches run on every bind because a recycled view may come from a cell in the
		// other mode.
		if (deleteType == 1 && listener != null) {
			holder.delete.setVisibility(View.VISIBLE);
			// A new listener on each bind captures this position and path, not those of the cell's
			// earlier row.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onDelete(position, file.path);
				}
			});
		} else {
			holder.delete.setVisibility(View.GONE);
			// Clears the old listener so a hidden recycled button keeps no stale row.
			holder.delete.setOnClickListener(null);
		}
		return convertView;
	}

	private static class Holder {
		ImageView photo;
		TextView delete;
	}

	/**
	 * 一张照片：path为图片地址（"file://..."的本地文件或网络地址），type为1是行驶证，2是驾驶证
	 */
	public static class PhotoFile implements Serializable {
		private static final long serialVersionUID = 1L;

		public String path;
		public int type;

		public PhotoFile(String path, int type) {
			this.path = path;
			this.type = type;
		}
	}

	/**
	 * 删除照片的回调：position为在列表中的下标，path为图片地址
	 */
	public interface PhotoDeleteListener {
		void onDelete(int position, String path);
	}
}
