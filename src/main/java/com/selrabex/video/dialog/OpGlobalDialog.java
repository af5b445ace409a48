/*
 * A prompt dialog whose view is inflated once in the constructor, keeping references to the text,
 * the two buttons and the divider line between them. onCreate only installs that prebuilt view, so
 * setParams and setGravity take effect whether they are called before or after the dialog is
 * shown. The one-button setParams hides the right button and the divider. The two-button form
 * calls the one-button form and then shows them again, so the dialog always matches the last call.
 */
package com.selrabex.video.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selrabex.video.R;

/**
 * 全局提示对话框：一段提示文字，下面一个或两个按钮。按钮只回调传入的listener，是否关闭对话框由listener决定。
 */
public class OpGlobalDialog extends OpCompatAlertDialog {
    private static final String TAG = "OpGlobalDialog";
    private final View mRootView;
    private final TextView mContentTextView;
    private final Button mLeftBtn;
    private final Button mRightBtn;
    private final View mBtnLine;

    public OpGlobalDialog(Context context) {
        super(context, R.style.scn_alert_dialog);
        // Inflated with a null parent, so the root's own layout attributes are not applied here;
        // the view is attached later by setContentView.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.scn_global_dialog_layout, null);
        mContentTextView = mRootView.findViewById(R.id.scn_dialog_text);
        mLeftBtn = mRootView.findViewById(R.id.scn_dialog_btn1);
        mRightBtn = mRootView.findViewById(R.id.scn_dialog_btn2);
        mBtnLine = mRootView.findViewById(R.id.scn_dialog_btn_line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the view built in the constructor, so text and listeners set earlier are kept.
        setContentView(mRootView);
    }

    /**
     * 一个按钮
     */
    public void setParams(String msg, String btnText, View.OnClickListener listener) {
        mContentTextView.setText(msg);
        mLeftBtn.setText(btnText);
        mLeftBtn.setOnClickListener(listener);
        mBtnLine.setVisibility(View.GONE);
        mRightBtn.setVisibility(View.GONE);
    }

    /**
     * 左右两个按钮
     */
    public void setParams(String msg, String leftBtnText, View.OnClickListener leftListener,
                          String rightBtnText, View.OnClickListener rightListener) {
        // Reuses the one-button setup for the message and the left button, then undoes its hiding
        // of the right side.
        setParams(msg, leftBtnText, leftListener);
        mRightBtn.setText(rightBtnText);
        mRightBtn.setOnClickListener(rightListener);
        mBtnLine.setVisibility(View.VISIBLE);
        mRightBtn.setVisibility(View.VISIBLE);
    }

    public TextView getContentTextView() {
        return mContentTextView;
    }

    /**
     * 提示文字的对齐方式
     */
    public void setGravity(int gravity) {
        mContentTextView.setGravity(gravity);
    }
}
