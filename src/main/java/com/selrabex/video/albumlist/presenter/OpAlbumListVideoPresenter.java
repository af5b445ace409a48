/*
 * Loads the paged video list for the selected label and keeps the single list the grid shows,
 * including a trailing load-more marker. getVideoData starts a label at page 1 after sending ten
 * blank placeholders. scrollToBottomLoadMore and quickScrollLoadMore request page pageindex+1
 * while pageindex < pagenum, appending a loading marker first. Requests run on an io thread and
 * deliver on the main thread, and isRequestMoreData decides whether a response replaces or extends
 * mTotalVideoList. The view always receives that same list object, mutated in place, and takeView
 * must be called before any load.
 */
package com.selrabex.video.albumlist.presenter;

import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.selrabex.video.albumlist.data.OpAlbumListRequestTypeInterface;
import com.selrabex.video.albumlist.data.bean.OpAlbumIntentDataModel;
import com.selrabex.video.albumlist.data.bean.OpAlbumListLoadingBean;
import com.selrabex.video.data.ApiException;
import com.selrabex.video.data.SimpleObserver;
import com.selrabex.video.data.model.ClmContentModel;
import com.selrabex.video.data.model.ClmListModel;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.data.model.exception.OpApiExceptionWrapper;
import com.selrabex.video.data.source.IDataSource;
import com.selrabex.video.data.source.OpDataSource;
import com.selrabex.video.helper.NetWorkHelper;
import com.selrabex.video.opr.network.OpNetWorkManager;
import com.selrabex.video.rxjava.BaseRxJavaPresenter;
import com.selrabex.video.rxjava.SimpleRxJavaObserver;
import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/** @Description
 * 展示视频列表的presenter类
 */
public class OpAlbumListVideoPresenter extends BaseRxJavaPresenter<ClmContentModel> implements OpAlbumListVideoContract.Presenter, OpAlbumListRequestTypeInterface {
    private static final String TAG = "OpAlbumListVideoPresenter";
    private final IDataSource dataSource;
    //用于数据加载前显示的空数据
    private List mEmptyVideoList;//用于装无数据时,设置为空数据集合的视频数据
    /**
     * The list passed to every onLoadVideoSuccess call except the placeholder one; it is cleared
     * and refilled in place.
     */
    private List mTotalVideoList = new ArrayList<>();
    /**
     * Created lazily in deleteLoadingData and reused afterwards; the class does not override
     * equals, so indexOf and remove match this exact instance.
     */
    private OpAlbumListLoadingBean mLoadingBean;
	private OpAlbumListVideoContract.View mView;
    private OpAlbumIntentDataModel mModel;
    private ClmListModel.ResultBean.ClmlistBean mClmListBean;
    /**
     * pageindex is the last page loaded and pagenum the total page count, both copied from the
     * server; both are 0 until a first page arrives, which makes hasMoreVideoData false.
     */
    public int pageindex;
    public int pagenum;
    private OpNetWorkManager opNetWorkManager;
    /**
     * True when the latest request is a load-more, so its response appends instead of replacing;
     * getVideoData resets it.
     */
    private boolean isRequestMoreData = false;


    public OpAlbumListVideoPresenter(OpAlbumIntentDataModel dataModel) {
        requestTag = "channel_video_url";
        dataSource = OpDataSource.getInstance();
        mModel = dataModel;
        opNetWorkManager = new OpNetWorkManager();
    }

    /**
     * Guards the load-more checks against overlapping requests; set true when a request starts and
     * false on every completion path and in cancelRequest.
     */
    private volatile boolean isLoading;

    public boolean getLoading() {
        return isLoading;
    }

    private void setLoading(boolean loading) {
        isLoading = loading;
    }

    @Override
    public boolean getLoadingStatus(){
        return getLoading();
    }

    /**=======================================================================================================
     * 获取视频列表数据
     *=======================================================================================================
     */

