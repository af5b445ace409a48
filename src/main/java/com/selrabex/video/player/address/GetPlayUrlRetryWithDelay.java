/*
 * Retry policy for an RxJava retryWhen chain that fetches play URLs. Each upstream error is either
 * turned into a delayed timer, whose emission resubscribes the source, or re-emitted to end the
 * chain. Timeout errors fail at once. Any other error, including ones that are not
 * RxJavaErrorModel, is retried up to maxRetries times. The count is kept on the instance, so it
 * carries across all errors of one subscription.
 */
package com.selrabex.video.player.address;

import android.text.TextUtils;

import com.selrabex.video.player.error.NetworkRequestErrorCode;
import com.selrabex.video.rxjava.RxJavaErrorModel;
import com.selrabex.video.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 获取播放地址重试机制
 */
public class GetPlayUrlRetryWithDelay implements
        Function<Observable<? extends Throwable>, Observable<?>> {
    private final int maxRetries;
    private final int retryDelayMillis;
    private final String logTag;
    /**
     * Counts the retries already granted; it is never reset, so a fresh instance is needed for a
     * fresh budget.
     */
    private int retryCount = 0;

    public GetPlayUrlRetryWithDelay(int maxRetries, int retryDelayMillis, String playTag) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
        if (TextUtils.isEmpty(playTag)) {
            this.logTag = "Op/RetryWithDelay";
        } else {
            this.logTag = playTag + "RetryWithDelay";
        }
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> attempts) throws Exception {
        return attempts.concatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                if (throwable instanceof RxJavaErrorModel) {
                    RxJavaErrorModel error = (RxJavaErrorModel) throwable;
                    String errorCode = error.getErrorCode();
                    NetworkRequestErrorCode.ErrorType errorType = error.getErrorType();
                    LogUtils.e(logTag, "errorCode = ", errorCode);

                    // Timeouts bypass the retry budget and are not counted.
                    if (NetworkRequestErrorCode.ErrorType.TIMEOUT.equals(errorType)) {
                        return Observable.error(throwable);
                    }
                }

                ++retryCount;

                // With maxRetries 3 and 500 ms, errors one to three each wait 500 ms and
                // resubscribe, and the fourth falls through to the error below, so the source runs
                // at most four times.
                if (retryCount <= maxRetries) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("get error, it will try after ").append(retryDelayMillis)
                            .append(" millisecond, retry count ")
                            .append(retryCount);

                    LogUtils.e(logTag, sb.toString(), throwable);

                    return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
                }

                return Observable.error(throwable);
            }
        });
    }
}
