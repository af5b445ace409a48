/*
 * Adds a WaveAnimView to an activity's decor view only on devices reported as high-performance,
 * and only when no WaveAnimView is already a direct child there. A process-wide singleton reads
 * that performance flag once and caches it. It also holds a weak reference to the last view found,
 * so lookups reuse that view while it is alive and belongs to the same activity. Adding, finding
 * and removing all go through findViewFromEnd, which scans only the decor view's direct children.
 */
package com.selrabex.video.detail.view.globallayer.waveanim;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selrabex.video.R;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.utils.LogUtils;

import java.lang.ref.WeakReference;

public class WaveAnimViewFinder {
    public static final String TAG = "Op/WaveAnimViewFinder";
    public static final String PERFORMANCE = "Performance";
    public static final String HIGH = "High";

    /**
     * Three-state cache: -1 means not read yet, 1 means high-performance and 0 means not;
     * isHighCpu fills it on its first call.
     */
    private int isHighCpu = -1;
    private WeakReference<WaveAnimView> mWaveAnimView;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches Holder, and JVM class
     * initialization makes that happen once, even across threads.
     */
    private static class Holder {
        static final WaveAnimViewFinder INSTANCE = new WaveAnimViewFinder();
    }

    public static WaveAnimViewFinder getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 是否为高性能设备，首次调用时读取并缓存
     */
    public boolean isHighCpu() {
        if (isHighCpu < 0) {
            if (getHighPerformanceFlag()) {
                isHighCpu = 1;
            } else {
                isHighCpu = 0;
            }
            LogUtils.d(TAG, "isHighCpu: ", isHighCpu);
        }
        return isHighCpu == 1;
    }

    private boolean getHighPerformanceFlag() {
        return ModuleManagerApi.getOprPluginApi().getHighPerformanceFlag();
    }


    //==========================
    // 先查找本地的引用，再注入到当前维护中
    //==========================

    /**
     * 在DecorView下面查找，找到后缓存引用
     */
    public WaveAnimView searchInDecorView(Context activityContext) {
        WaveAnimView target = getCachedWaveAnimView();
        // A cached view from another activity is not reused, so after moving to a new activity the
        // search runs in that activity's decor view. When the search finds nothing, null is
        // returned and the old reference stays cached.
        if (target == null || target.getContext() != activityContext) {
            target = getWaveAnimViewFromDecorView(activityContext);
            if (target != null) {
                mWaveAnimView = new WeakReference<>(target);
            }
        }
        return target;
    }

    private WaveAnimView getCachedWaveAnimView() {
        return mWaveAnimView == null ? null : mWaveAnimView.get();
    }

    private static void addInDecorViewEnd(WaveAnimView waveAnimView) {
        // Needs an Activity context, because the view is attached to that activity's window.
        if (waveAnimView == null || !(waveAnimView.getContext() instanceof Activity)) {
            LogUtils.e(TAG, "addInDecorViewEnd: context must be activity context");
            return;
        }
        ViewGroup decorView = (ViewGroup) ((Activity) waveAnimView.getContext()).getWindow().getDecorView();
        View old = findViewFromEnd(decorView);
        // Adds only when no WaveAnimView is already a direct child, so repeated calls don't stack
        // views and the newly built one is simply dropped. The addView(view, 0, 0) overload gives
        // it zero width and height and appends it after the other children.
        if (old == null) {
            decorView.addView(waveAnimView, 0, 0);
        }
    }

    public void removeWaveAnimViewIfAdd(Context activityContext) {
        ViewGroup decorView = (ViewGroup) ((Activity) activityContext).getWindow().getDecorView();
        View target = findViewFromEnd(decorView);
        if (target != null) {
            decorView.removeView(target);
        }
        // Clearing the cache makes the next searchInDecorView search again instead of returning
        // the removed view; each call removes only the last WaveAnimView child.
        mWaveAnimView = null;
    }

    private static WaveAnimView createWaveAnimView(Context context) {
        WaveAnimView waveAnimView = new WaveAnimView(context);
        waveAnimView.setId(R.id.scn_wave_anim_view);
        waveAnimView.setVisibility(View.GONE);
        return waveAnimView;
    }

    public static void addWaveAnimViewToDecorViewEnd(Context context) {
        // On devices not flagged high-performance this path adds nothing.
        if (WaveAnimViewFinder.getInstance().isHighCpu()) {
            WaveAnimView waveAnimView = createWaveAnimView(context);
            WaveAnimViewFinder.addInDecorViewEnd(waveAnimView);
        }
    }

    private static WaveAnimView getWaveAnimViewFromDecorView(Context activity) {
        // A context that is not an Activity has no window to search, so the result is null.
        if (!(activity instanceof Activity)) {
            return null;
        }
        ViewGroup decorView = (ViewGroup) ((Activity) activity).getWindow().getDecorView();

        return findViewFromEnd(decorView);
    }

    public static WaveAnimView findViewFromEnd(ViewGroup parent) {
        int len = parent.getChildCount();

        // Walks direct children from last to first and returns the first match, so the most
        // recently appended WaveAnimView wins; nested descendants are never searched.
        for (int i = len - 1; i >= 0; i--) {
            View v = parent.getChildAt(i);
            if (v instanceof WaveAnimView) {
                return (WaveAnimView) v;
            }
        }
        return null;
    }
}
