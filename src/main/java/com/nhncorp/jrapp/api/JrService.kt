/*
 * Declares the app's HTTP calls as Retrofit methods that each return an RxJava Observable. Most
 * wrap the body in Response, so a call emits for any HTTP status and callers check the code and
 * body themselves; it fails only on transport or conversion errors. The few that return a bare
 * ResponseBody emit an error instead for a non-2xx answer. Paths are relative and resolve against
 * the base of whichever service instance is used, while methods taking @Url accept a full URL that
 * replaces that base.
 */
package com.nhncorp.jrapp.api

import com.nhncorp.jrapp.Model.CampaignVideoData
import com.nhncorp.jrapp.Model.SketchbookModel
import com.nhncorp.jrapp.data.DdadoriPutMetaData
import com.nhncorp.jrapp.data.LikeReqBody
import com.nhncorp.jrapp.data.NotiData
import com.nhncorp.jrapp.data.request.PapagoDataRequest
import com.nhncorp.jrapp.data.resp.AudioInfoResp
import com.nhncorp.jrapp.data.resp.BlockResp
import com.nhncorp.jrapp.data.resp.ChildInfoResp
import com.nhncorp.jrapp.data.resp.CombineResp
import com.nhncorp.jrapp.data.resp.ContentResp
import com.nhncorp.jrapp.data.resp.DdadoriMetaDataResp
import com.nhncorp.jrapp.data.resp.DdadoriVideoListResp
import com.nhncorp.jrapp.data.resp.EventResp
import com.nhncorp.jrapp.data.resp.GeoResp
import com.nhncorp.jrapp.data.resp.LikeCreateResp
import com.nhncorp.jrapp.data.resp.LikeDeleteResp
import com.nhncorp.jrapp.data.resp.LikeInCatetoryResp
import com.nhncorp.jrapp.data.resp.LikeReadResp
import com.nhncorp.jrapp.data.resp.LikesResp
import com.nhncorp.jrapp.data.resp.PapagoSchemaContentResp
import com.nhncorp.jrapp.data.resp.RecommendCombineResp
import com.nhncorp.jrapp.data.resp.RecommendHomeResp
import com.nhncorp.jrapp.data.resp.ResultResp
import com.nhncorp.jrapp.data.resp.ServiceResp
import com.nhncorp.jrapp.data.resp.TTSIdResp
import com.nhncorp.jrapp.data.resp.ThemeResp
import com.nhncorp.jrapp.data.resp.TranslationResp
import com.nhncorp.jrapp.data.resp.VideoInfoResp
import com.nhncorp.jrapp.data.resp.VideoPlayInfoResp
import com.nhncorp.jrapp.play.Settings
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The app's API. Every service of JrServiceFactory is built from it, each on its own base:
 * jrService/jrShortTermService on "JrNaverApp/" of the API host (contents under "jrnaver/", likes
 * under "like/v1/", voice under "clova-voice/", translation under "papago/"), jrVideoService on the
 * play-info host, jrPersonalService on "JrNaverApp/juniver-webi-hmac/", jrNtsService on
 * "juniver/juniver-webi/", jrDummyService only with full URLs.
 * Query values left null are not sent.
 */
interface JrService {

    // Video

    @GET("jrnaver/v1/video/info")
    fun getVideoInfo(
        @Query("serviceNo") serviceNo: String,
        @Query("contentsNo") contentsNo: String,
        @Query("themeNo") themeNo: String,
        @Query("geocode") geocode: String,
        @Query("bbcType") bbcType: String?,
        @Query("bbcKey") bbcKey: String?,
        @Query("age") ageLimit: Int?,
        @Query("lockCharacters") lockCharacters: String?,
        @Query("contentsTypeList") contentsType: String,
        @Query("sortType") sortType: String?
    ): Observable<Response<VideoInfoResp>>

    /**
     * Like getVideoInfo but without themeNo, lockCharacters and sortType; it returns the same
     * VideoInfoResp type.
     */
    @GET("jrnaver/v1/video/preview")
    fun getVideoPreview(
        @Query("serviceNo") serviceNo: String,
        @Query("contentsNo") contentsNo: String,
        @Query("geocode") geocode: String,
        @Query("bbcType") bbcType: String?,
        @Query("bbcKey") bbcKey: String?,
        @Query("age") ageLimit: Int?,
        @Query("contentsTypeList") contentsType: String
    ): Observable<Response<VideoInfoResp>>

