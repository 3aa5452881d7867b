/*
 * Shows menu items as rows with a photo, a name and a collect count, recycling row views through a
 * ViewHolder kept in each row's tag. Each photo url is a fixed server path plus the item's
 * Menuphoto, fetched by the shared Universal Image Loader at the display width by 0.67 of it and
 * cached in memory and on disk.
 */
package com.sky.city.today.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class TodayMenuAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater;
	List<TodayMenuInfos> lists;

	private ImageLoader imageLoader;
	private ImageSize mImageSize;
	private DisplayImageOptions options;
	private RelativeLayout.LayoutParams params;

	public TodayMenuAdapter(List<TodayMenuInfos> lists, Context mContext,
			int dispalyWidth) {
		this.lists = lists;
		this.mContext = mContext;
		// Height is 0.67 of the width, truncated to int: a width of 720 gives 482.4, so 482.
		params = new RelativeLayout.LayoutParams(dispalyWidth,
				(int) (dispalyWidth * 0.67));
		inflater = LayoutInflater.from(mContext);
		initImageLoder(dispalyWidth);
	}

	/**
	 * The library needs ImageLoader.init with a configuration before the first loadImage call;
	 * this class does not make that call.
	 */
	private void initImageLoder(int dispalyWidth) {
		// 初始化imageloder
		imageLoader = ImageLoader.getInstance();
		// 设置图片大小
		mImageSize = new ImageSize(dispalyWidth,
				(int) (dispalyWidth * 0.67));
		// EXACTLY scales the decoded image down to the target size; RGB_565 uses 2 bytes per
		// pixel, half of ARGB_8888, and has no alpha.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_loading_image)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public int getCount() {
		return lists.size();
	}

	public Object getItem(int position) {
		return lists.get(position);
	}

	public long getItemId(int position) {
		// Ids are all 0, so they cannot be used to tell rows apart.
		return 0;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_today_menu_item,
					null);
			holder.mImage_pic = (ImageView) convertView
					.findViewById(R.id.image_info);
			// Applied once at inflation; a reused row keeps the same params.
			holder.mImage_pic.setLayoutParams(params);
			holder.mText_name = (TextView) convertView.findViewById(R.id.user);
			holder.mText_collect_num = (TextView) convertView
					.findViewById(R.id.tv_collect_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TodayMenuInfos todaymenuinfos = lists.get(position);

		// Plain concatenation: a null Menuphoto ends the url in "null".
		String image_url = "http://203.0.113.10:8080/skycitykitchenbus/"
				+ todaymenuinfos.getMenuphoto();
		
		// holder is assigned more than once, so it is not effectively final; this copy is what the
		// listener captures.
		final ViewHolder imageHolder = holder;
		
		// 实现网络请求
		holder.mImage_pic.setTag(image_url);

		// loadImage is not bound to the ImageView, so the callback sets the bitmap itself through
		// the captured holder, only while the row's tag is still this url (a reused row has another).
		imageLoader.loadImage(image_url, mImageSize, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						if (imageUri.equals(imageHolder.mImage_pic.getTag())) {
							imageHolder.mImage_pic.setImageBitmap(loadedImage);
						}
					}
				});
		// A count of 12 shows as (12人已收藏).
		holder.mText_collect_num.setText("("
				+ todaymenuinfos.getCollect_num() + "人已收藏)");
		holder.mText_name.setText(todaymenuinfos.getMenuName());
		return convertView;
	}

	class ViewHolder {

		ImageView mImage_pic;
		TextView mText_name;
		TextView mText_collect_num;

	}
}
