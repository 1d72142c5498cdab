/*
 * An image-loading action whose target is one view inside a RemoteViews. On success or error it
 * writes the bitmap or error resource into that view, then calls the abstract p() to publish the
 * updated RemoteViews, and finally informs the optional callback. Subclass b publishes by posting
 * a notification, and subclass a does so by updating app widgets. The target key c is built lazily
 * and compared by value.
 */
package com.squareup.picasso;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

/**
 * A target that displays an image inside a {@link RemoteViews}.
 */
abstract class a0 extends Action<a0.c> {
  /**
   * Pairs a RemoteViews with a view id; equality and hash cover both, so two actions on the same
   * view of the same RemoteViews share an equal target.
   */
  static class c {
    final RemoteViews a;
    final int b;

    c(RemoteViews a, int b) {
      this.a = a;
      this.b = b;
    }

    @Override public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null || getClass() != obj.getClass()) {
        return false;
      }
      c remoteViewsAction = (c) obj;
      return b == remoteViewsAction.b && a.equals(remoteViewsAction.a);
    }

    @Override public int hashCode() {
      int result = a.hashCode();
      // Example: a RemoteViews hashing to 2 with id 5 gives 31 * 2 + 5 = 67.
      result = 31 * result + b;
      return result;
    }
  }

  final RemoteViews m;
  final int n;
  private c p;
  Callback o;

  a0(Picasso picasso, Request data, RemoteViews remoteViews, int viewId, int errorResId,
                    int memoryPolicy, int networkPolicy, Object tag, String key, Callback callback) {
    super(picasso, null, data, memoryPolicy, networkPolicy, errorResId, null, key, tag, false);
    this.m = remoteViews;
    this.n = viewId;
    this.o = callback;
  }

  @Override void cancel() {
    super.cancel();
    // Dropping the callback means neither onSuccess nor onError runs for a cancelled action.
    if (o != null) {
      o = null;
    }
  }

  @Override void complete(Bitmap result, Picasso.LoadedFrom from) {
    m.setImageViewBitmap(n, result);
    // Publishing follows the bitmap assignment so the pushed views already contain the image; the
    // callback comes last.
    p();
    if (o != null) {
      o.onSuccess();
    }
  }

  @Override public void error(Exception e) {
    // An error resource of 0 means no placeholder, so only the callback hears of the failure.
    if (errorResId != 0) {
      o(errorResId);
    }
    if (o != null) {
      o.onError(e);
    }
  }

  @Override c getTarget() {
    // Built on first use and cached, so repeated calls return the same instance.
    if (p == null) {
      p = new c(m, n);
    }
    return p;
  }

  abstract void p();

  void o(int errorResId) {
    m.setImageViewResource(n, errorResId);
    p();
  }

  static class b extends a0 {
    private final Notification s;
    private final int q;
    private final String r;

    b(Picasso picasso, Request data, RemoteViews remoteViews, int viewId,
                     int notificationId, Notification notification, String notificationTag,
                     int memoryPolicy, int networkPolicy, String key, Object tag, int errorResId,
                     Callback callback) {
      super(picasso, data, remoteViews, viewId, errorResId, memoryPolicy, networkPolicy, tag, key,
          callback);
      this.q = notificationId;
      this.r = notificationTag;
      this.s = notification;
    }

    /**
     * Posting again with the same tag and id replaces the earlier notification instead of adding
     * another.
     */
    @Override void p() {
      NotificationManager manager =
          (NotificationManager) Utils.getService(picasso.context, Context.NOTIFICATION_SERVICE);
      manager.notify(r, q, s);
    }
  }

  static class a extends a0 {
    private final int[] q;

    a(Picasso picasso, Request data, RemoteViews remoteViews, int viewId,
                    int[] appWidgetIds, int memoryPolicy, int networkPolicy, String key, Object tag,
                    int errorResId, Callback callback) {
      super(picasso, data, remoteViews, viewId, errorResId, memoryPolicy, networkPolicy, tag, key,
          callback);
      this.q = appWidgetIds;
    }

    @Override void p() {
      AppWidgetManager manager = AppWidgetManager.getInstance(picasso.context);
      // Every widget id in the array receives the same RemoteViews.
      manager.updateAppWidget(q, m);
    }
  }
}
