/*
 * Rewrites each media request URI that ExoPlayer's ResolvingDataSource is about to fetch, adding a
 * token as a query parameter according to the content protection type. For Drm content, a token is
 * read from the master playlist URI, either passed in or captured from the first matching request.
 * It is then copied onto later playlist and segment URIs, under a parameter name that depends on
 * the kind of request; NativeSupport supplies the three names. For Akamai content, a token is
 * generated once from the protection's request properties and set on each .ts request. The master
 * URI and the token persist across calls.
 */
package com.naver.prismplayer.akamai

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.ResolvingDataSource
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.ContentProtectionId
import com.naver.prismplayer.nativesupport.NativeSupport
import com.naver.prismplayer.util.param
import com.naver.prismplayer.util.rebuild
import com.naver.prismplayer.util.removeQueryParameters
import java.util.Hashtable

class AkamaiTokenUriResolver(
    val context: Context,
    val contentProtection: ContentProtection?,
    private var masterUri: Uri = Uri.EMPTY
) : ResolvingDataSource.Resolver {
    private val masterKey = NativeSupport.getKey(context, KEY_MASTER_KEY)
    private val playlistKey = NativeSupport.getKey(context, KEY_PLAYLIST_KEY)
    private val dataKey = NativeSupport.getKey(context, KEY_DATA_KEY)
    /**
     * Empty means no token has been taken yet; null means the master URI lacked the master
     * parameter, which makes Drm resolution return requests unchanged.
     */
    private var secureParam: String? = ""

    init {
        when (contentProtection?.id) {
            ContentProtectionId.Drm -> {
                secureParam = masterUri.getQueryParameter(masterKey ?: "__undef")
            }
        }
    }

    override fun resolveDataSpec(dataSpec: DataSpec): DataSpec {
        var uri = dataSpec.uri ?: return dataSpec
        when (contentProtection?.id) {
            ContentProtectionId.Drm -> {
                val mkey = masterKey ?: return dataSpec
                val pkey = playlistKey ?: return dataSpec
                val dkey = dataKey ?: return dataSpec

                // The first master playlist seen is captured only if none was given to the
                // constructor.
                if (masterUri == Uri.EMPTY && isMasterPlaylist(uri)) {
                    masterUri = uri
                    secureParam = masterUri.getQueryParameter(mkey)
                }
                // Unable to separate playlist & data uri
                secureParam ?: return dataSpec
                val path = uri.path ?: return dataSpec

                var key: String? = null

                // Primary Playlist Uri has Master Key
                if (masterUri.path == path) {
                    // The master playlist itself gets the master key; other .m3u8 paths get the
                    // playlist key and .ts paths the data key, while any other path gets none.
                    key = mkey
                } else if (path.endsWith(".m3u8", true)) {
                    key = pkey
                } else if (path.endsWith(".ts", true)) {
                    key = dkey
                }

                // A URI that already carries its chosen key is left alone; otherwise all three key
                // parameters are removed before the chosen one is added, so only one of them
                // remains.
                if (key != null && uri.getQueryParameter(key) == null) {
                    uri = uri.removeQueryParameters(mkey, pkey, dkey)
                    uri = uri.rebuild { param(key, secureParam) }
                }
            }
            ContentProtectionId.Akamai -> {
                val path = uri.path
                if (path != null && path.endsWith(".ts", true)) {
                    if (secureParam.isNullOrEmpty()) {
                        secureParam = generateAkamaiToken(
                                contentProtection.requestProperties
                        )
                    }
                    // encodedQuery replaces the whole query, so a segment URI ends up with the
                    // token as its only query.
                    uri = uri.buildUpon().encodedQuery(secureParam).build()
                }
            }
        }
        return dataSpec.withUri(uri)
    }

    /**
     * Returns false when the path is null or the master key name is unavailable.
     */
    private fun isMasterPlaylist(uri: Uri): Boolean {
        val mkey = masterKey
        return uri.path?.let {
            it.endsWith(".m3u8", true)
                    && mkey != null && uri.getQueryParameter(mkey) != null
        } ?: false
    }

    /**
     * Copies the protection's metadata entries into the attribute names the generator reads, using
     * defaults for the token name and the ACL.
     */
    private fun generateAkamaiToken(metadata: Map<String, String>?): String {
        val attributes = Hashtable<String, String?>()
        attributes["window_seconds"] = metadata?.get("_es")
        attributes["token_name"] = metadata?.get("_tn") ?: "__bgda__"
        attributes["acl"] = metadata?.get("_ta") ?: "/*"
        attributes["key"] = metadata?.get("_k")
        attributes["salt"] = metadata?.get("_s")
        return AkamaiToken2.generateToken(attributes)
    }

    companion object {
        private const val KEY_MASTER_KEY = 2
        private const val KEY_PLAYLIST_KEY = 3
        private const val KEY_DATA_KEY = 4
    }
}
