/*
 * Shows a list of VegetableInfo as rows, each with a rounded image fetched from the server and a
 * name label. The constructor works out the image size from a display width, builds one
 * layout-params object that every row shares, and sets up a single ImageLoader with its options.
 * getView reuses rows through a ViewHolder kept in the row's tag, starts an asynchronous load for
 * each bind, and applies the result only if the row still shows the same URL. setData swaps in a
 * new list and asks the view to redraw.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class VegetableAdapter extends BaseAdapter {

	List<VegetableInfo> list;
	private final Context context;
	LayoutInflater inflater;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ImageSize mImageSize;

	private int imgW;
	private int imgH;
    private LinearLayout.LayoutParams params;

    public VegetableAdapter(Context mContext,List<VegetableInfo> lists,int dispalyImgSum) {

        this.context = mContext;
        this.list = lists;

        // The division is done in integers before scaling by 1.37 and truncating: 720 gives a
        // width of 240 and a height of 329 (240 * 1.37 = 328.8).
        imgH = (int) ((dispalyImgSum / 3)*1.37);
        imgW = dispalyImgSum / 3;

        // The same params instance is given to every inflated ImageView, which fixes each one at
        // imgW by imgH.
        params=new LinearLayout.LayoutParams(imgW, imgH);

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
        // Asks for a bitmap three times the on-screen size, so 240 by 329 decodes at 720 by 987.
        mImageSize = new ImageSize(imgW*3, imgH*3);

        // Caches in memory and on disk, scales exactly to the target size and decodes as RGB_565
        // to halve memory use compared with ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_loading_shu_image)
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
		ViewHolder holder;
		
		if (null==convertView) {
			
			holder = new ViewHolder();
		
			convertView = inflater.inflate(R.layout.listview_vegetable_market_item, null);
			holder.mImage_photo=(ImageView) convertView.findViewById(R.id.img_huo_pin);
			holder.mImage_photo.setMinimumWidth(imgW);
			// Replaces the layout params from the XML with the shared fixed-size ones.
			holder.mImage_photo.setLayoutParams(params);
			holder.mText_name=(TextView) convertView.findViewById(R.id.tv_huo_pin_name);
            // The placeholder is set only when a row is first inflated. A reused row is not reset
            // here, so it keeps its last background until the new load completes.
            holder.mImage_photo.setBackgroundResource(R.drawable.no_loading_shu_image);
		
		convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		VegetableInfo vegetableInfo = list.get(position);

        String imgUrl = "http://203.0.113.10:8080/images/"+vegetableInfo.getPic();
        // The URL tag marks which item this row now shows, so callbacks from an earlier bind can
        // be told apart.
        holder.mImage_photo.setTag(imgUrl);
        imageLoader.loadImage(imgUrl, mImageSize, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // Ignores results for a URL the row no longer shows, so fast scrolling cannot
                // leave the wrong picture on a row.
                if (imageUri.equals(holder.mImage_photo.getTag())) {
                    // Rounds the corners with radius 8 and margin 0, and sets the result as the
                    // background rather than the image source.
                    holder.mImage_photo.setBackground(new RoundedBitmapDisplayer.RoundedDrawable(loadedImage,8,0));
                }
            }
        });

        // Only an empty or null group price shows the plain name; any other value puts the orange
        // "(团)" prefix first.
        if(TextUtils.isEmpty(vegetableInfo.getGroupPrice())){
            holder.mText_name.setText(vegetableInfo.getName());
        }else{
            String html="<font size='2' color='#fd8b2a'>"+"(团) "+"</font>" + vegetableInfo.getName();
            holder.mText_name.setText(Html.fromHtml(html));
        }
		return convertView;
	}

    public void setData(List<VegetableInfo> data){
        // Keeps the caller's list reference rather than a copy, then triggers a redraw.
        this.list=data;
        notifyDataSetChanged();
    }
	class ViewHolder {
		
		ImageView mImage_photo;
		TextView mText_name;
		
	}
}