    @Override
    public void getVideoData(ClmListModel.ResultBean.ClmlistBean clmListBean) {
        // Resetting paging to 0/0 keeps hasMoreVideoData false until the new label's first page
        // returns, so no load-more can start during a label switch.
        isRequestMoreData = false;
        pageindex = 0;
        pagenum = 0;
        if (NetWorkHelper.checkNetworkAvailable()) {
        	//切换标签，清空所有数据
            if (mTotalVideoList != null)
                mTotalVideoList.clear();//全部数据
            // Placeholders go to the view before the request so the grid has items while the first
            // page loads.
            requestNullDataSet();//请求空数据集
            getVideoList(clmListBean, 1);
        } else {
            // 清空数据无网络状态提醒
            resetData();
            // The label is remembered even offline, and resetData leaves the video list empty,
            // which together let the reconnect listener load this label later.
            mClmListBean = clmListBean;
            mView.onLoadVideoFailure(OpAlbumListRequestTypeInterface.REQUEST_DATA_NO_NETWORK, null);
        }
    }

    //处理“加载更多”逻辑,在列表可用可见&有焦点才触发
    @Override
    public boolean scrollToBottomLoadMore(int keycode, int currentSelectedPosition, int totalVideoSize) {
        // The loading check comes first, so a repeated key press during a request does nothing;
        // true tells the caller that a load was started.
        if (!getLoading() && isFocusAtVideoViewLastRow(keycode, currentSelectedPosition, totalVideoSize) && hasMoreVideoData()) {
            getMoreVideoData();
            return true;
        }
        return false;
    }
    //假如快速滚动到了底部,立即加载更多
    @Override
    public void quickScrollLoadMore(){
        if (!getLoading()&&hasMoreVideoData()) {
            getMoreVideoData();
        }
    }

    //获取更多视频数据
    private void getMoreVideoData() {
    	// The flag is set before the page check, so it is already true even when no more pages
    	// exist.
    	isRequestMoreData = true;
        if (!hasMoreVideoData()) {
            return;
        }
        // Example: with pageindex 2 and pagenum 5, the loading marker is appended and page 3 is
        // requested; with no remembered label nothing is requested.
        if (mClmListBean != null) {
            setVideoData(REQUEST_SHOW_LOADING, null);
            getVideoList(mClmListBean, pageindex + 1);
        }
    }

    @Override
    public boolean hasMoreVideoData() {
        LogUtils.d(TAG, "OpAlbumListVideoPresenter.pagenum = ", pagenum, "  OpAlbumListVideoPresenter.pageindex = ", pageindex);
        // Example: after page 3 of 3 the check 3 < 3 is false, so no further page is requested.
        return pageindex < pagenum;
    }

    @Override
    public boolean isFocusAtVideoViewLastRow(int keycode, int currentSelectedPosition, int totalVideoSize) {
        LogUtils.d(TAG, "KEYCODE_DPAD_DOWN =="
                , "currentPosition = ", currentSelectedPosition, "  totalCount = ", totalVideoSize);
        boolean isLoadMore = false;
        // Only DPAD_DOWN and DPAD_RIGHT can return true; the fixed count of 5 per row must match
        // the grid's column count.
        if (keycode == KeyEvent.KEYCODE_DPAD_DOWN) {
            final int lastVideoRowStartPosition;
            //每行显示5个
            int showNumForEveryLine = 5;
            // Example: 23 items leave a remainder of 3, so the last row starts at 20 and positions
            // 20 to 22 trigger; 25 items leave remainder 0, and the last row also starts at 20.
            final int remainingLastVideoRowNum = totalVideoSize % showNumForEveryLine;
            if (remainingLastVideoRowNum == 0) {
                lastVideoRowStartPosition = totalVideoSize - showNumForEveryLine;
            } else {
                lastVideoRowStartPosition = totalVideoSize - remainingLastVideoRowNum;
            }

            if (currentSelectedPosition >= lastVideoRowStartPosition) {
                isLoadMore = true;
            }
        }
        if (keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Right triggers only on the very last item, such as position 22 of 23 items.
            if (currentSelectedPosition == totalVideoSize - 1) {
                isLoadMore = true;
            }
        }
        return isLoadMore;
    }