    /**
     * videoId is placed into the path and URL-encoded by Retrofit; the key goes in the "key" query
     * parameter.
     */
    @GET("play/v2.0/{videoId}")
    fun getVideoPlayInfo(
        @Path("videoId") videoId: String,
        @Query("key") inKey: String
    ): Observable<Response<VideoPlayInfoResp>>

    // Lists

    @GET("jrnaver/v1/character/contents")
    fun contentsInService(
        @Query("serviceNo") serviceNo: String?,
        @Query("offset") offset: Int? = null,
        @Query("listSize") listSize: Int? = null,
        @Query("sortType") sortType: String? = null,
        @Query("lockCharacters") lockServiceNo: String? = null,
        @Query("firstCount") firstCount: Int? = null,
        @Query("age") ageLimit: Int? = null,
        @Query("contentsTypeList") listType: String? = null
    ): Observable<Response<ContentResp>>

    /**
     * Only firstCount has a default here, so Kotlin callers must still pass the other nullable
     * arguments explicitly, even as null.
     */
    @GET("jrnaver/v1/theme/contents")
    fun contentsInTheme(
        @Query("themeNo") themeNo: String,
        @Query("offset") offset: Int?,
        @Query("listSize") listSize: Int?,
        @Query("sortType") sortType: String?,
        @Query("lockCharacters") lockServiceNo: String?,
        @Query("firstCount") firstCount: Int? = null,
        @Query("age") ageLimit: Int?
    ): Observable<Response<ContentResp>>

    /**
     * themeTypeList narrows the themes returned; passing null leaves that filter out.
     */
    @GET("jrnaver/v1/character/themes")
    fun themeInService(
        @Query("serviceNo") serviceNo: String,
        @Query("offset") offset: Int?,
        @Query("listSize") listSize: Int?,
        @Query("age") ageLimit: Int?,
        @Query("sortType") sortType: String?,
        @Query("lockCharacters") lockCharacters: String?,
        @Query("themeTypeList") themeType: String?
    ): Observable<Response<ThemeResp>>

    /**
     * The Kotlin names differ from the wire names: characterNo is sent as serviceNo and contentNo
     * as contentsNo.
     */
    @GET("jrnaver/v1/audio/info")
    fun reqAudioInfo(
        @Query("serviceNo") characterNo: String,
        @Query("contentsNo") contentNo: String,
        @Query("themeNo") themeNo: String,
        @Query("audioId") audioId: String?,
        @Query("contentsTypeList") type: String,
        @Query("lockCharacters") characterRestriction: String?,
        @Query("age") ageLimit: Int?,
        @Query("sortType") sort: String?
    ): Observable<Response<AudioInfoResp>>

    /**
     * Hits the same path as contentsInService, but with a different argument order and a required
     * contentsTypeList.
     */
    @GET("jrnaver/v1/character/contents")
    fun reqCharacterFoeigner(
        @Query("serviceNo") characterNo: String,
        @Query("sortType") sortType: String?,
        @Query("offset") offset: Int?,
        @Query("listSize") listSize: Int?,
        @Query("lockCharacters") lockServiceNo: String?,
        @Query("firstCount") firstCount: Int?,
        @Query("age") ageLimit: Int?,
        @Query("contentsTypeList") contentsType: String
    ): Observable<Response<ContentResp>>

    /**
     * Same path as contentsInTheme, with the arguments reordered and every one of them required.
     */
    @GET("jrnaver/v1/theme/contents")
    fun reqThemeFoeigner(
        @Query("themeNo") themeNo: String,
        @Query("sortType") sortType: String?,
        @Query("offset") offset: Int?,
        @Query("listSize") listSize: Int?,
        @Query("lockCharacters") lockServiceNo: String?,
        @Query("firstCount") firstCount: Int?,
        @Query("age") ageLimit: Int?
    ): Observable<Response<ContentResp>>

