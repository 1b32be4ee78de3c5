// Stand-in for Thin Download Manager's ThinDownloadManager: each request is fetched with
// HttpURLConnection on its own worker thread into the destination file; the listener is called
// on the main looper.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager implements DownloadManager {

	private final AtomicInteger lastId = new AtomicInteger();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public int add(final DownloadRequest request) {
		// Unlike the library, which rejects a null request with IllegalArgumentException and
		// queues requests to a fixed dispatcher pool, this stub checks nothing and starts one
		// thread per request.
		final int id = lastId.incrementAndGet();
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				String error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
					code = conn.getResponseCode();
					if (code >= 400) {
						error = "HTTP " + code;
					} else {
						File file = new File(request.destination.getPath());
						file.getParentFile().mkdirs();
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(file);
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
						}
						out.close();
						in.close();
					}
					conn.disconnect();
				} catch (Exception e) {
					error = String.valueOf(e);
				}
				final int errorCode = code;
				final String message = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (request.listener == null) {
							return;
						}
						if (message == null) {
							request.listener.onDownloadComplete(id);
						} else {
							request.listener.onDownloadFailed(id, errorCode, message);
						}
					}
				});
			}
		}).start();
		return id;
	}
}
