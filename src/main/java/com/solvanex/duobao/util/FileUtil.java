/*
 * Creates directories, or an empty file together with its parent directories, when they are
 * missing; an IOException is printed, not thrown.
 */
package com.solvanex.duobao.util;

import java.io.File;
import java.io.IOException;

public class FileUtil {

	public static void createDirIfNotExist(String path) {
		new File(path).mkdirs();
	}

	public static void createFileIfNotExist(String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
