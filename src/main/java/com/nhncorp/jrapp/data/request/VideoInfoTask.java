/*
 * Packages fourteen captured values into an RxJava Action so that a request result can be
 * dispatched later, when the Action runs. The constructor stores each argument in a final field,
 * and run() hands them all, unchanged and in constructor order, to
 * VideoInfoRequestHelper.dispatchResult. The Ref holders are shared by reference, so whatever the
 * helper writes into them is seen by every other holder of the same Ref.
 */
package com.nhncorp.jrapp.data.request;

import com.nhncorp.jrapp.data.MediaContentData;

import io.reactivex.functions.Action;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function8;
import kotlin.jvm.internal.Ref;

public final class VideoInfoTask implements Action {
    public final boolean secure;
    public final long timeoutMs;
    public final boolean useCache;
    public final Function8 cancelCheck;
    public final Ref.ObjectRef onProgress;
    public final boolean forceRefresh;
    public final MediaContentData mediaContent;
    public final Ref.ObjectRef onFailure;
    public final Ref.ObjectRef onSuccess;
    public final Ref.ObjectRef onComplete;
    public final Ref.ObjectRef onCancel;
    public final Function1 callback;
    public final JrNaverRequest.SortType sortType;
    public final Ref.IntRef resultHandler;

    public VideoInfoTask(Ref.ObjectRef onSuccess, Ref.ObjectRef onFailure, MediaContentData mediaContent, boolean forceRefresh,
            Ref.ObjectRef onProgress, Function8 cancelCheck, boolean useCache, long timeoutMs,
            boolean secure, Ref.ObjectRef onComplete, Ref.ObjectRef onCancel, Function1 callback,
            JrNaverRequest.SortType sortType, Ref.IntRef resultHandler) {
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
        this.mediaContent = mediaContent;
        this.forceRefresh = forceRefresh;
        this.onProgress = onProgress;
        this.cancelCheck = cancelCheck;
        this.useCache = useCache;
        this.timeoutMs = timeoutMs;
        this.secure = secure;
        this.onComplete = onComplete;
        this.onCancel = onCancel;
        this.callback = callback;
        this.sortType = sortType;
        this.resultHandler = resultHandler;
    }

    /**
     * Each call forwards the same stored values, so running the Action twice dispatches twice with
     * identical arguments; the argument order follows the constructor, not the field declarations.
     */
    @Override
    public final void run() {
        VideoInfoRequestHelper.dispatchResult(this.onSuccess, this.onFailure, this.mediaContent, this.forceRefresh, this.onProgress, this.cancelCheck, this.useCache, this.timeoutMs, this.secure, this.onComplete, this.onCancel, this.callback, this.sortType, this.resultHandler);
    }
}
