/*
 * Decodes a picture from the assets, a file path or a web address and puts it on a view: display
 * picks the thread, decode reads the source and show places the result. Web addresses are decoded
 * on a new thread, and the bitmap is posted back to the main looper because views may only be
 * changed there. Other sources are decoded on the caller's thread. Any read failure ends as a null
 * bitmap, which show only logs, so the view keeps what it had.
 */
package com.elvano.android.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows a picture on a view: an ImageView's image, or any other view's background.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";
    private Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    /**
     * uri: "assets/..." is read from the app's assets, an http or https address is fetched off the
     * main thread, anything else is a file path.
     */
    public void display(final View view, final String uri) {
        if (isAddress(uri)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = decode(uri);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            show(view, bitmap, uri);
                        }
                    });
                }
            }).start();
        } else {
            show(view, decode(uri), uri);
        }
    }

    private static boolean isAddress(String uri) {
        return uri != null && (uri.startsWith("http://") || uri.startsWith("https://"));
    }

    private Bitmap decode(String uri) {
        try {
            // A null uri fails here with a NullPointerException, which the catch below turns into
            // a null bitmap as well.
            if (!isAddress(uri) && !uri.startsWith("assets/")) {
                return BitmapFactory.decodeFile(uri);
            }
            // Example: "assets/noticesdk/1tab.png" opens "noticesdk/1tab.png", because
            // AssetManager paths have no "assets/" prefix.
            InputStream in = isAddress(uri) ? new URL(uri).openStream()
                    : context.getAssets().open(uri.substring("assets/".length()));
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + uri + ": " + e);
            return null;
        }
    }

    private void show(View view, Bitmap bitmap, String uri) {
        // decodeFile and decodeStream return null for data they can't decode, so this branch
        // covers both bad data and caught errors.
        if (bitmap == null) {
            Log.e(TAG, "no picture in " + uri);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }
}
