/*
 * Finds and prepares cached .H264 video files on external storage under SDPath/uid/date, and
 * offers small static helpers for folders, empty files, closing streams and existence checks.
 * FindFile is reached through the lazily created singleton. It takes the date folder from the
 * leading number of the file name, checks whether the folder and the file exist, and creates the
 * folder when it is missing. It reports the result as a FileType holding the found flag, the
 * folder with a trailing slash, the name with its extension and the full path.
 */
package com.mirobex.mqttsmart.widgets.recordsliderview.utils;

import android.os.Environment;

import com.mirobex.mqttsmart.activity.CloudStorageActivity;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.recordsliderview.TimeStringUtils;
import com.mirobex.mqttsmart.widgets.recordsliderview.bean.FileType;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class MyFileUtils {
    public static MyFileUtils instances;
    /**
     * Built once when the class is loaded, so it keeps the CloudStorageActivity.userid value of
     * that moment; later changes to userid do not move the cache root.
     */
    public static String SDPath = Environment.getExternalStorageDirectory() + "/WSDK/VIDEO/USER" + CloudStorageActivity.userid;
    public static String TYPE = ".H264";

    public static MyFileUtils getInstances() {
        if (null == instances) {
            synchronized (MyFileUtils.class) {
                if (null == instances) {
                    instances = new MyFileUtils();
                }
            }
        }
        return instances;
    }

    /**
     * 查询是否有本地缓存的视频信息
     */
    public FileType FindFile(String fileName, String uid) {
        // Only the part before the first "-" picks the folder. For "1000-2000",
        // Long.parseLong("1000") is formatted, giving the path SDPath/uid/<date>/1000-2000.H264; a
        // name whose first part is not a number throws NumberFormatException.
        String date = TimeStringUtils.getlong2StringDate(Long.parseLong(fileName.split("-")[0]));

        String filepathTem = SDPath + "/" + uid + "/" + date + "/";
        String filepath = SDPath + "/" + uid + "/" + date + "/" + fileName + TYPE;

        File f = new File(SDPath + "/" + uid + "/" + date);
        if (f.exists()) {
            File file = new File(filepath);
            if (file.exists()) {//缓存目录中已有该文件
                LogTools.print("文件存在=" + filepath);
                return new FileType(true, filepathTem, fileName + TYPE, file.getPath());
            } else {//文件不存在
                return new FileType(false, filepathTem, fileName + TYPE, file.getPath());
            }
        } else {
            // The folder was missing, so no file can be cached yet; the fourth FileType field is
            // left empty instead of holding a path.
            f.mkdirs();//创建文件夹
            return new FileType(false, filepathTem, fileName + TYPE, "");
        }

    }

    /**
     * SD卡是否已挂载
     */

    public static boolean isExistSDcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());//MEDIA_MOUNTED
    }

    /**
     * 在SD卡上创建文件
     * <p>
     * filePath  表示文件的上级路径
     * fileName表示文件名
     */

    public static File getAppointFile(String filePath, String fileName) {
        // The folder is created first. If the file already exists, createNewFile leaves it
        // untouched, and an IOException is only printed, so a File is returned in every case.
        File file = new File(getSaveFolder(filePath).getAbsolutePath() + File.separator + fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 获取/sdcard/filePath/的访问实例
     * 表示在sd卡根目录下创建一个自己维护的文件夹
     * <p>
     * filePath 文件夹地址
     */
    public static File getSaveFolder(String filePath) {

        File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
                + File.separator + filePath + File.separator);
        file.mkdirs();
        return file;
    }

    /**
     * 关闭流
     */

    public static void close(Closeable... closeables) {
        // A null entry is skipped and a failing close is only printed, so every remaining stream
        // still gets closed.
        if (null == closeables || closeables.length <= 0) {
            return;
        }
        for (Closeable cb : closeables) {
            try {
                if (null == cb) {
                    continue;
                }
                cb.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查文件或文件夹是否存在
     *
     * @param filepath 完整路径名
     * @return true：存在，false：不存在
     */
    public static boolean isExit(String filepath) {
        boolean isSuccess = false;
        File file = new File(filepath);
        // Returns true for directories as well as files.
        isSuccess = file.exists();
        return isSuccess;
    }
}
