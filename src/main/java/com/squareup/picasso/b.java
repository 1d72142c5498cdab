package com.squareup.picasso;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

import okio.Source;

/**
 * Loads images from the app's assets for {@code file:///android_asset/} URIs.
 */
class b extends RequestHandler {
  protected static final String d = "android_asset";
  private static final int e =
      (ContentResolver.SCHEME_FILE + ":///" + d + "/").length();

  private final Object b = new Object();
  private final Context a;
  private AssetManager c;

  b(Context context) {
    this.a = context;
  }

  static String j(Request data) {
    return data.uri.toString().substring(e);
  }

  @Override public boolean canHandleRequest(Request data) {
    Uri uri = data.uri;
    return ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && !uri.getPathSegments().isEmpty()
        && d.equals(uri.getPathSegments().get(0));
  }

  @Override public RequestHandler.Result load(Request data, int networkPolicy)
      throws IOException {
    // The AssetManager is fetched lazily, under lock b, on the first load.
    if (c == null) {
      synchronized (b) {
        if (c == null) {
          c = a.getAssets();
        }
      }
    }
    Source source = okio.Okio.source(c.open(j(data)));
    return new RequestHandler.Result(source, Picasso.LoadedFrom.DISK);
  }
}
