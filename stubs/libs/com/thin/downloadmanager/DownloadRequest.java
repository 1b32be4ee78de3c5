// Stand-in for Thin Download Manager's DownloadRequest: source URL, destination file, listener.
package com.thin.downloadmanager;

import android.net.Uri;

public class DownloadRequest {

	final Uri uri;
	Uri destination;
	DownloadStatusListener listener;

	public DownloadRequest(Uri uri) {
		this.uri = uri;
	}

	public DownloadRequest setDestinationURI(Uri destination) {
		this.destination = destination;
		return this;
	}

	public DownloadRequest setDownloadListener(DownloadStatusListener listener) {
		this.listener = listener;
		return this;
	}
}
