/*
 * Top bar of the player controls, showing the video title as a marquee, the current sharpness and
 * a clock. It starts hidden after inflation. setTopViewShow(true) shows the bar only when the
 * full-screen flag is set, writes the current time and registers for the system time-tick
 * broadcast, which arrives each minute. setTopViewShow(false) hides the bar, stops the marquee and
 * unregisters. setFullScreen only stores the flag, which takes effect at the next
 * setTopViewShow(true).
 */
package com.selrabex.video.player.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.norlelor.video.widget.util.StringUtils;
import com.selrabex.video.R;
import com.selrabex.video.opr.widget.compat.OpCompatRelativeLayout;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.player.view.AutoMarqueeTextView;
import com.selrabex.video.player.view.buffering.OpEnhancedTextView;
import com.selrabex.video.utils.OpFontManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OpPlayerControllerTopView extends OpCompatRelativeLayout {
    private IntentFilter filter;
    private AutoMarqueeTextView videoTitleTv;
    private OpEnhancedTextView videoBitStreamTv;
    private OpEnhancedTextView playerSystemTimeText;
    private boolean isFullScreen = true;
    /**
     * Tracks registration, so a hide without an earlier show skips unregistering and repeated
     * hides unregister only once.
     */
    private Boolean isRegisterReceiver = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The clock text is a leading space plus 24-hour HH:mm: 9:05 pm is shown as " 21:05".
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                SimpleDateFormat sdf = new SimpleDateFormat(" HH:mm", Locale.CHINA);
                Date curDate = new Date(System.currentTimeMillis());
                playerSystemTimeText.setText(sdf.format(curDate));
            }
        }
    };

    public OpPlayerControllerTopView(@NonNull Context context) {
        super(context);
    }

    public OpPlayerControllerTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OpPlayerControllerTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // initView needs the inflated children, so it runs after super, and the bar then starts
        // hidden.
        super.onFinishInflate();
        initView();
        setVisibility(View.GONE);
    }

    private void initView() {
        videoTitleTv = findViewById(R.id.scn_tv_video_title);
        videoBitStreamTv = findViewById(R.id.scn_tv_video_bitstream);
        playerSystemTimeText = findViewById(R.id.scn_tv_player_sys_time_text);
        videoTitleTv.setTextColor(OpResourceUtil.getColor(getContext(), R.color.scn_color_EBEBEB));
        // The size comes from a dimension already converted to pixels, hence COMPLEX_UNIT_PX.
        videoTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, OpResourceUtil.getDimen(getContext(), R.dimen.dimen_34sp));
        videoTitleTv.setMaxWidth(getDimen(R.dimen.dimen_900dp));
        videoTitleTv.setMaxLines(1);
        videoTitleTv.setTypeface(OpFontManager.getSerifTypeface());
        videoTitleTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        initBroadcast();
    }

    /**
     * Only prepares the filter. Registration waits for setTopViewShow(true).
     */
    private void initBroadcast() {
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
    }


    private void show() {
        // When not in full screen, the bar is forced hidden and the marquee is not started.
        if (isFullScreen) {
            setVisibility(View.VISIBLE);
            videoTitleTv.startMarquee();
        } else {
            setVisibility(View.GONE);
        }
    }

    private void hide() {
        setVisibility(View.GONE);
        videoTitleTv.stopMarquee();
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    public void setVideoTitleView(String title) {
        // An empty title leaves the previous title in place.
        if (!StringUtils.isEmpty(title)) {
            videoTitleTv.setText(title);
        }
    }

    public void setSharpnessView(String sharpness) {
        // Empty sharpness hides the label instead of showing blank text.
        if (!StringUtils.isEmpty(sharpness)) {
            videoBitStreamTv.setVisibility(View.VISIBLE);
            videoBitStreamTv.setText(sharpness);
        } else {
            videoBitStreamTv.setVisibility(View.GONE);
        }
    }

    public void setTitleMarqueeState(boolean start) {
        if (start) {
            videoTitleTv.startMarquee();
        } else {
            videoTitleTv.stopMarquee();
        }
    }

    public void setTopViewShow(Boolean show) {
        if (show) {
            show();
            // Setting the time here covers the gap before the first tick, which can be almost a
            // minute away.
            SimpleDateFormat sdf = new SimpleDateFormat(" HH:mm", Locale.CHINA);
            Date curDate = new Date(System.currentTimeMillis());
            playerSystemTimeText.setText(sdf.format(curDate));
            // Registration happens even when show() kept the bar hidden because full screen is
            // off, so the clock keeps updating.
            getContext().registerReceiver(receiver, filter);
            isRegisterReceiver = true;
        } else {
            hide();
            if (isRegisterReceiver) {
                // Any exception from unregistering is swallowed, and the flag is still cleared
                // afterwards.
                try {
                    getContext().unregisterReceiver(receiver);
                } catch (Exception ignored) {

                }
                isRegisterReceiver = false;
            }
        }
    }

    private int getDimen(int resId) {
        return OpResourceUtil.getDimen(getContext(), resId);
    }
}
