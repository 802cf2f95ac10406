/*
 * Saves bitmaps or raw bytes to a file and returns the saved path, or "" on failure. The bitmap
 * overloads compress to JPEG and then pass the bytes to the byte-array overload, which picks the
 * directory, creates it and writes the file.
 */
package com.mirobex.mqttsmart.utilss;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtilcll {
	/**
	 * 保存图片
	 *
	 * @param path 文件名
	 */
	public static String saveFile(Context context, String path, Bitmap bm) {
		// An empty directory makes the byte-array overload use its default timestamped folder.
		return saveFile(context, "", path, bm);
	}

	public static String saveFile(Context context, String fileDir,
								  String path, Bitmap bm) {
		return saveFile(context, fileDir, path, bitmapToBytes(bm));
	}

	@SuppressWarnings("resource")
	public static byte[] bitmapToBytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 100 gives the largest, least-compressed output.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	public static String saveFile(Context context, String fileDir,
								  String path, byte[] bytes) {
		String saveFilePath = "";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss", Locale.CHINA);
		Date date = new Date();
		String record = simpleDateFormat.format(date);
		FileOutputStream fos = null;
		try {
			// A null or blank directory becomes a new folder under external storage, named "cxs/"
			// followed by a 14-digit yyyyMMddHHmmss timestamp, so each call made in a different
			// second gets its own folder.
			if (fileDir == null || fileDir.trim().length() == 0)
				fileDir = Environment.getExternalStorageDirectory() + "/cxs/"
						+ record + "/";

			File fd = new File(fileDir);
			if (!fd.exists())
				fd.mkdirs();

			// The "" + path concatenation turns a null path into the file name "null".
			saveFilePath = new File(fileDir, "" + path).getPath();
			fos = new FileOutputStream(new File(fileDir, "" + path));
			fos.write(bytes);

		} catch (Exception e) {
			// Any failure, including one from directory creation or the write, returns "" instead
			// of throwing.
			saveFilePath = "";
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				// Returning from finally replaces the path with "" when close fails, even after a
				// successful write.
				return "";
			}
		}
		return saveFilePath;
	}

}
