/*
 * Builds a dialog with one description line and two buttons from a layout; the caller sets the
 * texts and a shared click listener. Each constructor forwards to the matching Dialog constructor
 * and then calls createView, so the views exist before any setter runs.
 */
package com.tallara.xiaohua.service.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velrivex.xiaohua.R;

import java.lang.ref.WeakReference;

public class DeapUser  extends Dialog {
    private TextView descTitle;
    private Button leftButton;
    private Button rightButton;
    private WeakReference<Context> weakReference;

    public DeapUser(Context context) {
        super(context);
        weakReference=new WeakReference<Context>(context);
        createView();
    }

    public DeapUser(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable,cancelListener);
        weakReference=new WeakReference<Context>(context);
        createView();
    }

    public DeapUser(Context context, int theme) {
        super(context, theme);
        weakReference=new WeakReference<Context>(context);
        createView();
    }

    /**
     * The null checks make these setters do nothing when the layout lacks the view.
     */
    public void setDescTitleText(String description) {
        if(descTitle!=null){
            descTitle.setText(description);
        }
    }
    public void setButtonText(String leftText,String rightText){
        setLeftButtonText(leftText);
        setRightButtonText(rightText);
    }
    public void setLeftButtonText(String desc) {
        if(leftButton!=null){
            leftButton.setText(desc);
        }
    }

    public void setRightButtonText(String desc) {
        if (rightButton!=null){
            rightButton.setText(desc);
        }
    }

    /**
     * Both buttons share one listener, which must tell them apart itself, for example by the
     * button's current text.
     */
    public void setOnClick(View.OnClickListener onClickListener) {
        leftButton.setOnClickListener(onClickListener);
        rightButton.setOnClickListener(onClickListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void createView() {
        // The layout is inflated without a parent, then attached as the dialog's content; the view
        // fields are filled here and read by every setter.
        View deapUserView= LayoutInflater.from(weakReference.get()).inflate(R.layout.dialog_deapuser,null,false);
        descTitle=(TextView)deapUserView.findViewById(R.id.descTitle);
        leftButton=(Button)deapUserView.findViewById(R.id.buttonLeft);
        rightButton=(Button)deapUserView.findViewById(R.id.buttonRight);
        addContentView(deapUserView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setContentView(deapUserView);
    }
}
