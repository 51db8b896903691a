/*
 * Supplies the gallery pages, one PicImageView per picture URL, each loaded through Glide with a
 * shared loading dialog. ImageShowController reports the selected index through setIndext. getView
 * returns the cached view for that index when there is one, and builds and loads a fresh page
 * otherwise. Views are cached by position only once the first page has loaded. Positions other
 * than 0 start invisible until selected.
 */
package com.tallara.xiaohua.service.pic;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.velrivex.xiaohua.R;
import com.tallara.xiaohua.comm.utils.GlobalUtil;
import com.tallara.xiaohua.comm.utils.LogUtils;
import com.tallara.xiaohua.model.local.PictureBean;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class PicShowAdapter extends BaseAdapter {
    private ArrayList<PictureBean> picURLS;
    private Context ctx;
    /**
     * The index last selected in the gallery, as set by ImageShowController; 0 until then.
     */
    private int posIndext;
    /**
     * Views kept by position. getView reuses an entry only when its position is also posIndext.
     */
    private HashMap<Integer, View> map;
    private Dialog dialog;
    /**
     * True until page 0 gets its first bitmap. While it stays true, new views are not cached.
     */
    private Boolean isInitShow = true;
    public PicShowAdapter(Context ctx, ArrayList<PictureBean> picURLS) {
        super();
        this.ctx = ctx;
        this.picURLS = picURLS;
        initSetting();
        isInitShow = true;
        // One dialog serves every load. Any finished load dismisses it, even while others are
        // still pending.
        dialog = GlobalUtil.createLoadingDialog(ctx,"图片加载中...");
        map = new HashMap<Integer, View>();
    }

    private RequestOptions options;

    private void initSetting() {
        // No disk cache is used, so each fresh page downloads its picture again.
        options = new RequestOptions()
                // 设置占位图
                .placeholder(R.drawable.pic_bg)
                .priority(Priority.HIGH)
                // 缓存策略
                .diskCacheStrategy(DiskCacheStrategy.NONE);
    }


    @Override
    public int getCount() {
        return picURLS.size();
    }

    @Override
    public Object getItem(int i) {
        return picURLS.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        View view = null;
        // Reuse needs both a cached view and the requested position to match the current
        // selection. Any other position gets a new view and a new load.
        if(map.get(pos)!=null&&posIndext==pos){
            LogUtils.e("复用关闭");
            view = map.get(pos);
            ((PicImageView)view).initShow();
            view.setVisibility(View.VISIBLE);
        }else{
            LogUtils.e("我曹图片地址"+String.valueOf(picURLS.get(pos)));
            // The page is sized to the gallery's width and height at the moment getView runs.
            view = new PicImageView(ctx, parent.getWidth(), parent.getHeight());
            view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
            // The dialog is dismissed once the load ends, loaded or failed.
            dialog.show();
            Glide.with(ctx).asBitmap().load(picURLS.get(pos).getPalBigurl()).apply(options).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    dialog.dismiss();
                    // Handled here: the page keeps its placeholder, which Glide would set again and
                    // so lay the gallery out anew, making a page that shows the dialog once more.
                    return true;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // The first bitmap for page 0 triggers one refresh of the gallery. isInitShow
                    // is cleared only when the bitmap is non-null, so a null result leaves the
                    // refresh armed for the next load.
                    if (pos == 0 && isInitShow) {
                        PicShowAdapter.this.notifyDataSetChanged();
                        if(resource!=null){
                            isInitShow = false;}
                    }
                    LogUtils.e("请求完成关闭");
                    dialog.dismiss();
                    // Returning false lets Glide put the bitmap into the PicImageView.
                    return false;
                }
            }).into((PicImageView) view);
            // This runs right after the load starts, not when it ends. A page built before page 0
            // has loaded is therefore not cached.
            if(!isInitShow){
                map.put(pos,view);
            }
            view.setBackgroundColor(Color.BLACK);
            // Positions other than 0 start INVISIBLE. The reuse path, or the controller when the
            // position is selected, makes them visible.
            if (pos != 0) {
                view.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    public void setIndext(int indext) {
        this.posIndext = indext;
    }

    public int getPosIndext() {
        return posIndext;
    }

    /**
     * Returns the adapter's own map, so changes made by a caller affect which views getView
     * reuses.
     */
    public HashMap<Integer, View> getMap() {
        return map;
    }
}