    /**
     * isLock is a non-null Boolean, so it is always sent; serviceTypeList defaults to three
     * comma-separated types.
     */
    @GET("jrnaver/v1/character/list")
    fun character(
        @Query("serviceNoList") characterList: String,
        @Query("offset") offset: Int?,
        @Query("listSize") listSize: Int?,
        @Query("age") ageLimit: Int?,
        @Query("isLock") isLock: Boolean,
        @Query("lockCharacters") lockCharacters: String?,
        @Query("serviceTypeList") serviceType: String = "CHARACTER,AUDIO,PLAY"
    ): Observable<Response<ServiceResp>>

    /**
     * Unlike character, serviceTypeList has no default here and must be supplied.
     */
    @GET("jrnaver/v1/category/characters")
    fun characterInCategory(
        @Query("categoryType") categoryType: String,
        @Query("offset") offset: Int?,
        @Query("listSize") listSize: Int?,
        @Query("age") ageLimit: Int?,
        @Query("sortType") sortType: String?,
        @Query("lockCharacters") lockCharacters: String?,
        @Query("serviceTypeList") serviceType: String
    ): Observable<Response<ServiceResp>>

    /**
     * The category counterpart of contentsInService, with contentsTypeList required.
     */
    @GET("jrnaver/v1/category/contents")
    fun contentsInCategory(
        @Query("categoryType") categoryType: String,
        @Query("offset") offset: Int?,
        @Query("listSize") listSize: Int?,
        @Query("age") ageLimit: Int?,
        @Query("sortType") sortType: String?,
        @Query("lockCharacters") lockCharacters: String?,
        @Query("contentsTypeList") contentsType: String
    ): Observable<Response<ContentResp>>

    /**
     * The only category query without a type list parameter.
     */
    @GET("jrnaver/v1/category/themes")
    fun themeInCategory(
        @Query("categoryType") categoryType: String,
        @Query("offset") offset: Int?,
        @Query("listSize") listSize: Int?,
        @Query("age") ageLimit: Int?,
        @Query("sortType") sortType: String?,
        @Query("lockCharacters") lockCharacters: String?
    ): Observable<Response<ThemeResp>>

    /** The recently played contents (by number, in that order) and the recommended ones. */
    @GET("jrnaver/v1/recommend/combine")
    fun recommendCombine(
        @Query("contentsNoList") recentContentsNoList: String,
        @Query("age") ageLimit: Int?,
        @Query("lockCharacters") lockCharacters: String?
    ): Observable<Response<RecommendCombineResp>>

    /**
     * Takes only the age and lock filters; the server decides what the home recommendations are.
     */
    @GET("jrnaver/v1/recommend/home")
    fun recommendHome(
        @Query("age") ageLimit: Int?,
        @Query("lockCharacters") lockCharacters: String?
    ): Observable<Response<RecommendHomeResp>>

    /**
     * themeNo is sent under the name themeNoList.
     */
    @GET("jrnaver/v1/theme/list")
    fun theme(
        @Query("themeNoList") themeNo: String,
        @Query("offset") offset: Int?,
        @Query("listSize") listSize: Int?,
        @Query("age") ageLimit: Int?,
        @Query("lockCharacters") lockCharacters: String?
    ): Observable<Response<ThemeResp>>

    /**
     * contentsNo is sent under the name contentsNoList, and the contents type list is required.
     */
    @GET("jrnaver/v1/contents/list")
    fun content(
        @Query("contentsNoList") contentsNo: String,
        @Query("offset") offset: Int?,
        @Query("listSize") listSize: Int?,
        @Query("age") ageLimit: Int?,
        @Query("lockCharacters") lockCharacters: String?,
        @Query("contentsTypeList") contentsType: String
    ): Observable<Response<ContentResp>>

    /**
     * playNoList defaults to an empty string, which unlike null is still sent as a parameter with
     * an empty value.
     */
    @GET("jrnaver/v1/combine")
    fun combine(
        @Query("serviceNoList") characterNoList: String,
        @Query("contentsNoList") contentsNoList: String,
        @Query("playNoList") playNoList: String = "",
        @Query("themeNoList") themeNoList: String,
        @Query("offset") offset: Int?,
        @Query("listSize") listSize: Int?,
        @Query("age") ageLimit: Int? = null,
        @Query("lockCharacters") lockCharacters: String? = null,
        @Query("characterIconType") characterIconType: String
    ): Observable<Response<CombineResp>>

