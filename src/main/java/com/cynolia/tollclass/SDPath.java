/*
 * Returns a fixed app folder under external storage when it is mounted, or under the app's private
 * files directory otherwise, creating the folder if it is absent. gainImageUrl names a new JPEG
 * there after the current time and stores its full path in Constants.PHOTO_PATH for later readers.
 */
package com.cynolia.tollclass;

import android.content.Context;
import android.os.Environment;

import com.cynolia.http.Constants;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 摄像picPath
 */
public class SDPath {
    /**
     * 获取sdpath
     *
     * @param ctx
     * @return
     */
    public static String getSDPath(Context ctx) {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        } else {// 内存卡找不到就用内置存储路径
            sdDir = ctx.getFilesDir();//data/data/packagename/files/
        }
        String sDDir = sdDir.getPath() + "/chezhijie";
        File fileA = new File(sDDir);
        if (!fileA.exists()) {//文件夹不存在
            fileA.mkdirs();
        }
        return sDDir;
    }

    /**
     * 获取照片地址
     *
     * @param ctx
     * @return
     */
    public static File gainImageUrl(Context ctx) throws IOException {
        // Names have one-second resolution, so two calls within the same second yield the same
        // file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "chezhijie_" + timeStamp + ".jpg";
        File image = new File(getSDPath(ctx), imageFileName);
        // Calls getSDPath a second time, repeating the mount and folder checks; the stored string
        // matches the returned file's path.
        Constants.PHOTO_PATH = getSDPath(ctx) + "/" + imageFileName;
        return image;
    }
}
