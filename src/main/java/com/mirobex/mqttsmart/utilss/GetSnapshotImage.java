/*
 * Loads a device's snapshot, stored as "<did>.jpg" under ContentCommon.BASE_SDCARD_IMAGE_PATH,
 * either as a half-size Bitmap or as a Drawable. Both return null when the file does not exist.
 */
package com.mirobex.mqttsmart.utilss;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.mirobex.mqttsmart.content.ContentCommon;

import java.io.File;

/**
 * 获取截图
 */
public class GetSnapshotImage {
	
	/**
	 * 获取图片
	 * @param did
	* @return
	*/
	public static Bitmap getBitmap(String did) {

		String fullName = getImageFullName(did);
		if (judgeExists(fullName)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 halves each dimension, so a 640x480 file decodes to 320x240, a
			// quarter of the memory.
			options.inSampleSize = 2; //实例化BitmapFactory并缩进图像(2 = 1 / 2的宽度和高度)
			return BitmapFactory.decodeFile(fullName, options);
		}
		return null;
	}

	/**
	 * 获取属性图片
	 */
	public static Drawable getDrawableFromPath(String did){
		String fullName = getImageFullName(did);
		Drawable drawable = null;
		if( judgeExists(fullName)){
			try{
				drawable = Drawable.createFromPath(fullName);
			}catch (Exception e){
				LogTools.LogWe("获取图片时 out of memory ..........");
			}
		}
		return drawable;
	}

	private static String getImageFullName(String did){
		String path = ContentCommon.BASE_SDCARD_IMAGE_PATH;
		// The base path is joined to the id with no separator, so it must end with one. For
		// example, did "ABC" gives "<base>ABC.jpg".
		String fullName = path + did + ".jpg";
		return fullName;
	}

	//用于判断文件是否已经存在
	private static boolean judgeExists(String fullName){
		File file = new File(fullName); //new一个File类型来用于获取相关文件类型
		if(file.exists()){ //用于判断文件是否已经存在
			return true;
		}
		return false;
	}
}
