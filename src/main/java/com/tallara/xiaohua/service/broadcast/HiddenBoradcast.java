/*
 * Hides or shows a LinearLayout when a broadcast asks for it, and records the result in a flag
 * shared by all instances.
 */
package com.tallara.xiaohua.service.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

public class HiddenBoradcast extends BroadcastReceiver {
    private LinearLayout lin;
    /**
     * The flag is static, so the last received value stays visible process-wide, independent of
     * any one receiver.
     */
    public static boolean isHidden = false;
    private Handler handler;
    public HiddenBoradcast(LinearLayout lin) {
        this.lin = lin;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ( "com.dobest.bottomnav".equals(intent.getAction()) ){
            // The extra is read as a CharSequence and cast, so it must hold a String or be absent.
            // An absent extra gives null, which matches neither case.
            final String value=(String)intent.getCharSequenceExtra("MAP");
            // View changes are posted to the main looper, where Android requires them.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // "0" hides and "1" shows; any other value leaves both the layout and the flag
                    // unchanged.
                    if("0".equals(value)){
                        isHidden=true;
                        lin.setVisibility(View.GONE);
                    }else if("1".equals(value)){
                        isHidden=false;
                        lin.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

    }

}
