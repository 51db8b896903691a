/*
 * Builds a rating dialog with a close icon, a description and two buttons from a layout. The
 * constructor inflates and attaches the views before returning, so the text setters and
 * setOnClickEvent can be called right away. One listener serves all three clickable views and
 * tells them apart by id.
 */
package com.tallara.xiaohua.service.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrivex.xiaohua.R;

import java.lang.ref.WeakReference;

public class FavourDialog extends Dialog {
    private ImageView close;
    private TextView desc;
    private Button button1;
    private Button button2;
    private WeakReference<Context> weakReference;

    public FavourDialog(Context context, int theme) {
        super(context, theme);
        weakReference = new WeakReference<Context>(context);
        createView();
    }

    /**
     * Unlike DeapUser, these setters do not check for null, so the layout must define every id
     * looked up in createView.
     */
    public void setDescText(String description) {
        desc.setText(description);
    }

    public void setButtonText(String but1, String but2) {
        setButton1Text(but1);
        setButton2Text(but2);
    }

    public void setButton1Text(String text) {
        this.button1.setText(text);
    }

    public void setButton2Text(String text) {
        this.button2.setText(text);
    }

    public void setOnClickEvent(View.OnClickListener onClickListener) {
        close.setOnClickListener(onClickListener);
        button1.setOnClickListener(onClickListener);
        button2.setOnClickListener(onClickListener);
    }

    private void createView() {
        View favourDialogView = LayoutInflater.from(weakReference.get()).inflate(R.layout.favourdialog, null, false);
        close = (ImageView) favourDialogView.findViewById(R.id.dialog_close1);
        desc = (TextView) favourDialogView.findViewById(R.id.dialog_desc1);
        button1 = (Button) favourDialogView.findViewById(R.id.dialog_but1_1);
        button2 = (Button) favourDialogView.findViewById(R.id.dialog_but1_2);
        // Attached with match-parent width and height, unlike DeapUser's content-height layout.
        addContentView(favourDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setContentView(favourDialogView);
    }
}
