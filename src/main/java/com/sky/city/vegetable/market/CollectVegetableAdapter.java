/*
 * Shows a list of Goods as rows, each with a rounded image fetched from the server and a name
 * label. The constructor works out the image size from a display width and sets up one shared
 * ImageLoader with its options. getView reuses rows through a ViewHolder kept in the row's tag and
 * starts an asynchronous load for each bind. setList swaps in a new list and asks the view to
 * redraw.
 */
package com.sky.city.vegetable.market;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sky.city.shopping.cart.Goods;

import java.util.List;

public class CollectVegetableAdapter extends BaseAdapter {

	List<Goods> list;
	private final Context context;

	LayoutInflater inflater;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ImageSize mImageSize;

	private int imgW;
	private int imgH;

    public CollectVegetableAdapter(Context mContext,List<Goods> collectLists,int dispalyImgSum) {

        this.context = mContext;
        this.list = collectLists;

        // The division is done in integers before scaling by 1.37 and truncating: a dispalyImgSum
        // of 1080 gives 360 / 3-width and 493 height (360 * 1.37 = 493.2).
        imgH = (int) ((dispalyImgSum / 3)*1.37);
        imgW = dispalyImgSum / 3;

        // With a null context the inflater stays unset, and getView depends on it when inflating a
        // new row.
        if (null != mContext) {
            inflater = LayoutInflater.from(mContext);
        }

        initImageLoder();
    }


    /**
     * 初始化ImageLoader
     */
    private void initImageLoder() {

        imageLoader = ImageLoader.getInstance();
        // The decode target is three times the on-screen size, so 360 by 493 asks for 1080 by 1479
        // pixels.
        mImageSize = new ImageSize(imgW*3,imgH*3);

        // Bitmaps are cached in memory and on disk, scaled exactly to the target size and decoded
        // as RGB_565 (two bytes per pixel, no alpha) to save memory.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)  //内存缓存
                .cacheOnDisk(true)  //磁盘缓存
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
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
	public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (null == convertView) {

            holder = new ViewHolder();

            // Inflating with a null parent means the layout's root layout params are not applied.
            convertView = inflater.inflate(R.layout.listview_vegetable_market_item, null);
            holder.mImage_photo = (ImageView) convertView.findViewById(R.id.img_huo_pin);
            holder.mImage_photo.setMinimumWidth(imgW);
            holder.mImage_photo.setMinimumHeight(imgH);

            holder.mText_name = (TextView) convertView.findViewById(R.id.tv_huo_pin_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		Goods info = list.get(position);
        String imgUrl = "http://203.0.113.10:8080/images/"+info.getImage();
        // Tagging the view with the URL lets a late callback from an earlier bind of this recycled
        // row be recognised and ignored.
        holder.mImage_photo.setTag(imgUrl);
        // Clearing the background stops a recycled row from showing the previous item's picture
        // while the new one loads.
        holder.mImage_photo.setBackground(null);
        // loadImage does not attach the bitmap to any view, so the listener below has to apply the
        // result.
        imageLoader.loadImage(imgUrl, mImageSize, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // Only applies the bitmap if the row is still bound to this URL; otherwise a slow
                // load would overwrite a newer item's image.
                if (imageUri.equals(holder.mImage_photo.getTag())) {
                    // Wraps the bitmap with a corner radius of 8 and a margin of 0, and sets it as
                    // the background rather than the image source.
                    holder.mImage_photo.setBackground(new RoundedBitmapDisplayer.RoundedDrawable(loadedImage,8,0));
                }
            }
        });

        // An empty or null group price shows the plain name; any other value adds the orange "(团)"
        // marker in front of it.
        if(TextUtils.isEmpty(info.getGroupPrice())){
            holder.mText_name.setText(info.getName());
        }else{
            String html="<font size='2' color='#fd8b2a'>"+"(团) "+"</font>" + info.getName();
            holder.mText_name.setText(Html.fromHtml(html));
        }
		return convertView;

	}

    //刷新数据结构
    public void setList(List<Goods> data){
        // Keeps the caller's list reference, so later changes to that list show up on the next
        // redraw.
        this.list=data;
        notifyDataSetChanged();
    }
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {

		ImageView mImage_photo;
		TextView mText_name;

	}
}