    // Likes (login)

    @GET("like/v1/category/{categoryId}")
    fun likeInCategory(
        @Path("categoryId") categoryId: String,
        @Query("timestamp") timestamp: Long,
        @Query("listSize") listSize: Int
    ): Observable<Response<LikeInCatetoryResp>>

    /**
     * Overloads the POST below by arity: one argument reads a like, two create one.
     */
    @GET("like/v1/contents/{contentsId}")
    fun like(@Path("contentsId") contentsId: String): Observable<Response<LikeReadResp>>

    /**
     * The request body is serialized by the converter the service instance was built with.
     */
    @POST("like/v1/contents/{contentsId}")
    fun like(@Path("contentsId") contentsId: String, @Body data: LikeReqBody): Observable<Response<LikeCreateResp>>

    @HTTP(method = "DELETE", path = "like/v1/contents/{contentsId}", hasBody = true)
    fun unlike(@Path("contentsId") contentsId: String, @Body data: LikeReqBody): Observable<Response<LikeDeleteResp>>

    /**
     * All ids are sent in the one contentsIds parameter.
     */
    @GET("like/v1/contents")
    fun likes(@Query("contentsIds") contentsIds: String): Observable<Response<LikesResp>>

    /**
     * offset and listSize are non-null here, so both are always sent.
     */
    @GET("jrnaver/v1/sketchbook/list")
    fun getSketchbooks(@Query("offset") offset: Int, @Query("listSize") listSize: Int): Observable<Response<SketchbookModel>>

    // Notices, settings

    @GET("jrnaver/v1/notice/list")
    fun getNoti(@Query("naverId") naverId: String, @Query("lockCharacters") lockCharacters: String?): Observable<Response<List<NotiData>>>

    /**
     * The body is a plain JSON list, not a wrapped response object.
     */
    @GET("jrnaver/v1/event")
    fun getEvent(): Observable<Response<List<EventResp>>>

    @GET("jrnaver/v1/settings")
    fun getSettings(): Observable<Response<List<Settings>>>

    /**
     * Returns the campaign videos as a bare list.
     */
    @GET("jrnaver/v1/campaign/list")
    fun getCampaignList(): Observable<Response<List<CampaignVideoData>>>

    /**
     * The full URL passed in replaces the service base for this call.
     */
    @GET
    fun getGEO(@Url url: String): Observable<Response<GeoResp>>

    // Blocked contents (login)

    @GET("jrnaver/v1/block")
    fun getBlockContents(): Observable<Response<BlockResp>>

    /**
     * Blocking and both unblock calls return BlockResp, giving callers the list after the change.
     */
    @POST("jrnaver/v1/block/{contentsNo}")
    fun blockContent(@Path("contentsNo") contentsNo: String): Observable<Response<BlockResp>>

    @DELETE("jrnaver/v1/block/{contentsNo}")
    fun unblockContent(@Path("contentsNo") contentsNo: String): Observable<Response<BlockResp>>

    @DELETE("jrnaver/v1/block")
    fun unblockAllContents(): Observable<Response<BlockResp>>

    // My face song

    @GET("jrnaver/v1/myfacesong/{serviceNo}")
    fun getDdadoriVideoList(@Path("serviceNo") serviceNo: String?): Observable<Response<DdadoriVideoListResp>>

    /**
     * Both path segments are required, unlike getDdadoriVideoList, whose serviceNo is nullable.
     */
    @GET("jrnaver/v1/myfacesong/{serviceNo}/{contentsNo}")
    fun getDdadoriMetaData(
        @Path("serviceNo") serviceNo: String,
        @Path("contentsNo") contentsNo: String
    ): Observable<Response<DdadoriMetaDataResp>>

    /**
     * The list is sent as the request body through the converter.
     */
    @PUT("jrnaver/v1/myfacesong/{serviceNo}/{contentsNo}")
    fun putDdadoriMetaData(
        @Path("serviceNo") serviceNo: String,
        @Path("contentsNo") contentsNo: String,
        @Body list: List<DdadoriPutMetaData>
    ): Observable<Response<ResultResp>>

