/* Replacement of the afinal library's AjaxParams, written for this app: the fields of a POST form. */
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Text fields go out url-encoded (UTF-8); once a file is put the whole form goes out as
 * multipart/form-data. A null value is not sent.
 */
public class AjaxParams {

	private final String boundary = "----AjaxParams" + System.currentTimeMillis();
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		if (value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		if (!file.exists()) {
			throw new FileNotFoundException(file.getPath());
		}
		fileParams.put(key, file);
	}

	public String getContentType() {
		return fileParams.isEmpty() ? "application/x-www-form-urlencoded; charset=UTF-8"
				: "multipart/form-data; boundary=" + boundary;
	}

	public void writeTo(OutputStream out) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (fileParams.isEmpty()) {
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
					.append(e.getKey()).append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
		}
		out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		byte[] buf = new byte[8192];
		for (Map.Entry<String, File> e : fileParams.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			InputStream in = new FileInputStream(e.getValue());
			try {
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
	}
}
