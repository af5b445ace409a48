/*
 * Keeps the list of sharpness options for the playing video and tracks which one is current.
 * Options come from the constructor or from play URLs through setSharpnessDataListFromPlayUrls.
 * That method converts each URL, drops entries whose sequence OpSharpnessRangeManager does not
 * accept, removes repeated sequences, then labels and sorts the list before choosing the current
 * entry. The choice lives in two fields that must agree: currentIndex points into the list, and
 * currentMovieSequence remembers the level so a rebuilt list can land on it again. setDefaultIndex
 * is the fallback whenever no match is found.
 */
package com.selrabex.video.player.model;

import com.selrabex.video.data.model.PlayUrlModel;
import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OpPlaySharpnessManager {
    private final String TAG = "Op/OpPlaySharpnessManager";
    /**
     * Not null after construction. When a list is passed in, that same list object is kept, sorted
     * in place and later cleared and refilled, so the caller sees these changes.
     */
    private List<OpPlaySharpnessData> sharpnessDataList = null;
    /**
     * -1 means nothing is selected; getCurrentSharpness returns null until an index is set.
     */
    private int currentIndex = -1;
    /**
     * 0 means no sequence has been chosen, and setSharpnessDataListFromPlayUrls then falls back to
     * the default.
     */
    private int currentMovieSequence = 0;

    public OpPlaySharpnessManager() {
        this(new ArrayList<>());
    }

    /**
     * A null list gives an empty list with no selection. Any other list is labelled, sorted and
     * given a default selection right away.
     */
    public OpPlaySharpnessManager(List<OpPlaySharpnessData> sharpnessList) {
        if (sharpnessList == null) {
            sharpnessDataList = new ArrayList<>();
        } else {
            sharpnessDataList = sharpnessList;
            sortSharpness();
            setDefaultIndex();
        }
    }

    /**
     * Fills each entry's display name from its sequence before sorting; an unknown sequence gets
     * an empty string. The order comes from OpPlaySharpnessData's own comparison.
     */
    private void sortSharpness() {
        if (!ListUtils.isEmpty(sharpnessDataList)) {
            for (int index = 0; index < sharpnessDataList.size(); index++) {
                OpPlaySharpnessData sharpnessData = sharpnessDataList.get(index);
                String sharpnessName = OpSharpnessRangeManager.getBitRateName(sharpnessData.getMovieSequence());
                sharpnessData.setShowResolution(sharpnessName);
                LogUtils.d(TAG, " sortSharpness index = ", index, " sharpnessData= ", sharpnessDataList.get(index).toString());
            }
            Collections.sort(sharpnessDataList);
        }
    }

    public void setSharpnessDataListFromPlayUrls(List<PlayUrlModel> playUrlModeList) {
        if (ListUtils.isEmpty(playUrlModeList)) {
            LogUtils.d(TAG, "player sharpnessManager setSharpnessDataListFromPlayMode is null");
            return;
        }
        // An empty or null input returns early above and leaves the old list and selection as they
        // were.
        sharpnessDataList.clear();
        for (int index = 0; index < playUrlModeList.size(); index++) {
            PlayUrlModel playUrlModel = playUrlModeList.get(index);
            OpPlaySharpnessData scnPlaySharpnessData = playUrlModeConvertSharpness(playUrlModel);
            sharpnessDataList.add(scnPlaySharpnessData);
        }
        // Filtering runs before sorting, and the index search below runs after it, because sorting
        // moves entries and an index found earlier would point at the wrong one.
        illegalDataProcess();
        sortSharpness();
        if (currentMovieSequence == 0) {
            setDefaultIndex();
            return;
        }

        boolean isFind = false;
        // If the remembered sequence is 2 and the entry with sequence 2 sits at position 1 after
        // sorting, currentIndex becomes 1. If no entry has sequence 2, the default rule applies.
        for (int index = 0; index < sharpnessDataList.size(); index++) {
            if (currentMovieSequence == sharpnessDataList.get(index).getMovieSequence()) {
                currentIndex = index;
                isFind = true;
                break;
            }
        }
        if (!isFind) {
            setDefaultIndex();
        }
    }

    /**
     * Keeps only entries whose sequence is 1, 2 or 3. For sequences [5,2,2,3], the 5 is dropped
     * and the repeat removed, leaving [2,3]. If every entry is unknown, e.g. [7,9], only the first
     * entry remains, with its sequence rewritten to the first range mode's sequence, so a
     * non-empty input never ends up empty.
     */
    private void illegalDataProcess() {
        if (ListUtils.isEmpty(sharpnessDataList)) {
            LogUtils.d(TAG, "sharpnessDataList is empty");
            return;
        }
        List<OpPlaySharpnessData> tempList = new ArrayList<>();
        for (int index = 0; index < sharpnessDataList.size(); index++) {
            if (!OpSharpnessRangeManager.isOpSharpnessAvailable(sharpnessDataList.get(index).Movie_Sequence)) {
                tempList.add(sharpnessDataList.get(index));
            }
        }
        if (tempList.size() < sharpnessDataList.size()) {
            sharpnessDataList.removeAll(tempList);
            removeDuplicatesData();
        } else {
            OpPlaySharpnessData sharpnessData = sharpnessDataList.get(0);
            sharpnessData.Movie_Sequence = OpSharpnessRangeManager.getBitRangeModeList().get(0).getMovieSequence();
            sharpnessDataList.clear();
            sharpnessDataList.add(sharpnessData);
        }

    }

    /**
     * Keeps the first entry of each sequence and removes the later ones. The inner loop runs from
     * the end downward, so a removal never shifts an index it still has to visit. For [2,3,2,2] it
     * removes positions 3 and 2, leaving [2,3].
     */
    private void removeDuplicatesData() {
        for (int index = 0; index < sharpnessDataList.size() - 1; index++) {
            for (int secondIndex = sharpnessDataList.size() - 1; secondIndex > index; secondIndex--) {
                if (sharpnessDataList.get(secondIndex).Movie_Sequence == sharpnessDataList.get(index).Movie_Sequence) {
                    LogUtils.d(TAG, "remove same Movie_Sequence ", sharpnessDataList.get(secondIndex).toString());
                    sharpnessDataList.remove(secondIndex);
                }
            }
        }
    }

    public OpPlaySharpnessData playUrlModeConvertSharpness(PlayUrlModel playUrlModel) {
        OpPlaySharpnessData scnPlaySharpnessData = new OpPlaySharpnessData();
        scnPlaySharpnessData.ext_id = playUrlModel.ext_id;
        scnPlaySharpnessData.id = playUrlModel.id;
        scnPlaySharpnessData.setResolution(playUrlModel.Resolution);
        scnPlaySharpnessData.url = playUrlModel.url;
        scnPlaySharpnessData.Bit_Rate = playUrlModel.Bit_Rate;
        scnPlaySharpnessData.Movie_Sequence = playUrlModel.Movie_Sequence;
        scnPlaySharpnessData.usage = playUrlModel.usage;
        scnPlaySharpnessData.subscriptValue = -1;
        return scnPlaySharpnessData;
    }

    /**
     * Returns the live list, so a caller's changes bypass the selection fields.
     */
    public List<OpPlaySharpnessData> getSharpnessDataList() {
        return sharpnessDataList;
    }

    /**
     * Picks the entry matching the earliest mode in OpSharpnessRangeManager's list, which is
     * ordered 1, 2, 3. With sequences [3,2], mode 1 finds nothing and mode 2 matches position 1,
     * so currentIndex becomes 1 and currentMovieSequence becomes 2. If no mode matches, position 0
     * is used. An empty list leaves both fields unchanged.
     */
    public void setDefaultIndex() {
        LogUtils.d(TAG, "setDefaultIndex  begin");
        if (ListUtils.isEmpty(sharpnessDataList)) {
            LogUtils.d(TAG, "setDefaultIndex() sharpnessDataList is empty");
            return;
        }
        boolean isFindMatchData = false;
        List<OpSharpnessRangeMode> list = OpSharpnessRangeManager.getBitRangeModeList();
        if (!ListUtils.isEmpty(list)) {
            for (int index = 0; index < list.size() && !isFindMatchData; index++) {
                OpSharpnessRangeMode data = list.get(index);

                for (int secondIndex = 0; secondIndex < sharpnessDataList.size(); secondIndex++) {
                    OpPlaySharpnessData sharpnessData = sharpnessDataList.get(secondIndex);
                    if (sharpnessData.getMovieSequence() == data.getMovieSequence()) {
                        isFindMatchData = true;
                        currentIndex = secondIndex;
                        currentMovieSequence = sharpnessDataList.get(secondIndex).Movie_Sequence;

                        LogUtils.d(TAG, "setDefaultSharpness data = ", sharpnessData.getMovieSequence());
                        LogUtils.d(TAG, "setDefaultSharpness MovieSequence ", data.getMovieSequence(), " getBitRateName = ", data.getBitRateName());
                        break;
                    }
                }
            }
        }
        if (!isFindMatchData && !ListUtils.isEmpty(sharpnessDataList)) {
            currentIndex = 0;
            currentMovieSequence = sharpnessDataList.get(currentIndex).Movie_Sequence;
            LogUtils.d(TAG, "setDefaultIndex  currentIndex= ", currentIndex, " currentMovieSequence = ", currentMovieSequence);
        } else {
            LogUtils.d(TAG, "setDefaultIndex  currentIndex fail ", currentIndex, " currentMovieSequence = ", currentMovieSequence);
        }
    }

    /**
     * The match uses indexOf and so follows OpPlaySharpnessData's equals. A null entry, or one not
     * in the list, falls back to setDefaultIndex rather than keeping the old choice.
     */
    public void setCurrentIndex(OpPlaySharpnessData sharpness) {
        if (sharpness == null) {
            setDefaultIndex();
            return;
        }
        int index = sharpnessDataList.indexOf(sharpness);
        LogUtils.d(TAG, "setCurrentIndex sharpnessIndex = ", index, " ", sharpness.toString());

        if (index < 0 || index >= sharpnessDataList.size()) {
            setDefaultIndex();
        } else {
            currentIndex = index;
            currentMovieSequence = sharpness.Movie_Sequence;
            LogUtils.d(TAG, "setCurrentIndex set finish  currentIndex= ", index, " currentMovieSequence = ", currentMovieSequence);
        }
    }

    /**
     * Only stores the value. The index follows on the next setSharpnessDataListFromPlayUrls.
     */
    public void setCurrentMovieSequence(int latestSharpnessMovieSequence) {
        currentMovieSequence = latestSharpnessMovieSequence;
    }

    public OpPlaySharpnessData getCurrentSharpness() {
        if (ListUtils.isEmpty(sharpnessDataList)) {
            LogUtils.d(TAG, "getCurrentSharpness sharpnessDataList is null");
            return null;
        }
        // currentIndex is -1 before any selection and can be out of range if the live list is
        // changed from outside; both cases give null.
        if (currentIndex < 0 || currentIndex >= sharpnessDataList.size()) {
            return null;
        }
        return sharpnessDataList.get(currentIndex);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getCurSharpnessMovieSequence() {
        return currentMovieSequence;
    }

    public String getCurSharpnessUrl() {
        return getCurrentSharpness() != null ? getCurrentSharpness().url : null;
    }

    /**
     * Unlike OpPlayTask.getItemIndex, a null or unknown entry returns currentIndex instead of -1,
     * and currentIndex can itself be -1.
     */
    public int getItemIndex(OpPlaySharpnessData sharpnessData) {
        if (sharpnessData == null) {
            LogUtils.e(TAG, "getItemIndex: sharpnessData is null, return currentIndex");
            return currentIndex;
        }

        int index = sharpnessDataList.indexOf(sharpnessData);
        if (-1 == index) {
            LogUtils.e(TAG, "getItemIndex: get index is -1, return currentIndex");
            return currentIndex;
        }

        return index;
    }
}
