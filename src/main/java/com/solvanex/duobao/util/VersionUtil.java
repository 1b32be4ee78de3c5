/*
 * Reads the app's version name and code from PackageManager, returning an empty name or 0 if the
 * package is not found. It also offers updates: a ConfirmDialog shows the update text, and
 * confirming queues a download on HttpFactory's download manager into DownloadDir as duobao.apk.
 * When that download completes, the package installer is opened; when it fails, a toast is shown.
 */
package com.solvanex.duobao.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.solvanex.duobao.base.HttpFactory;
import com.solvanex.duobao.common.ClientGlobal;
import com.solvanex.duobao.component.view.dialog.ConfirmDialog;
import com.solvanex.duobao.model.UpdateInfo;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;

import java.io.File;

public class VersionUtil {

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** Shows the update text; sure downloads the package into DownloadDir and opens its installer. */
	public static void showUpdateDialog(final Activity activity, final UpdateInfo info) {
		ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setContent(info.updateInfo);
		// mustUpdate equal to 1 asks the dialog for its single-button form; onCancel does nothing
		// in either case.
		dialog.setSingle(info.mustUpdate == 1);
		dialog.setCallBack(new ConfirmDialog.DialogCallBack() {
			@Override
			public void onSure() {
				// The application context outlives the activity, which may already be gone when
				// the download ends.
				download(activity.getApplicationContext(), info.downloadUrl);
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.show();
	}

	private static void download(final Context context, String url) {
		// Every download writes the same file name in DownloadDir.
		final File file = new File(ClientGlobal.Path.DownloadDir, "duobao.apk");
		Toast.makeText(context, "开始下载新版本", Toast.LENGTH_SHORT).show();
		DownloadRequest request = new DownloadRequest(Uri.parse(url))
				.setDestinationURI(Uri.fromFile(file))
				.setDownloadListener(new DownloadStatusListener() {
					@Override
					public void onDownloadComplete(int id) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						// The installer is started from a non-Activity context, which needs
						// FLAG_ACTIVITY_NEW_TASK.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}

					@Override
					public void onDownloadFailed(int id, int errorCode, String errorMessage) {
						Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
					}
				});
		HttpFactory.getDownloadManager().add(request);
	}
}
