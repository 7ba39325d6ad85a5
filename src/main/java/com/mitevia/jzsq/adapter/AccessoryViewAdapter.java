/*
 * Binds a list of Accessory entries to image tiles, one per entry. An entry whose file URL is the
 * literal "拍照" is a camera tile: it shows a fixed drawable and opens a dialog through
 * CommonUtils.showdialog when tapped. Any other entry shows a rounded thumbnail when its local
 * file exists, and opens that file through CommonUtils.openDownload when tapped. A long press on
 * such a tile asks for confirmation, then removes the entry from the shared list and rebinds every
 * row.
 */
package com.mitevia.jzsq.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mitevia.jzsq.bean.Accessory;
import com.mitevia.jzsq.util.CommonUtils;
import com.lanvezo.activity.R;

import java.io.File;
import java.util.List;

public class AccessoryViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is stored as given, so the removal done on long press also changes the
     * caller's list.
     */
    private List<Accessory> mList;

    public AccessoryViewAdapter(Context context, List<Accessory> list) {
        super();
        this.mList = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A layout is inflated only when no recycled view is handed in; otherwise the recycled
            // view is rebound in place.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.jz_accessory_item, null);
        }
        Accessory _Accessory = mList.get(position);

        ImageView iv = (ImageView) convertView
                .findViewById(R.id.itemimg);

        final String url = _Accessory.getFileUrl();
        if (!TextUtils.isEmpty(url)) {
            if (url.equals("拍照")) {
                iv.setImageResource(R.drawable.xiangji);
            } else {
                File file = new File(url);
                if (file.exists()) {
                    // The file is decoded to a 50x50 thumbnail and passed through
                    // getRoundedCornerBitmap with 5.0f; a null thumbnail leaves the image view as
                    // it was.
                    Bitmap bitmap = CommonUtils.getImageThumbnail(url, 50, 50);
                    if (bitmap != null) {
                        iv.setVisibility(View.VISIBLE);
                        bitmap = CommonUtils.getRoundedCornerBitmap(bitmap, 5.0f);
                        iv.setImageBitmap(bitmap);
                    }
                }
            }
        }

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (url.equals("拍照")) {
                    // The context is cast to Activity here, so a list holding a camera entry needs
                    // an Activity as its context.
                    CommonUtils.showdialog(context, (Activity) context);
                } else {
                    String filetype = ".jpg";
                    // The extension is taken from the last dot after the last slash, so
                    // "a.b/c.jpg" yields ".jpg"; ".jpg" is the default when there is no such dot.
                    if (url.lastIndexOf(".") > url.lastIndexOf("/")) {
                        filetype = url
                                .substring(
                                        url.lastIndexOf("."),
                                        url.length());
                    }
                    CommonUtils.openDownload(url,
                            context, filetype);
                }
            }
        });

        if (!url.equals("拍照")) {
            iv.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    new AlertDialog.Builder(context)
                            .setTitle("您确定要删除这张照片吗？")
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // The position captured when the row was bound picks
                                            // the entry to remove; notifyDataSetChanged then
                                            // rebinds the rows, so each remaining row captures its
                                            // new index.
                                            mList.remove(position);
                                            notifyDataSetChanged();
                                        }
                                    }).setNegativeButton("取消", null).show();
                    // Returning true consumes the long press so it is not also seen as a normal click.
                    return true;
                }
            });
        } else {
            // A recycled view may still carry the delete listener of a photo row, so clearing it
            // keeps the camera tile from being deleted by a long press.
            iv.setOnLongClickListener(null);
        }
        return convertView;
    }

}
