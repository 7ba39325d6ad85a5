/*
 * Binds a list of ADInfo entries to small thumbnails, choosing for each entry between a default
 * icon, a camera icon, a network image or a rounded local file thumbnail. For the two publishing
 * screens it shows at most four entries and reports that not all items are enabled; for any other
 * context it shows the caller's list as given.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mitevia.jzsq.activity.FleaMarketActivity;
import com.mitevia.jzsq.activity.MyPublishInfoActivity;
import com.mitevia.jzsq.bean.ADInfo;
import com.mitevia.jzsq.util.AsyncImageLoader;
import com.mitevia.jzsq.util.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvezo.activity.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThumbnailAdapter extends BaseAdapter {

    private List<ADInfo> adList = new ArrayList<ADInfo>();

    private Context context;
    private AsyncImageLoader loader = new AsyncImageLoader();

    private int getViewCalledCount = 0;

    public ThumbnailAdapter(Context context, List<ADInfo> adList) {
        this.context = context;
        // From MyPublishInfoActivity or FleaMarketActivity, a list of six entries yields a private
        // copy of the first four. A list of four or fewer, or any other context, is kept as the
        // same list object, so later changes by the caller show through.
        if (context instanceof MyPublishInfoActivity || context instanceof FleaMarketActivity)
            if (adList.size() > 4) {
                for (int i = 0; i < 4; i++) {
                    this.adList.add(adList.get(i));
                }
            } else
                this.adList = adList;
        else
            this.adList = adList;
    }

    @Override
    public boolean areAllItemsEnabled() {
        if (context instanceof FleaMarketActivity
                || context instanceof MyPublishInfoActivity)
            return false;
        return super.areAllItemsEnabled();
    }

    @Override
    public int getCount() {
        return adList.size();
    }

    @Override
    public Object getItem(int position) {
        return adList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.jz_pic_thumbnail, null);

        ADInfo ad = adList.get(position);

        ImageView imageView = (ImageView) view.findViewById(R.id.ivThumbnail);

        String url = ad.getUrl();

        // An empty url shows the default picture and the literal 拍照 entry shows the camera icon.
        // Urls starting with http are loaded through the shared ImageLoader instance.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.ic_moren);
        } else if (url.equals("拍照")) {
            imageView.setImageResource(R.drawable.xiangji);
        } else if (url.startsWith("http")) {
            //加载网络
            ImageLoader.getInstance().displayImage(url, imageView);
        } else {
        	//如果是缓存文件则先判断此缓存文件是否存在
        	File file = new File(url);
        	if(file.exists()){
        		// A local path is decoded to a 60 by 60 thumbnail and rounded with a corner value
        		// of 5.0. If the file is missing or the bitmap is null, the image the layout
        		// already sets stays in place.
        		Bitmap bitmap = CommonUtils.getImageThumbnail(url, 60, 60);
                if (bitmap != null) {
                    // 把图片转化为圆角
                    bitmap = CommonUtils.getRoundedCornerBitmap(bitmap, 5.0F);
                    imageView.setImageBitmap(bitmap);
                }
        	}
        }

        return view;
    }
}
