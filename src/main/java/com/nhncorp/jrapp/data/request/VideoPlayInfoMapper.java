package com.nhncorp.jrapp.data.request;

import com.nhncorp.jrapp.data.MediaContentData;
import com.nhncorp.jrapp.data.resp.VideoPlayInfoResp;

import java.util.List;

import k.a.x0.o_2;

import n.c3.w.j1;

/**
 * Captures the arguments for VideoInfoRequestHelper.mapPlayInfo so they can be applied to a
 * response later.
 */
public final class VideoPlayInfoMapper implements o_2 {
    public final boolean useCache;
    public final JrNaverRequest.SortType sortType;
    public final j1.g_2 onProgressUpdate;
    public final j1.f_2 onResult;
    public final List items;
    public final j1.h_2 onError;
    public final j1.h_2 callback;
    public final MediaContentData mediaContent;

    public VideoPlayInfoMapper(j1.h_2 callback, MediaContentData mediaContent, j1.h_2 onError,
            j1.f_2 onResult, boolean useCache, JrNaverRequest.SortType sortType,
            j1.g_2 onProgressUpdate, List items) {
        this.callback = callback;
        this.mediaContent = mediaContent;
        this.onError = onError;
        this.onResult = onResult;
        this.useCache = useCache;
        this.sortType = sortType;
        this.onProgressUpdate = onProgressUpdate;
        this.items = items;
    }

    /**
     * The response is cast to VideoPlayInfoResp, so any other type throws ClassCastException.
     * RequestFailedException from mapPlayInfo propagates to the caller.
     */
    @Override
    public final Object apply(Object response) throws RequestFailedException {
        return VideoInfoRequestHelper.mapPlayInfo(this.callback, this.mediaContent, this.onError, this.onResult, this.useCache, this.sortType, this.onProgressUpdate, this.items, (VideoPlayInfoResp) response);
    }
}
