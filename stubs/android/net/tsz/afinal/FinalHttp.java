/* Replacement of the afinal library's FinalHttp, written for this app: real HTTP over HttpURLConnection. */
package net.tsz.afinal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;

import android.os.Handler;
import android.os.Looper;

/**
 * Requests run on a small shared pool of background threads. onStart is called at once (callers
 * are on the main thread); the reply body (UTF-8) or the failure is posted to the main thread. A
 * status outside 2xx is a failure with that status as errorNo.
 */
public class FinalHttp {

	static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "afinal");
			t.setDaemon(true);
			return t;
		}
	});

	public void get(String url, AjaxCallBack<Object> callBack) {
		send(url, null, null, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<Object> callBack) {
		send(url, params.getContentType(), params, null, callBack);
	}

	public void post(String url, HttpEntity entity, String contentType, AjaxCallBack<Object> callBack) {
		send(url, contentType, null, entity, callBack);
	}

	private void send(final String url, final String contentType, final AjaxParams params,
			final HttpEntity entity, final AjaxCallBack<Object> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Throwable error;
				int errorNo = 0;
				String strMsg;
				try {
					HttpURLConnection conn = open(url);
					if (params != null || entity != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", contentType);
						OutputStream out = conn.getOutputStream();
						if (params != null) {
							params.writeTo(out);
						} else {
							entity.writeTo(out);
						}
						out.close();
					}
					errorNo = conn.getResponseCode();
					if (errorNo / 100 == 2) {
						final String body = new String(readAll(conn.getInputStream()), StandardCharsets.UTF_8);
						main.post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(body);
							}
						});
						return;
					}
					strMsg = conn.getResponseMessage();
					error = new IOException("HTTP " + errorNo + " " + strMsg);
					conn.disconnect();
				} catch (IOException e) {
					error = e;
					strMsg = e.toString();
				}
				final Throwable t = error;
				final int no = errorNo;
				final String msg = strMsg;
				main.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(t, no, msg);
					}
				});
			}
		});
	}

	/** Opens the url with the characters a URL cannot hold (non-ASCII, spaces, line breaks...) percent-encoded as UTF-8. */
	static HttpURLConnection open(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < url.length()) {
			int j = i;
			while (j < url.length() && (url.charAt(j) >= 127 || url.charAt(j) <= ' ' || "\"<>\\^`{|}".indexOf(url.charAt(j)) >= 0)) {
				j++;
			}
			if (j == i) {
				sb.append(url.charAt(i++));
				continue;
			}
			for (byte b : url.substring(i, j).getBytes(StandardCharsets.UTF_8)) {
				sb.append(String.format("%%%02X", b & 0xFF));
			}
			i = j;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		return conn;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		try {
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return bytes.toByteArray();
	}
}
