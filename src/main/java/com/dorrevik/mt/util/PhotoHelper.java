/*
 * A lazily created singleton that starts system activities for camera capture, gallery picking and
 * square cropping, each with its own fixed request code, and maps a picked image Uri to a file
 * path. It holds no state between calls. The caller routes each result by its request code in
 * onActivityResult.
 */
package com.dorrevik.mt.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 拍照、相册选图和裁剪，均通过系统 Intent 完成。
 * 结果在调用者的 onActivityResult 中按请求码处理：拍照 0，相册 1，裁剪 2（返回 Bitmap 放在 "data"）。
 */
public class PhotoHelper {
    /** 拍照 */
    public static final int REQUEST_CAMERA = 0;
    /** 相册选图 */
    public static final int REQUEST_GALLERY = 1;
    /** 裁剪 */
    public static final int REQUEST_CROP = 2;

    /** 裁剪输出的边长（像素） */
    private static final int CROP_SIZE = 300;

    private static PhotoHelper instance;

    private PhotoHelper() {
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized PhotoHelper getInstance() {
        if (instance == null) {
            instance = new PhotoHelper();
        }
        return instance;
    }

    /** 打开相机，照片写入 output */
    public void takePhoto(Activity activity, Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the image to that Uri, and the result intent
        // may carry no data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** 从相册选取图片 */
    public void pickFromGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Intent.setType clears the data Uri passed above, so the picker is chosen by the action
        // and the MIME type alone.
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /** 正方形裁剪，结果以 Bitmap 返回 */
    public void cropImage(Activity activity, Uri uri) {
        // Needs an installed app that handles this action; without one, startActivityForResult
        // throws ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Asks for a 1:1 crop scaled to 300 by 300 px.
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        // Asks for the Bitmap inline in the result's "data" extra, not in a file.
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** 把相册返回的 content:// 或 file:// Uri 转为文件路径 */
    public String getImagePath(Context context, Uri uri) {
        // A file Uri already holds the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        // A content Uri is resolved by querying its DATA column; a null cursor or an empty result
        // leaves the path null.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no
                // DATA column.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