    /**
     * @param pageNum 切换标签则pageNum=1
     *                加载更多则为下一页
     */
    private void getVideoList(ClmListModel.ResultBean.ClmlistBean listBean, int pageNum) {
        //保证view可用可见
        if (mView == null || !mView.isActive()) {
            // Without an attached, active view nothing is requested and the loading flag is left
            // as it was.
            return;
        }

        // cancelRequest also clears the loading flag, which is why setLoading(true) must come
        // after it.
        cancelRequest();//上一个请求还没结束先取消
        setLoading(true);
        // listBean must be non-null because its clmid is read next.
        mClmListBean = listBean;

        // Page size is fixed at 60 items per request.
        getObservable(mModel.typeId, mClmListBean.clmid, pageNum, 60)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleRxJavaObserver<ClmContentModel>(TAG, initAndGetRequestId(), this));
    }

    private Observable<ClmContentModel> getObservable(int typeId, int clmId, int pageNum, int pageSize) {
        return Observable.create(new ObservableOnSubscribe<ClmContentModel>() {
            @Override
            public void subscribe(ObservableEmitter<ClmContentModel> emitter) throws Exception {
                // Success emits one item and completes; an error is emitted as an
                // OpApiExceptionWrapper around the ApiException.
                dataSource.requestClmContent(typeId, clmId, pageNum, pageSize, ClmContentModel.class, new SimpleObserver<ClmContentModel, ApiException>() {

                    @Override
                    public void onComplete(ClmContentModel data) {
                        LogUtils.d(TAG, "getClmContent success:", JSON.toJSONString(data));
                        emitter.onNext(data);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(ApiException apiException) {
                        LogUtils.e(TAG, "getClmContent error,code=:", apiException.getHttpCode(), apiException);
                        OpApiExceptionWrapper apiExceptionWrapper = new OpApiExceptionWrapper(apiException);
                        emitter.onError(apiExceptionWrapper);
                    }
                }, false);
            }
        });
    }

    @Override
    protected void onRequestSuccess(ClmContentModel result) {
        // Responses that arrive while the view is detached or inactive are ignored without
        // touching isLoading.
        if (mView != null && mView.isActive()) {
            if (result == null || ListUtils.isEmpty(result.result)) {
                LogUtils.e(TAG, "onRequestSuccess: result is null");
                // An empty load-more page only removes the loading marker and keeps the paging
                // values; an empty first page is reported as REQUEST_DATA_NO_NETWORK with a
                // wrapped -1 ApiException.
                if (isRequestMoreData) {
                    setVideoData(REQUEST_DATA_MORE, null);
                } else {
                    OpApiExceptionWrapper apiExceptionWrapper = new OpApiExceptionWrapper(new ApiException(-1, new Exception("result is null")));
                    mView.onLoadVideoFailure(REQUEST_DATA_NO_NETWORK, apiExceptionWrapper);
                }
                setLoading(false);
                mView.hideLoadingView();
                return;
            }

            // Paging follows the server, so pageindex 1 with pagenum 4 allows three more load-more
            // requests.
            pagenum = result.pagenum;
            pageindex = result.pageindex;
            LogUtils.d(TAG, "pageindex==", pageindex, "   pagenum==", pagenum, "   totalnum:", result.totalnum);
            if (isRequestMoreData) {
                setVideoData(REQUEST_DATA_MORE, result.result);
            } else {
                setVideoData(SWITCH_LABEL_REQUEST_DATA_SUCCESS, result.result);
            }
            setLoading(false);
            mView.hideLoadingView();
        }
    }

    @Override
    protected void onRequestFailure(Throwable throwable) {
        // There is no mView check here, unlike onRequestSuccess, so an attached view is required.
        LogUtils.e(TAG, "onRequestFailure:", throwable.getMessage());
        // A failed load-more only removes the loading marker and keeps the list and page counters;
        // a failed label load is reported as SWITCH_LABEL_REQUEST_DATA_FAILED.
        if (isRequestMoreData) {
            setVideoData(REQUEST_DATA_MORE, null);
        } else {
            mView.onLoadVideoFailure(SWITCH_LABEL_REQUEST_DATA_FAILED, throwable);
        }
        setLoading(false);
        mView.hideLoadingView();
    }


    /**
     * 生成数据加载前显示的空数据集合mEmptyVideoList
     */
    private void requestNullDataSet() {
        // Ten blank OpEpg items are built once and reused; the size check stops repeat calls from
        // growing the list, and resetData empties it so the next call rebuilds it.
        if (mEmptyVideoList == null) {
            mEmptyVideoList = new ArrayList<>();
        }
        if (mEmptyVideoList.size() <= 0) {
            for (int i = 0; i < 10; i++) {
                OpEpg scnEpg = new OpEpg();
                mEmptyVideoList.add(scnEpg);
            }
        }
        // The placeholder list is a separate object from mTotalVideoList, so the view gets a
        // different list for REQUEST_DATA_EMPTY.
        mView.onLoadVideoSuccess(REQUEST_DATA_EMPTY, mEmptyVideoList);
    }

    private void setVideoData(int requestType, List list) {
        switch (requestType) {
            // Replaces the whole list with the new page; a null page leaves it empty.
            case SWITCH_LABEL_REQUEST_DATA_SUCCESS://加载/切换标签数据接口返回的相关数据---SUCCESS

                if (mTotalVideoList != null) {
                    mTotalVideoList.clear();
                    if (list != null)
                        mTotalVideoList.addAll(list);
                }
                break;
            // Removes the marker and appends the page, or only removes the marker when the page is
            // null or empty.
            case REQUEST_DATA_MORE://加载更多请求---LOADMORE
                deleteLoadingData();
                if (list != null && list.size() > 0) {
                    mTotalVideoList.addAll(list);
                }
                break;
            case REQUEST_SHOW_LOADING://底部显示加载图标
                // Removing first keeps at most one marker, always at the end of the list.
                deleteLoadingData();
                mTotalVideoList.add(mLoadingBean);
                break;
            default:
                break;
        }
        // Every request type, including unknown codes, ends by passing mTotalVideoList to the
        // view.
        mView.onLoadVideoSuccess(requestType, mTotalVideoList);
    }

    private void deleteLoadingData() {
        if (mLoadingBean == null) {
            mLoadingBean = new OpAlbumListLoadingBean();
        }
        // Removes the first matching instance, which is enough because the other paths never leave
        // more than one marker.
        if (mTotalVideoList.indexOf(mLoadingBean) >= 0) {
            mTotalVideoList.remove(mLoadingBean);//删除之前的加载动画
        }
    }

    /**
     *  清除历史数据
     */
    @Override
    public void resetData() {
        // Clearing the placeholders makes requestNullDataSet rebuild them; clearing the video list
        // enables the reconnect reload. Neither change is sent to the view here.
        if (mEmptyVideoList != null)
            mEmptyVideoList.clear();

        if (mTotalVideoList != null)
            mTotalVideoList.clear();
    }

    @Override
    public void takeView(OpAlbumListVideoContract.View view) {
        mView = view;
        registerNetWorkListener();
    }

    @Override
    public void dropView() {
        // Cancels the pending request and clears the loading flag before detaching, then stops the
        // network listener.
        cancelRequest();
        mView = null;
        unregisterNetWorkListener();
    }

    @Override
    public void cancelRequest(){
        // Also clears the loading flag, so the load-more checks pass again right after a cancel.
        dataSource.cancelRequest(requestTag);
        setLoading(false);
    }

    private void registerNetWorkListener(){
        opNetWorkManager.setNetworkListener(new OpNetWorkManager.OpNetworkListener() {
            @Override
            public void networkChanged(boolean isNetworkConnected) {
                LogUtils.d(TAG, "network status changed : ", isNetworkConnected);
                // Reloads page 1 only when connected, attached, active, labels exist and no videos
                // are held, so a reconnect after a successful load does nothing; mClmListBean must
                // already be set, for example by getVideoData while offline.
                if(isNetworkConnected && mView!=null
                        && mView.haveLabelData()
                        && mTotalVideoList!=null
                        && mTotalVideoList.size()<=0
                        && mView.isActive()){
                    if(mTotalVideoList!=null){
                        mTotalVideoList.clear();
                    }
                    requestNullDataSet();
                    getVideoList(mClmListBean, 1);
                }
            }
        });
        opNetWorkManager.register();
    }

    private void unregisterNetWorkListener(){
        opNetWorkManager.unRegister();
    }
}