    /**
     * A null eTag omits the If-None-Match header; otherwise a server honoring it can answer 304,
     * which the Response wrapper lets the caller read as a status rather than an error.
     */
    @GET("jrnaver/v1/myfacesong/{serviceNo}/{contentsNo}/mocha")
    fun getMochaData(
        @Path("serviceNo") serviceNo: String,
        @Path("contentsNo") contentsNo: String,
        @Header("If-None-Match") eTag: String?
    ): Observable<Response<ResponseBody>>

    /**
     * Takes no arguments and deletes every face song of the current account.
     */
    @DELETE("jrnaver/v1/myfacesong")
    fun deleteAllMyFaceSongs(): Observable<Response<ResultResp>>

    @POST("jrnaver/v1/myfacesong/agreement")
    fun postPrivacyAgreed(): Observable<Response<ResultResp>>

    /** A file by its URL, or by its path under the base. */
    @GET
    fun getDdadoriImage(@Url imageUrl: String): Observable<ResponseBody>

    @GET
    fun download(@Url fileName: String): Observable<ResponseBody>

    /**
     * eTag is non-null, so If-None-Match is always sent and a 304 reaches the caller as a
     * Response.
     */
    @GET
    fun downloadARContent(@Url url: String, @Header("If-None-Match") eTag: String): Observable<Response<ResponseBody>>

    // Voice, translation

    /** The id of the voice, fetched next from clova-voice/tts/{id}. */
    @GET("clova-voice/tts")
    fun tts(
        @Query("text") text: String,
        @Query("speaker") speaker: String,
        @Query("speed") speed: Int,
        @Query("pitch") pitch: Float,
        @Query("volume") volume: Float
    ): Observable<Response<TTSIdResp>>

    /**
     * Takes the same parameters as tts but returns the audio body itself in one call, erroring on
     * a non-2xx answer.
     */
    @GET("clova-voice/tts-file")
    fun ttsFile(
        @Query("text") text: String,
        @Query("speaker") speaker: String,
        @Query("speed") speed: Int,
        @Query("pitch") pitch: Float,
        @Query("volume") volume: Float
    ): Observable<ResponseBody>

    /**
     * source and target are the languages and text is the string to translate; all three are
     * required.
     */
    @GET("papago/v1/translate")
    fun translate(
        @Query("source") source: String,
        @Query("target") target: String,
        @Query("text") text: String
    ): Observable<Response<TranslationResp>>

    // Child information (jrPersonalService)

    @GET("v1/child")
    fun getChildInfo(): Observable<Response<ChildInfoResp>>

    /**
     * Sent as a form-encoded body; all three fields are required, with gender as an Int and
     * birthday as a Long.
     */
    @FormUrlEncoded
    @PUT("v1/child")
    fun putChildInfo(
        @Field("name") name: String,
        @Field("gender") gender: Int,
        @Field("birthday") birthday: Long
    ): Observable<Response<ResultResp>>

    /**
     * Takes no body and records the child information agreement.
     */
    @POST("v1/child/agreement")
    fun postChildInfoAgreement(): Observable<Response<ResultResp>>

    /**
     * The response type is nested in PapagoDataRequest.
     */
    @GET("papago/v1/kids/schema/version")
    fun getPapagoSchemaVersion(): Observable<Response<PapagoDataRequest.PapagoSchemaVersionResp>>

    /**
     * contVer is sent as an int query parameter and is always present.
     */
    @GET("papago/v1/kids/schema")
    fun getPapagoSchema(@Query("contVer") contVer: Int): Observable<Response<PapagoSchemaContentResp>>

    // Third-party agreement (jrNtsService): the body is "true" when agreed

    @GET("v1/agreement/check")
    fun getThirdPartyAgreement(): Observable<Response<String>>

    /**
     * Posts the agreement with no body and returns the same String-typed response as the check.
     */
    @POST("v1/agreement")
    fun postThirdPartyAgreement(): Observable<Response<String>>

    /**
     * Removes the agreement; the result is read the same way as the other agreement calls.
     */
    @DELETE("v1/agreement")
    fun deleteThirdPartyAgreement(): Observable<Response<String>>
}
