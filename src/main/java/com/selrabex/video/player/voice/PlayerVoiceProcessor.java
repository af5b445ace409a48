/*
 * Builds the voice actions the player registers in window and full-screen modes, and turns each
 * recognised voice event into an OpPlayerVoiceAction sent through one shared publisher. Each list
 * begins with a register action that reports player state, followed by anonymous AbsVoiceAction
 * subclasses whose dispatchVoiceEvent returns whether the event was handled. The full-screen list
 * holds the whole window set plus listen-start, screenshot, render-info and play/pause actions.
 * The listen-start action stores a dialog id in mVoiceDialogID, and the screenshot action later
 * compares against it to skip events from a different dialog.
 */
package com.selrabex.video.player.voice;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.VoiceEventFactory;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.tv.voice.service.KeyWordType;
import com.norlelor.video.fusion.voice.bean.PlayerInfo;
import com.norlelor.video.lib.share.voice.aidl.VoiceHelper;
import com.selrabex.video.R;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.player.OpPluginPlayer;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpStringUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayerVoiceProcessor {
    private final String TAG = "Op/PlayerVoiceProcessor";

    private final Context context;
    private final OpPluginPlayer scnPlayer;
    /**
     * Every action built here publishes through this one publisher, so its observers receive
     * events from both mode lists.
     */
    private OpPlayerVoiceActionPublisher actionPublisher;

    /**
     * Dialog id from the latest listen-start event; it stays null until one arrives, and a null or
     * empty value disables the screenshot dialog check.
     */
    private String mVoiceDialogID = null;

    public PlayerVoiceProcessor(@NonNull Context context,
                                @NonNull OpPluginPlayer scnPlayer,
                                @NonNull OpPlayerVoiceActionPublisher actionPublisher) {
        this.context = context;
        this.scnPlayer = scnPlayer;
        this.actionPublisher = actionPublisher;
    }

    /**
     * Voices supported while the player is in window mode.
     * @return voices
     */
    public List<AbsVoiceAction> getWindowSupportedVoices() {
        LogUtils.i(TAG, "getWindowSupportedVoices()");
        List<AbsVoiceAction> voiceList = new ArrayList();

        //-- The register action always goes first in the list
        voiceList.add(0, getActionRegisterVoiceEvent());
        voiceList.add(getActionExit());

        voiceList.add(getActionLocalCustom());

        // Each helper appends to voiceList in place, so the order of these calls sets the order of
        // the entries in the list.
        this.addPreviousNextAction(voiceList);
        this.addSelectEpisodeAction(voiceList);
        this.addLastEpisodeAction(voiceList);

        // The TYPE_SEEK_TO and TYPE_SEEK_OFFSET voices
        addSeekTypeVoices(voiceList);

        return voiceList;
    }

    /**
     * Voices supported while the player is in full screen mode.
     * @return voices
     */
    public List<AbsVoiceAction> getFullScreenSupportedVoices() {
        LogUtils.i(TAG, "getFullScreenSupportedVoices()");
        List<AbsVoiceAction> voiceList = new ArrayList();

        //-- The register action always goes first in the list
        voiceList.add(0, getActionRegisterVoiceEvent());
        voiceList.add(getActionExit());

        voiceList.add(getActionLocalCustom());
        // These three entries appear only in the full-screen list; the screenshot and render-info
        // actions still check the screen mode themselves when dispatched.
        voiceList.add(getActionListenStart());
        voiceList.add(getActionHomeAiUploadScreenShot());
        voiceList.add(getActionHomeAiRenderInfoList());

        this.addPreviousNextAction(voiceList);
        this.addSelectEpisodeAction(voiceList);
        this.addLastEpisodeAction(voiceList);
        this.addKeywordTypePlayerVoiceAction(voiceList);

        // The TYPE_SEEK_TO and TYPE_SEEK_OFFSET voices
        addSeekTypeVoices(voiceList);
        return voiceList;
    }

    private AbsVoiceAction getActionRegisterVoiceEvent() {
        // dispatchVoiceEvent always returns false, so this entry handles no events; its role is
        // registerVoiceEvent, which turns the current player state into a client context string.
        return new AbsVoiceAction( VoiceEventFactory.createRegisterVoiceEvent("")) {
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent voiceEvent) {
                return false;
            }

            @Override
            protected String registerVoiceEvent() {
                LogUtils.d(TAG, "registerVoiceEvent()");

                String status;
                // isPaused is tested before isPlaying, so a player reporting both is labelled
                // PAUSED, and one reporting neither is labelled STOPPED.
                if (scnPlayer.isPaused()) {
                    status = "PAUSED";
                } else if (scnPlayer.isPlaying()) {
                    status = "PLAYING";
                } else {
                    status = "STOPPED";
                }

                final PlayerInfo playerInfo = new PlayerInfo.Builder()
                        .setVideoId(scnPlayer.getVideoId())
                        .setPlayerStatus(status)
                        .setScreenMode(scnPlayer.isFullScreenMode() ? "fullscreen" : "window")
                        .setOffsetInSeconds(scnPlayer.getProgress() / 1000)
                        .setProvider("SCN")
                        .build();

                String clientContext = VoiceHelper.getRegisterClientContext(playerInfo);

                LogUtils.d(TAG, new Object[]{"registerVoiceEvent :", clientContext});

                return clientContext;
            }
        };
    }

    private AbsVoiceAction getActionLocalCustom() {
        // Registered as type 19 with an empty keyword; the spoken keyword comes on each event and
        // is matched here against two exact phrases, one for full-screen play and one for leaving
        // full screen.
        return new AbsVoiceAction(VoiceEventFactory.createVoiceEvent(19, "")) {
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent voiceEvent) {
                boolean result = true;

                String keyword = voiceEvent.getKeyword();

                LogUtils.d(TAG, new Object[]{"keyword = ", keyword});

                // An empty or unmatched keyword returns false, reporting the event as not handled,
                // and publishes nothing.
                if (TextUtils.isEmpty(keyword)) {
                    result = false;

                } else if ("全屏播放".equals(keyword)) {
                    actionPublisher.notify(OpPlayerVoiceActionType.ACTION_FULLSCREEN);

                } else if ("退出全屏".equals(keyword)) {
                    actionPublisher.notify(OpPlayerVoiceActionType.ACTION_WINDOW);

                } else {
                    result = false;
                }

                return result;
            }
        };
    }

    private AbsVoiceAction getActionExit() {
        // The exit keyword is read from a string resource each time the list is built.
        String keyword = context.getResources().getString(R.string.scn_vc_exit_player);
        return new AbsVoiceAction(VoiceEventFactory.createVoiceEvent(4, keyword)) {
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent voiceEvent) {
                LogUtils.d(TAG, new Object[]{"voiceEvent = ", voiceEvent});

                // Any dispatched event publishes ACTION_EXIT synchronously on the calling thread
                // and is always reported as handled.
                actionPublisher.notify(OpPlayerVoiceActionType.ACTION_EXIT);
                return true;
            }
        };
    }

    private AbsVoiceAction getActionListenStart() {
        // Uses the same event type 4 as the resource keywords, but with a fixed keyword string.
        return new AbsVoiceAction(VoiceEventFactory.createVoiceEvent(4, "ListenStarted")) {
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent voiceEvent) {
                LogUtils.d(TAG, "getActionListenStart()");

                // A missing dialogRequestId defaults to an empty string, and storing it turns off
                // the dialog filter in the screenshot action.
                String dialogID = voiceEvent.getExtras().getString("dialogRequestId", "");
                LogUtils.d(TAG, new Object[]{"getActionListenStart dialog = ", dialogID});

                mVoiceDialogID = dialogID;

                actionPublisher.notify(OpPlayerVoiceActionType.ACTION_LISTENER_STARTED);
                return true;
            }
        };
    }

    private AbsVoiceAction getActionHomeAiUploadScreenShot() {
        return new AbsVoiceAction(VoiceEventFactory.createVoiceEvent(4, "homeaiUploadScreenShot")) {
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent voiceEvent) {
                // The upload proceeds only outside window mode; otherwise the event is just
                // logged, but it still returns true and so counts as handled.
                if (scnPlayer != null && !scnPlayer.isWindowScreenMode()) {
                    LogUtils.d(TAG, "homeaiUploadScreenShot()");

                    String dialogID = voiceEvent.getExtras().getString("dialogRequestId", "");
                    LogUtils.d(TAG, new Object[]{"dialogID = ", dialogID});

                    // Only upload for the dialog that started listening
                    if (!TextUtils.isEmpty(mVoiceDialogID) && !TextUtils.equals(mVoiceDialogID, dialogID)) {
                        LogUtils.d(TAG, "getActionUploadScreenShot dialog is not equals... ");
                    } else {
                        // The screenshot file path comes from the plugin API query and is
                        // forwarded as obj1, with Boolean false as obj2.
                        String path = ModuleManagerApi.getOprPluginApi().getVoiceInfo("getScreenShotFile", "", "");
                        LogUtils.d(TAG, new Object[]{"UploadScreenShot(), path = ", path});

                        OpPlayerVoiceAction action = new OpPlayerVoiceAction(OpPlayerVoiceActionType.ACTION_UPLOAD_SCREENSHOT, path, Boolean.valueOf(false));
                        actionPublisher.notify(action);
                    }
                } else {
                    LogUtils.w(TAG, "homeaiUploadScreenShot isWindowScreenMode");
                }
                return true;
            }
        };
    }

    private AbsVoiceAction getActionHomeAiRenderInfoList() {
        return new AbsVoiceAction(VoiceEventFactory.createVoiceEvent(4, "homeaiRenderInfoList")) {
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent voiceEvent) {
                if (scnPlayer != null && !scnPlayer.isWindowScreenMode()) {
                    LogUtils.d(TAG, "homeaiRenderInfoList()");

                    // getString has no default here, so a missing payload is published as null in
                    // obj1.
                    String payload = voiceEvent.getExtras().getString("payload");
                    LogUtils.d(TAG, new Object[]{"homeaiRenderInfoList, payload = ", payload});

                    OpPlayerVoiceAction action = new OpPlayerVoiceAction(OpPlayerVoiceActionType.ACTION_HOME_AI_VOICE_RESULT, payload, Boolean.valueOf(false));
                    actionPublisher.notify(action);
                } else {
                    LogUtils.w(TAG, "homeaiRenderInfoList isWindowScreenMode");
                }
                return true;
            }
        };
    }

    /**
     * Registers two triggers for each direction, a resource keyword under type 4 and a type-15
     * event keyed "-1" or "1"; both triggers of a direction share one Runnable and so publish the
     * same action.
     */
    private void addPreviousNextAction(List<AbsVoiceAction> voiceList) {
        final Resources r = context.getResources();

        final Runnable previous = new Runnable() {
            @Override
            public void run() {
                actionPublisher.notify(OpPlayerVoiceActionType.ACTION_PLAY_PREVIOUS_VIDEO);
            }
        };

        voiceList.add(createAbsVoiceAction(4,
                r.getString(R.string.scn_vc_prev_episode), previous, KeyWordType.DEFAULT));
        voiceList.add(createAbsVoiceAction(15,
                "-1", previous, KeyWordType.DEFAULT));

        final Runnable next = new Runnable() {
            @Override
            public void run() {
                actionPublisher.notify(OpPlayerVoiceActionType.ACTION_PLAY_NEXT_VIDEO);
            }
        };

        voiceList.add(createAbsVoiceAction(4,
                r.getString(R.string.scn_vc_next_episode), next, KeyWordType.DEFAULT ));
        voiceList.add(createAbsVoiceAction(15,
                "1", next, KeyWordType.DEFAULT));
    }

    private List<AbsVoiceAction> addSelectEpisodeAction(final List<AbsVoiceAction> voiceList) {

        AbsVoiceAction selectEpisode = new AbsVoiceAction(VoiceEventFactory.createVoiceEvent(4,
                "SelectEpisode"), KeyWordType.DEFAULT) {
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent event) {
                // A missing index extra yields -1, which is published unchanged as an autoboxed
                // Integer in obj1.
                int index = event.getExtras().getInt("index",-1);
                LogUtils.d(TAG, new Object[]{"SELECT_EPISODE_NEW event, " + "index = ", index});
                actionPublisher.notify(new OpPlayerVoiceAction(OpPlayerVoiceActionType.ACTION_SELECT_EPISODE, index));
                return true;
            }
        };
        voiceList.add(selectEpisode);

        return voiceList;
    }

    private void addLastEpisodeAction(List<AbsVoiceAction> voiceList) {
        final Resources r = context.getResources();

        final Runnable lastRunnable = new Runnable() {
            @Override
            public void run() {
                actionPublisher.notify(OpPlayerVoiceActionType.ACTION_LAST_EPISODE);
            }
        };
        // Goes through createAbsVoiceAction, so ACTION_LAST_EPISODE is published later on the main
        // thread, not during dispatch.
        voiceList.add(createAbsVoiceAction(4, r.getString(R.string.scn_vc_last_episode), lastRunnable, KeyWordType.DEFAULT));
    }

    private List<AbsVoiceAction> addKeywordTypePlayerVoiceAction(List<AbsVoiceAction> voiceList) {

        final Resources r = context.getResources();
        final Runnable startPlayRunnable = new Runnable() {
            @Override
            public void run() {
                actionPublisher.notify(OpPlayerVoiceActionType.ACTION_START_PLAY);
            }
        };

        // The play and resume keywords share startPlayRunnable, so either phrase publishes
        // ACTION_START_PLAY.
        voiceList.add(createAbsVoiceAction(4, r.getString(R.string.scn_vc_play), startPlayRunnable, KeyWordType.DEFAULT));
        voiceList.add(createAbsVoiceAction(4, r.getString(R.string.scn_vc_resumeplay), startPlayRunnable, KeyWordType.DEFAULT));

        final Runnable pausePlayRunnable = new Runnable() {
            @Override
            public void run() {
                actionPublisher.notify(OpPlayerVoiceActionType.ACTION_PAUSE_PLAY);
            }
        };

        voiceList.add(createAbsVoiceAction(4, r.getString(R.string.scn_vc_pause), pausePlayRunnable, KeyWordType.DEFAULT));

        return voiceList;
    }

    private List<AbsVoiceAction> addSeekTypeVoices(List<AbsVoiceAction> voiceList) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "EventInput>getSupportedSeekVoices/TYPE_SEEK_TO、TYPE_SEEK_OFFSET");
        }

        // Registered as type 1 with an empty keyword; the target position arrives as the event
        // keyword and is forwarded as a raw string in obj1, so observers parse it.
        voiceList.add(new AbsVoiceAction(VoiceEventFactory.createVoiceEvent(1, "")) {
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent e) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, new Object[]{"dispatchVoiceEvent(event=", e, ")"});
                }

                boolean result;

                // Check if the player is stopped; the event is still reported as handled
                if (scnPlayer.getMediaPlayer() == null || !scnPlayer.isActive()) {
                    LogUtils.e(TAG, "TYPE_SEEK_TO mediaPlayer is null or not active");
                    result = true;
                } else if (e != null && e.getType() == 1 && !OpStringUtils.isTrimEmpty(e.getKeyword())) {
                    actionPublisher.notify(new OpPlayerVoiceAction(OpPlayerVoiceActionType.ACTION_SEEK_TO, e.getKeyword()));
                    result = true;
                } else {
                    result = false;
                }

                return result;
            }
        });

        // Works the same way as seek-to but for type 2: a non-blank keyword is published as
        // ACTION_SEEK_OFF.
        voiceList.add(new AbsVoiceAction(VoiceEventFactory.createVoiceEvent(2, "")) {
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent e) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, new Object[]{"dispatchVoiceEvent(event=", e, ")"});
                }

                boolean result = true;

                // Check if the player is stopped; the event is still reported as handled
                if (scnPlayer.getMediaPlayer() == null || !scnPlayer.isActive()) {
                    LogUtils.e(TAG, "TYPE_SEEK_OFFSET mediaPlayer is null or not active");
                    result = true;
                } else if (e != null && e.getType() == 2 && !OpStringUtils.isTrimEmpty(e.getKeyword())) {
                    actionPublisher.notify(new OpPlayerVoiceAction(OpPlayerVoiceActionType.ACTION_SEEK_OFF, e.getKeyword()));
                    result = true;
                } else {
                    result = false;
                }

                return result;
            }
        });

        return voiceList;
    }


    /**
     * Wraps a Runnable in an action that always reports handled and runs the Runnable on the main
     * looper, unlike the exit, select-episode and seek actions, which notify on the thread that
     * called dispatchVoiceEvent.
     */
    private AbsVoiceAction createAbsVoiceAction(int voiceEventType, String keyword,
                                                final Runnable runnable, KeyWordType type) {
        LogUtils.d(TAG, new Object[]{"createAbsVoiceAction()," +
                "voiceEventType = ", Integer.valueOf(voiceEventType), " ; keyword = ", keyword, " ; type = ", type});

        // The KeyWordType argument is passed to the AbsVoiceAction constructor as given; every
        // caller in this class passes DEFAULT.
        return new AbsVoiceAction(VoiceEventFactory.createVoiceEvent(voiceEventType, keyword), type) {
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent event) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, "createAbsVoiceAction>dispatchVoiceEvent");
                }

                // Run the action on the main thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        runnable.run();
                    }
                });
                // Returns true at once, before the posted Runnable has run, so the caller cannot
                // tell whether publishing succeeded.
                return true;
            }
        };
    }
}
