// Stand-in for Thin Download Manager's com.thin.downloadmanager.DownloadManager (not on any
// registry): queues a download request and answers its id.
package com.thin.downloadmanager;

public interface DownloadManager {
	int add(DownloadRequest request);
}
