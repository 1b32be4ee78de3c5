// Stand-in for Thin Download Manager's DownloadStatusListener: called on the main looper.
package com.thin.downloadmanager;

public interface DownloadStatusListener {
	void onDownloadComplete(int id);

	void onDownloadFailed(int id, int errorCode, String errorMessage);
}
