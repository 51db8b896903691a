/*
 * Renders a text share card and saves it as a PNG. createPic draws the sharejoke background and
 * wraps the given text onto it. It adds a QR code for a share URL, taken from online config or
 * else built from the package name, with a caption under it. It saves the result and reports
 * through Success. The ImageView is never shown; it only supplies resources and a context.
 */
package com.tallara.xiaohua.service.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrivex.xiaohua.R;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.tallara.xiaohua.comm.utils.EncodingUtils;
import com.tallara.xiaohua.comm.utils.LogUtils;
import com.tallara.xiaohua.comm.utils.Success;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PicManager {
    private ImageView imageView;
    public PicManager(Context context){

        imageView = new ImageView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(layoutParams);
    }
    /**
     * Background, text, QR code and caption are drawn in that order. The background and QR bitmaps
     * are recycled after drawing, and savePicToSd recycles the finished bitmap.
     */
    public void createPic(String content,Success success){
        Bitmap bg = BitmapFactory.decodeResource(imageView.getResources(), R.drawable.sharejoke);
        Bitmap tempBitmap = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        Canvas canvas = new Canvas(tempBitmap);
        canvas.drawBitmap(bg, 0, 0, paint);
        TextPaint textPaint = new TextPaint();
        textPaint.setARGB(0xFF, 0x4A, 0x0A, 0);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setStrokeWidth(2);
        textPaint.setTextSize(changeDensity(imageView.getContext(), 70));
        String text;
        // Text longer than 236 characters is cut to its first 233 plus "...", which keeps it at
        // 236. A 300-character text becomes 233 characters followed by "...".
        if (content.length() > 236) {
            text = content.substring(0, 233) + "...";
        } else {
            text = content;
        }
        StaticLayout staticLayout = new StaticLayout(text, textPaint, bg.getWidth() - changeDensity(imageView.getContext(), 100), Layout.Alignment.ALIGN_NORMAL, 1.5F, 0.0F, false);
        canvas.translate(changeDensity(imageView.getContext(), 60), changeDensity(imageView.getContext(), 250));
        staticLayout.draw(canvas);
        String shareUrl = BaseActivityHelper.getOnlineConfigParams("ShareUrl");

        // An empty or missing "ShareUrl" config value falls back to an app-store link built from
        // this package name.
        if(shareUrl == null || shareUrl .isEmpty()) {
            shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname="+UserApp.getAppPkgName(imageView.getContext());
        }

        // The QR code is a square 200 dp per side, placed with its top-left corner at 230, 850 dp.
        int qr_size = changeToPixle(imageView.getContext(), 200);
        Bitmap erweima = EncodingUtils.createQRCode(shareUrl, qr_size, qr_size, null, Color.BLACK, Color.WHITE);
        canvas.drawBitmap(erweima, changeToPixle(imageView.getContext(), 230), changeToPixle(imageView.getContext(), 850), paint);
        paint.setARGB(0xFF, 0xFF, 0xD5, 0x52);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(changeDensity(imageView.getContext(), 80));
        // The caption baseline is at 910 dp plus the QR size. With the QR top at 850 dp and a side
        // of 200 dp, the caption sits 60 dp below the QR code's bottom edge.
        canvas.drawText("长按或扫描下载", changeToPixle(imageView.getContext(), 190), changeToPixle(imageView.getContext(), 910) + qr_size, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        bg.recycle();
        erweima.recycle();
        String path = savePicToSd(tempBitmap);
        if (path != null) {
           success.success(path);
        }else{
            success.failed();
        }
    }
    /**
     * Always writes to the same file at the external storage root, so each call overwrites the
     * last card. It returns null only when the file cannot be opened. The bitmap is recycled in
     * every case, so the caller must not use it afterwards.
     */
    public String savePicToSd(Bitmap bitmap){
        FileOutputStream fileOutputStream = null;
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dotempbuf.png";
        try {
            fileOutputStream = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (FileNotFoundException e) {
            path = null;
            LogUtils.e(e.getMessage());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    LogUtils.e(e.getMessage());
                }
            }
            bitmap.recycle();
        }
        return path;
    }
    /**
     * Half of density times data: at density 3.0, 70 becomes (3.0 × 70) / 2 = 105 px. The cast
     * truncates the fraction.
     */
    public static int changeDensity(Context ctx, int data) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return (int) ((density * data) / 2.0f);
    }

    /**
     * Plain dp-to-pixel conversion, truncated: at density 2.75, 200 becomes 550 px.
     */
    public static int changeToPixle(Context ctx, int dp) {

        float density = ctx.getResources().getDisplayMetrics().density;
        return (int) (density * dp);
    }
}
