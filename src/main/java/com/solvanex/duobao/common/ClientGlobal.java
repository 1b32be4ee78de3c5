/*
 * Process-wide statics that other code fills and reads: the app version, the screen metrics, the
 * in-flight cart-submit flag, and the storage paths under external storage.
 */
package com.solvanex.duobao.common;

import android.os.Environment;

public class ClientGlobal {

	public static String VersionName = "";
	public static int VersionCode;
	public static int ScreenWidth;
	public static int ScreenHeight;
	public static float ScreenDensity;
	/** True while a cart submit is in flight. */
	public static boolean submitCarting;

	public static class Path {
		/**
		 * Built once, when Path is first loaded. The .nomedia file inside the image directory
		 * keeps Android's media scanner from indexing those images.
		 */
		public static String ClientDir = Environment.getExternalStorageDirectory() + "/duobao/";
		public static String DownloadDir = ClientDir + "download/";
		public static String ImgaeDir = ClientDir + "image/";
		public static String NoMediaFile = ImgaeDir + ".nomedia";
	}
}
