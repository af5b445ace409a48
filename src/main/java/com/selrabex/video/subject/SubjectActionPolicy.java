/*
 * Handles a BlocksView list on the horizontal-image subject page. A click on a list item opens its
 * album detail and posts a click event. Gaining focus restyles and zooms the item and schedules a
 * delayed title and description update, while losing focus cancels that update. Reaching a border
 * shakes the next view and triggers the plugin edge effect. setContentView must be called before
 * any focus change, because it creates the handler used there.
 */
package com.selrabex.video.subject;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.component.widget.BlocksView;
import com.selrabex.video.animation.OpAnimationUtil;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.view.globallayer.waveanim.WaveAnimListener;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.router.ActionRouterHelper;
import com.selrabex.video.subject.adapter.SubjectListItemView;
import com.selrabex.video.subject.view.OpSubjectHorImageContent;
import com.selrabex.video.utils.LogUtils;

import java.lang.ref.WeakReference;

public class SubjectActionPolicy implements BlocksView.OnItemClickListener,
        BlocksView.OnItemFocusChangedListener, BlocksView.OnMoveToTheBorderListener {

    private final String TAG = "SubjectActionPolicy";
    /**
     * Duration, cycle count and pixel amplitude are shared by the shake animation and the plugin
     * edge effect.
     */
    private static final long DURATION = 500;
    private static final float CYCLE = 3f;
    private static final float PX = 4f;
    private static final int MSG_UPDATE_SUBJECT_INFO = 1;

    private OpSubjectHorImageContent viewContent;
    private SafeHandler mHandler;

    /**
     * Static, and holds the policy only weakly, so a pending delayed message does not keep it
     * alive; if it has been collected, the update is skipped.
     */
    private static final class SafeHandler extends Handler {
        private final WeakReference<SubjectActionPolicy> weakReference;

        SafeHandler(SubjectActionPolicy listAction) {
            weakReference = new WeakReference<>(listAction);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SUBJECT_INFO:
                    if (weakReference.get() != null) {
                        weakReference.get().updateSubjectInfo((OpEpg) msg.obj);
                    }
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Creates a new handler on each call.
     */
    public void setContentView(OpSubjectHorImageContent viewContent) {
        this.viewContent = viewContent;
        mHandler = new SafeHandler(this);
    }

    @Override
    public void onItemClick(ViewGroup parent, BlocksView.ViewHolder itemHolder) {
        // A null holder is logged and ignored.
        if (itemHolder == null) {
            LogUtils.e(TAG, "onItemClick: viewHolder is null");
            return;
        }
        WaveAnimListener.getInstance().onItemClick(itemHolder.itemView.getContext());
        // Only SubjectListItemView items navigate and report clicks; other item views only get the
        // wave click effect.
        if (itemHolder.itemView instanceof SubjectListItemView) {
            SubjectListItemView listItemView = (SubjectListItemView) itemHolder.itemView;
            // jump to album detail
            ActionRouterHelper.jumpToAlbumDetailActivity(listItemView.getData());

            // Position is reported 1-based: layout position 0 is sent as "1", with the item's
            // video id as r.
            OpSubjectPingBackHelper.postClickPingBack("3",
                    String.valueOf(itemHolder.getLayoutPosition() + 1),
                    listItemView.getData().getGenre(),
                    listItemView.getData().getVideoId());
        }

    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder itemHolder,
                                   boolean hasFocus) {
        // The instanceof test alone already rejects a null view.
        if (itemHolder.itemView != null
                && itemHolder.itemView instanceof SubjectListItemView) {
            SubjectListItemView listItemView = (SubjectListItemView) itemHolder.itemView;
            int itemViewHeight = listItemView.getHeight();
            LogUtils.d(TAG, "itemViewHeight:", itemViewHeight);
            WaveAnimListener.getInstance().onItemFocusChanged(null, listItemView, hasFocus);
            if (hasFocus) {
                listItemView.showFocusStyle();
                if (viewContent != null) {
                    // The update is delayed 560 ms. If focus moves from A to B within that time,
                    // A's loss of focus removes A's message, and only B's update fires.
                    Message msg = Message.obtain();
                    // set obj to be Epg
                    msg.obj = listItemView.getData();
                    msg.what = MSG_UPDATE_SUBJECT_INFO;
                    mHandler.sendMessageDelayed(msg, 560);
                }
            } else {
                // Removes every pending update, not only the one for this item.
                mHandler.removeMessages(MSG_UPDATE_SUBJECT_INFO);
                listItemView.showNormalStyle();
            }

            // The same 1.2 scale and 300 ms duration are passed for both focus gain and loss;
            // hasFocus picks the direction.
            OpAnimationUtil.zoomAnimation(listItemView, hasFocus, 1.2f, 300);

        }
    }

    @Override
    public void onMoveToTheBorder(ViewGroup parent, BlocksView.ViewHolder itemHolder,
                                  View nextFocusView, int direction) {
        // Shakes the view that would receive focus next, then requests the plugin's edge effect
        // with the same parameters.
        OpAnimationUtil.shakeAnimation(parent.getContext(), nextFocusView, direction, DURATION,
                CYCLE, PX);
        ModuleManagerApi.getOprPluginApi().
                edgeEffect(nextFocusView.getContext(), direction,
                        DURATION, CYCLE, PX);
    }

    /**
     * update the info of the subject page
     */
    private void updateSubjectInfo(OpEpg epg) {
        // Reached only through the handler message, which is sent only when viewContent was
        // non-null at focus time.
        viewContent.updateTitleAndDescription(epg);
    }
}
