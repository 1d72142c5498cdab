package com.nhncorp.jrapp.data.request;

import com.nhncorp.jrapp.data.MediaContentData;

import k.a.x0.a;

import n.c3.v.l_2;
import n.c3.v.v;
import n.c3.w.j1;

/**
 * Holds every argument for VideoInfoRequestHelper.dispatchResult so the call can run later through
 * run(). All fields are final, so a task always dispatches the values it was built with.
 */
public final class VideoInfoTask implements a {
    public final boolean secure;
    public final long timeoutMs;
    public final boolean useCache;
    public final v cancelCheck;
    public final j1.h_2 onProgress;
    public final boolean forceRefresh;
    public final MediaContentData mediaContent;
    public final j1.h_2 onFailure;
    public final j1.h_2 onSuccess;
    public final j1.h_2 onComplete;
    public final j1.h_2 onCancel;
    public final l_2 callback;
    public final JrNaverRequest.SortType sortType;
    public final j1.f_2 resultHandler;

    public VideoInfoTask(j1.h_2 onSuccess, j1.h_2 onFailure, MediaContentData mediaContent, boolean forceRefresh,
            j1.h_2 onProgress, v cancelCheck, boolean useCache, long timeoutMs,
            boolean secure, j1.h_2 onComplete, j1.h_2 onCancel, l_2 callback,
            JrNaverRequest.SortType sortType, j1.f_2 resultHandler) {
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
     * Forwards the captured fields in the helper's parameter order. The constructor takes them in
     * that same order, so keep the two in step when either changes.
     */
    @Override
    public final void run() {
        VideoInfoRequestHelper.dispatchResult(this.onSuccess, this.onFailure, this.mediaContent, this.forceRefresh, this.onProgress, this.cancelCheck, this.useCache, this.timeoutMs, this.secure, this.onComplete, this.onCancel, this.callback, this.sortType, this.resultHandler);
    }
}
