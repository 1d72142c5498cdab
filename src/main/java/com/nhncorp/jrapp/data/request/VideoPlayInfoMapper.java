/*
 * Adapts VideoInfoRequestHelper.mapPlayInfo into an RxJava Function for a mapping step: eight
 * values are fixed at construction, and each emitted response is passed to the helper along with
 * them. The Ref fields are shared mutable holders, so the helper and any other code holding the
 * same Ref see each other's writes.
 */
package com.nhncorp.jrapp.data.request;

import com.nhncorp.jrapp.data.MediaContentData;
import com.nhncorp.jrapp.data.resp.VideoPlayInfoResp;

import java.util.List;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Ref;

public final class VideoPlayInfoMapper implements Function {
    public final boolean useCache;
    public final JrNaverRequest.SortType sortType;
    public final Ref.LongRef onProgressUpdate;
    public final Ref.IntRef onResult;
    public final List items;
    public final Ref.ObjectRef onError;
    public final Ref.ObjectRef callback;
    public final MediaContentData mediaContent;

    public VideoPlayInfoMapper(Ref.ObjectRef callback, MediaContentData mediaContent, Ref.ObjectRef onError,
            Ref.IntRef onResult, boolean useCache, JrNaverRequest.SortType sortType,
            Ref.LongRef onProgressUpdate, List items) {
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
     * The response must be a VideoPlayInfoResp; any other type fails the cast with a
     * ClassCastException before the helper is reached.
     */
    @Override
    public final Object apply(Object response) throws RequestFailedException {
        return VideoInfoRequestHelper.mapPlayInfo(this.callback, this.mediaContent, this.onError, this.onResult, this.useCache, this.sortType, this.onProgressUpdate, this.items, (VideoPlayInfoResp) response);
    }
}
