/*
 * Splits a path at its last separator, creates the folders and then an empty file there, and
 * returns whether a new file was made.
 */
package com.lanmelix.image;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public final class FileUtil {
	public static boolean createFileAtPath(String file) {
		// The path must contain File.separator; with none, lastIndexOf gives -1 and substring
		// throws.
		String dir = file.substring(0, file.lastIndexOf(File.separator));
		String name = file.substring(file.lastIndexOf(File.separator) + 1);
		return createFile(dir, name);
	}

	private static boolean createFile(String dir, String file) {
		boolean bool = false;
		try {
			File folder = new File(dir);
			folder.mkdirs();
			File png = new File(folder, file);
			// Returns false when the file already exists, so false does not mean the path is
			// unusable.
			bool = png.createNewFile();
		} catch (IOException ex) {
			ex.printStackTrace();
			Log.e("FileUtil", "创建新文件失败!", ex);
		}

		return bool;
	}
}
