/*
 * Drives the full-screen picture gallery page. It inflates the page into the given parent, binds a
 * PicShowAdapter over the picture list and fills a feed-ad banner. It reacts to gallery selection
 * and to the back, wallpaper, download and share buttons. The field pos holds the selected index;
 * onItemSelected writes it, and requestPic, the wallpaper action and copyImagePic read it. Every
 * picture action works on whatever is selected when it runs. Closing the page empties the picture
 * cache directory on a worker thread and finishes the hosting Activity.
 */
package com.tallara.xiaohua.service.pic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.velrivex.xiaohua.GameApp;
import com.velrivex.xiaohua.R;
import com.weltaria.ad.FeedAdsInfo;
import com.weltaria.ad.FeedAdsManager;
import com.weltaria.common.UserApp;
import com.tallara.xiaohua.comm.utils.GlobalUtil;
import com.tallara.xiaohua.comm.utils.LogUtils;
import com.tallara.xiaohua.comm.utils.ShareApp;
import com.tallara.xiaohua.comm.utils.Success;
import com.tallara.xiaohua.comm.utils.net.NetWorkUtil;
import com.tallara.xiaohua.contant.GlobalConstants;
import com.tallara.xiaohua.model.local.CutPicInfor;
import com.tallara.xiaohua.model.local.PictureBean;
import com.tallara.xiaohua.model.local.ShareInfor;
import com.tallara.xiaohua.volley_extend.Control_IamgeLoadler;
import com.tallara.xiaohua.volley_extend.ImageDisposeNetManage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("CutPasteId")
public class ImageShowController implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * A cache directory under external storage, named after the package. requestPic and
     * copyImagePic look up a picture here by the last segment of its URL, and closeIML empties it.
     */
    private static String oldPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + GameApp.getInstance().getPackageName() + "/.image_cache_file";
    private static String newPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private ImageView backIm;
    private ImageView share;
    private ImageView settingBg;
    private ImageView downloadImage;
    private PicGallery gallery;
    private TextView allPageText, nowPageText;
    private PicShowAdapter picAdapter;
    private ArrayList<PictureBean> sList;
    private View contentView;
    private ViewGroup fillView;
    private Control_IamgeLoadler imageLoader;
    private Context context;
    /**
     * The selected gallery index. It stays 0 until the gallery first reports a selection.
     */
    private int pos;
    private FeedAdsManager feedAdsManager;
    private View bannerContainer;
    /**
     * Stays true only until the first onItemSelected call. Its only use is to choose the log line
     * for position 0.
     */
    private Boolean isInitShow = true;
    /**
     * Downloads of the selected picture that failed in a row; requestPic tries again at most twice.
     */
    private int failedDownloads;

    /**
     * The order matters: initListener and initData use the views that initView looks up, so
     * initView must run first.
     */
    public ImageShowController(Context context, ViewGroup fillView, ArrayList<PictureBean> sList) {
        this.context = context;
        this.fillView = fillView;
        this.sList = sList;
        isInitShow = true;
        initView();
        initListener();
        initData();

    }


    /**
     * With a null list no adapter is set and the page counters keep their layout text. Otherwise
     * the counters start at "1" out of the list size.
     */
    private void initData() {
        if (sList != null) {
            picAdapter = new PicShowAdapter(context, sList);
            gallery.setAdapter(picAdapter);
            allPageText.setText(String.valueOf(sList.size()));
            nowPageText.setText(String.valueOf(1));
        }
    }

    /**
     * Requests the picture only when no file of that name is in the cache directory. The name is
     * the text after the last '/', so ".../img/a.jpg" looks for "a.jpg". The existence check uses
     * pos while the request uses i; onItemSelected passes pos, so both refer to the same picture.
     */
    private void requestPic(final int i) {
        String picPath = sList.get(pos).getPalBigurl();
        String picName = picPath.substring(picPath.lastIndexOf("/")+1,picPath.length());
        File file = new File(oldPath + "/" + picName);
        if(!file.exists()){
            // The app's one request queue serves every download.
            imageLoader = new Control_IamgeLoadler(NetWorkUtil.getInstance().getRequestQueue(context), new ImageDisposeNetManage());
            ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener()
            {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Retries the same index twice at most; a later selection requests it anew.
                    if (failedDownloads++ < 2) {
                        requestPic(i);
                    }
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                }

            };

            imageLoader.get(sList.get(i).getPalBigurl(), imageListener);
        }
    }


    private void initListener() {
        gallery.setOnItemSelectedListener(this);
        backIm.setOnClickListener(this);
        settingBg.setOnClickListener(this);
        downloadImage.setOnClickListener(this);
        share.setOnClickListener(this);
    }

    /**
     * With attachToRoot true, inflate returns fillView itself, so the lookups below search the
     * whole parent.
     */
    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.gallerypage, fillView, true);
        gallery = (PicGallery) contentView.findViewById(R.id.gallery);
        gallery.setVerticalFadingEdgeEnabled(false);
        gallery.setHorizontalFadingEdgeEnabled(false);
        backIm = (ImageView) contentView.findViewById(R.id.pic_go_back_img);
        settingBg = (ImageView) contentView.findViewById(R.id.pic_setting_system_bg_img);
        downloadImage = (ImageView) contentView.findViewById(R.id.pic_download_img);
        share = (ImageView) contentView.findViewById(R.id.share_button_img);
        nowPageText = (TextView) contentView.findViewById(R.id.now_page_text);
        allPageText = (TextView) contentView.findViewById(R.id.all_page_text);
        bannerContainer = contentView.findViewById(R.id.banner_view);
        // This is the same view as bannerContainer, found again so the ad callback can capture it
        // as a final local.
        final LinearLayout v = (LinearLayout) contentView.findViewById(R.id.banner_view);
        ViewGroup bannerView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.banner_layout, null);
        final ImageView iconV = (ImageView) bannerView.findViewById(R.id.banner_icon_image);
        final TextView titleV = (TextView) bannerView.findViewById(R.id.banner_title_text);
        final TextView infoV = (TextView) bannerView.findViewById(R.id.info_title_text);
        v.addView(bannerView);
        // The inflated banner starts GONE and is shown when the ad arrives.
        bannerView.setVisibility(View.GONE);
        feedAdsManager = new FeedAdsManager(context);
        // Asks for one feed ad; on failure the banner simply stays hidden.
        feedAdsManager.requestAds("YOUR_FEED_AD_POSITION_ID", 1, new FeedAdsManager.AdsFeedCallback() {
            @Override
            public void onRequestFeedAdSuccess(String desc, List<FeedAdsInfo> infos) {
                // Only the first returned ad fills the banner.
                FeedAdsInfo bean = infos.get(0);
                Glide.with(context).load(bean.getContentValue("icon_url")).into(iconV);
                titleV.setText(bean.getContentValue("title"));
                infoV.setText(bean.getContentValue("sub_title"));
                bannerView.setVisibility(View.VISIBLE);
                // A container that is already GONE stays hidden; any other state becomes VISIBLE.
                if(v.getVisibility()!=View.GONE){
                    v.setVisibility(View.VISIBLE);
                }
                // A show event is tracked once, when the ad arrives. A click event is tracked on
                // every tap of the container, and the ad data is kept as its tag.
                feedAdsManager.trackAds(FeedAdsManager.TrackType.TRACK_SHOW, 0, v);
                v.setTag(bean);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        feedAdsManager.trackAds(FeedAdsManager.TrackType.TRACK_CLICK, 0, v);
                    }
                });
            }

            @Override
            public void onRequestFeedAdFail(String msg, int code) {

            }
        });

    }

    @SuppressLint("ServiceCast")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pic_go_back_img:
                closeIML();
                break;
            case R.id.pic_setting_system_bg_img:
                // The context must be an Activity, or this cast throws.
                final WallpaperManager wpm = (WallpaperManager) ((Activity) context).getSystemService(Context.WALLPAPER_SERVICE);
                // Reuses the loader that requestPic created, if there is one, so both share one
                // request queue.
                if (imageLoader == null) {
                    imageLoader = new Control_IamgeLoadler(NetWorkUtil.getInstance().getRequestQueue(context), new ImageDisposeNetManage());
                }
                ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "设置桌面背景失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // A response without a bitmap is skipped, so only a response carrying the
                        // image sets the wallpaper.
                        if (response.getBitmap() != null) {
                            try {
                                wpm.setBitmap(response.getBitmap());
                                Toast.makeText(context, "已将其设置为桌面背景",Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                // A failed write is only logged; the user sees no message.
                                LogUtils.e("Failed to set wallpaper: " + e);
                            }
                        }
                    }
                };
                imageLoader.get(sList.get(pos).getPalBigurl(), imageListener);
                break;
            case R.id.pic_download_img:

                // The copy runs off the UI thread, reads pos when it runs, and then tells whether
                // it was saved.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        copyImagePic();
                    }
                }).start();
                break;
            case R.id.share_button_img:
                UserApp.showToastEx(context,"生成分享图片中...",true);
                // The gallery is captured into an image along with R.drawable.meinv. The resulting
                // file path is handed to ShareApp.sharePic, and a failure to build the image only
                // shows a toast.
                CutPicInfor cutPicInfor = new CutPicInfor(gallery);
                GlobalUtil.getBitmapByView(cutPicInfor, R.drawable.meinv, new Success() {
                    @Override
                    public void success(String sucessPath) {
                        ShareInfor shareInfor = new ShareInfor(context);
                        shareInfor.setPath(sucessPath);
                        ShareApp.sharePic(shareInfor, new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

                            }

                            @Override
                            public void onError(Platform platform, int action, Throwable throwable) {
                                UserApp.showToast("分享取消");
                            }

                            @Override
                            public void onCancel(Platform platform, int action) {
                                UserApp.showToast("分享关闭");
                            }
                        });
                    }

                    @Override
                    public void failed() {
                        UserApp.showToast("分享图片生成失败！");
                    }
                }, GlobalConstants.getInstance());
                break;
            default:
                break;
        }
    }

    /**
     * The finish call does not wait for the deletion thread, so the cache can still be emptying
     * after the page is gone.
     */
    public void closeIML() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteAllFiles(new File(oldPath));
            }
        }).start();
        ((Activity) context).finish();
    }


    /**
     * Called on a worker thread. It reads the cached file by the same name rule as requestPic and
     * inserts it into the system gallery. insertImage returns null when the insert fails, which
     * picks the failure toast.
     */
    private void copyImagePic() {
        String picPath = sList.get(pos).getPalBigurl();
        String picName = picPath.substring(picPath.lastIndexOf("/")+1,picPath.length());
        Bitmap bitmap = BitmapFactory.decodeFile(oldPath+"/"+picName);
        String saved = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, picName,"");
        UserApp.showToast(saved != null ? "图片保存成功" : "图片保存失败");
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        pos = i;
        nowPageText.setText(String.valueOf(pos + 1));
        // The retry counter is reset before each new request, so each selection gets up to two
        // retries of its own.
        failedDownloads = 0;
        requestPic(pos);
        // Only the log line differs by branch. The last index has its own line; otherwise index 0
        // logs differently on the first selection and on any later return to it.
        if (pos != sList.size() - 1) {
            if (pos == 0 && isInitShow) {
                LogUtils.e("第一个条目展示");
            } else if (pos != 0) {

                LogUtils.e("第其他条目展示");
            } else {

                LogUtils.e("非正常状态关闭");
            }
        } else {
            LogUtils.e("最后条目状态关闭");
        }
        isInitShow = false;
        // The adapter creates views for positions other than 0 as INVISIBLE. The selected one is
        // shown here.
        view.setVisibility(View.VISIBLE);
        // Lets the adapter's getView return the cached view for this index instead of building a
        // new one.
        picAdapter.setIndext(pos);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Deletes depth-first, so a directory is already emptied when its own delete is tried. The
     * root directory itself is kept. listFiles returns null for a plain file or an unreadable
     * path, which ends that branch of the recursion.
     */
    public static void deleteAllFiles(File root) {
        File files[] = root.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (f.exists()) {
                        deleteAllFiles(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }
}
