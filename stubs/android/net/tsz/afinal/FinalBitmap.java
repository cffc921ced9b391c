/* Replacement of the afinal library's FinalBitmap, written for this app: loads images over HTTP into ImageViews. */
package net.tsz.afinal;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

/**
 * One shared loader: downloads on FinalHttp's threads, decodes with BitmapFactory, keeps recent
 * bitmaps in memory and sets the result on the ImageView on the main thread. A recycled view shows
 * only the image of the url it was last given.
 */
public class FinalBitmap {

	private static FinalBitmap instance;

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	public static synchronized FinalBitmap create(Context context) {
		if (instance == null) {
			instance = new FinalBitmap();
		}
		return instance;
	}

	public void display(View imageView, String url) {
		display(imageView, url, null, null);
	}

	public void display(View imageView, final String url, Bitmap loadingBitmap, final Bitmap loadfailBitmap) {
		final ImageView view = (ImageView) imageView;
		Bitmap cached = cache.get(url);
		if (cached != null) {
			pending.remove(view);
			view.setImageBitmap(cached);
			return;
		}
		pending.put(view, url);
		if (loadingBitmap != null) {
			view.setImageBitmap(loadingBitmap);
		}
		final Handler main = new Handler(Looper.getMainLooper());
		FinalHttp.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap != null) {
					cache.put(url, bitmap);
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(pending.get(view))) {
							return;
						}
						pending.remove(view);
						if (bitmap != null) {
							view.setImageBitmap(bitmap);
						} else if (loadfailBitmap != null) {
							view.setImageBitmap(loadfailBitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String url) {
		try {
			HttpURLConnection conn = FinalHttp.open(url);
			if (conn.getResponseCode() / 100 != 2) {
				conn.disconnect();
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
