/*
 * Pages a list of pictures through a ViewPager, downloading each picture's large-image URL on its
 * own thread while a shared Timer animates a placeholder progress ring. instantiateItem inflates a
 * page, starts the ring and the download, and caches the page and its ImageView by position.
 * showImageView then replaces the ring with the decoded bitmap on the UI thread. getCurrentView
 * reads a displayed bitmap back from that cache, and recycler frees every cached bitmap and stops
 * the timer, so it belongs at the end of the adapter's life.
 */
package com.tallara.xiaohua.service.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrivex.xiaohua.R;
import com.weltaria.common.UserApp;
import com.tallara.xiaohua.model.local.PictureBean;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShowImageAdapter extends PagerAdapter {
    private List<PictureBean> list;
    private Activity context;
    /**
     * ImageViews keyed by page position; getCurrentView and recycler read bitmaps back from here.
     */
    SparseArray<ImageView> sparseArray;
    /**
     * Inflated page views keyed by position. destroyItem only detaches a page, so a later
     * instantiateItem for the same position reuses this entry instead of downloading again.
     */
    SparseArray<View> mViews;
    /**
     * A single timer thread drives the progress ring of every page.
     */
    Timer timer=new Timer();
    public ShowImageAdapter(Activity context,
                            List<PictureBean> list) {
        this.context = context;
        this.list = list;
        sparseArray=new SparseArray<ImageView>();
        mViews=new SparseArray<View>();
    }

    @Override
    public int getCount() {
        // A null list yields an empty pager.
        return list != null ? list.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view;
        // Both caches are filled together at the end of the else branch and nothing removes
        // entries, so they hold the same positions.
        if (mViews.get(position)!=null&&sparseArray.get(position)!=null){
            view =mViews.get(position);
        }else{
            view= LayoutInflater.from(context).inflate(R.layout.web_pic_view,null);
            final ViewHolder viewHolder =new ViewHolder(view);
            final TimerTask timerTask=new TimerTask() {
                @Override
                public void run() {
                    // Ticks every 10 ms and adds 5 while progress is at most 90. Starting from 0,
                    // the ring reaches 95 after 19 ticks and waits there until showImageView sets
                    // 100.
                    if (viewHolder.circleProgressView.getProgress()<=90){
                        viewHolder.circleProgressView.setProgress(viewHolder.circleProgressView.getProgress()+5);
                    }
                }
            };
            timer.schedule(timerTask,0,10);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the UI thread because returnBitmap does blocking network I/O. A
                    // null bitmap from any load failure still hides the ring and leaves the image
                    // empty.
                    final Bitmap bitmap = returnBitmap(
                            list.get(position).getPalBigurl(), position);
                    showImageView(viewHolder,bitmap);
                }
            }).start();
            mViews.put(position,view);
            sparseArray.put(position,viewHolder.imageView);
        }
        ((ViewPager)container).addView(view);
        return view;
    }
    class ViewHolder{
        public CircleProgressView circleProgressView;
        public ImageView imageView;
        public ViewHolder(View view) {
             circleProgressView=(CircleProgressView)view.findViewById(R.id.toch_img_process);
             imageView=(ImageView)view.findViewById(R.id.touch_img);
        }
    }
    /**
     * Posts to the UI thread because it is called from the download thread. The ring is set to 100
     * before it is hidden.
     */
    protected void showImageView(final ViewHolder viewHolder, final Bitmap bitmap) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewHolder.circleProgressView.setProgress(100);
                viewHolder.circleProgressView.setVisibility(View.GONE);
                viewHolder.imageView.setImageBitmap(bitmap);
            }
        });

    }
    /**
     * Returns null when the URL does not parse, on any IOException, or when decoding runs out of
     * memory. In the out-of-memory case it also shows a toast on the UI thread.
     */
    private Bitmap returnBitmap(String url,int position) {
        URL fileUrl = null;
        Bitmap bitmap = null;
        try {
            fileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (fileUrl == null) {
            return bitmap;
        }

        try {
            HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // RGB_565 stores 2 bytes per pixel instead of 4, which halves memory for large
                // pictures but drops alpha.
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeStream(is, null, opt);
            } catch (OutOfMemoryError e) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UserApp.showToast("图片加载失败!");
                    }
                });

            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Returns null if the page at this position was never created or its image has not loaded yet.
     * The cast relies on the drawable coming from setImageBitmap, which sets a BitmapDrawable.
     */
    public Bitmap getCurrentView(int position) {
        Bitmap bitmap=null;
        if (sparseArray.get(position)!=null){
            BitmapDrawable bitmapDrawable=(BitmapDrawable)sparseArray.get(position).getDrawable();
            if (bitmapDrawable!=null){
                bitmap =bitmapDrawable.getBitmap();
            }
        }
        return bitmap;
    }

    public void recycler() {

        // Recycles every cached bitmap on a background thread, so call it only once the pager is
        // finished. After it runs, the cancelled timer rejects new tasks, and instantiateItem for
        // an uncached position would throw.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i=0;i<sparseArray.size();i++){
                    Bitmap bitmap=getCurrentView(sparseArray.keyAt(i));
                    if(bitmap!=null&&!bitmap.isRecycled()){
                        bitmap.recycle();
                    }
                }
            }
        }).start();
        timer.cancel();
    }
}
