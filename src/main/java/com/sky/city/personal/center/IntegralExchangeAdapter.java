/*
 * Feeds a ListView of exchangeable gifts from a list of IntegralExchangeInfo, inflating one row
 * per item with an image, the gift name and the integral cost followed by "兑换". The constructor
 * derives one width-by-height box from displayExcess, with the height at 0.67 of the width. That
 * box is both every row image's layout size and the decode target for Universal Image Loader.
 * Images load asynchronously per row, and the image view's tag keeps a recycled row from showing a
 * stale bitmap. Row clicks are passed on by position to the registered OnAdapterChangedListener.
 */
package com.sky.city.personal.center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class IntegralExchangeAdapter extends BaseAdapter {

	List<IntegralExchangeInfo> list;
	Context context;
	LayoutInflater inflater;
	private RelativeLayout.LayoutParams params;
	
	/**动态设置图片加载参数**/
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ImageSize mImageSize;
	
	
	public IntegralExchangeAdapter(List<IntegralExchangeInfo> list,Context context,int displayExcess) {
		this.list = list;
		this.context = context;
		// 设置图片的长和宽
		params = new RelativeLayout.LayoutParams(displayExcess, (int) (displayExcess*0.67));
		inflater = LayoutInflater.from(context);
		initImageLoder(displayExcess);
	}
	
	/***
	 * 初始化图片
	 */
	private void initImageLoder(int displayExcess) {
		imageLoader = ImageLoader.getInstance();
		// Uses the same 0.67 ratio as the layout params, so decoded bitmaps match the view box.
		mImageSize = new ImageSize(displayExcess, (int)(displayExcess*0.67));
		// EXACTLY scaling with RGB_565 decodes to the target size at two bytes per pixel. Memory
		// and disk caching let a URL that scrolls back into view be served from cache.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_loading_image) // 设置图片在下载期间显示的图片
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true) // 允许保存图片
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build(); // 设置图片以如何的编码方式显示
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position); 
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when the list offers no recycled view. Otherwise the ViewHolder
		// kept in the tag is reused, so the findViewById lookups and the shared layout params are
		// applied once per row view.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_integral_item, null);
			
			
			holder.image = (ImageView) convertView.findViewById(R.id.txt_image_info);
			
			holder.image.setLayoutParams(params);//将组件的长度赋值给imageview
			
			holder.gift_name = (TextView) convertView.findViewById(R.id.txt_gift_name);
			holder.integral = (TextView) convertView.findViewById(R.id.txt_integral);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final IntegralExchangeInfo info = list.get(position);
		
		final String imgUrl = "http://203.0.113.10:8080/app/"+info.getImage();
		
		// The tag records which URL this row currently wants. It is set before the load starts, so
		// a later getView for another position overwrites it.
		holder.image.setTag(imgUrl);
		 final ViewHolder holder1 = holder;
		imageLoader.loadImage(imgUrl, mImageSize, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					// A recycled row may be rebound to another position while this load runs.
					// Comparing the finished URI with the current tag drops the bitmap in that
					// case. The listener is given to loadImage instead of being bound to the view,
					// so this check alone keeps rows from showing each other's images.
					if (imageUri.equals(holder1.image.getTag())) {
						holder1.image.setImageBitmap(loadedImage);
					}
				}
			});
		
		holder.gift_name.setText(info.getGift_name());
		holder.integral.setText(info.getIntegral()+"兑换");
		
		// A new listener is attached on every bind, so the captured position always matches the
		// current data. It calls listener directly, so setOnAdapterChangedListener must be called
		// before rows can be clicked.
		convertView.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				listener.onClickItem(position);
			}
		});
		
		return convertView;
	}
	
	private OnAdapterChangedListener  listener;

	public void setOnAdapterChangedListener(OnAdapterChangedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Receives the index of the tapped row within the list given to the constructor.
	 */
	public interface OnAdapterChangedListener {
		public void onClickItem(int position);
	}
	
	class ViewHolder{
		
		ImageView image;
		
		TextView gift_name;
		TextView integral;
		
	}
	
}
