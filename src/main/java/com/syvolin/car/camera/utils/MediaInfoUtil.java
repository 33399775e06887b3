/*
 * Gathers the photos and videos whose paths start with a given directory and returns them as
 * FileInfo records, newest first. Videos come from MediaStore below Android O on all but one
 * checked brand; otherwise they come from scanning the directory's files with
 * MediaHelper.getFileInfo. Images always come from MediaStore, and composite images are marked by
 * subfolder. Helpers look up one item by exact path, delete MediaStore rows or files, and grab the
 * first or last video frame with MediaMetadataRetriever.
 */
package com.syvolin.car.camera.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.provider.MediaStore;

import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.carcamerabase.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaInfoUtil {
    private static final String TAG = "MediaInfoUtil";

    /**
     * 根据路径获取所有视频和图片信息
     */
    public static List<FileInfo> getAllMediaInfo(Context context, String path) {
        // Videos are collected first and images appended, then the whole list is sorted by time,
        // so the order of the two queries does not affect the result.
        List<FileInfo> fileInfos = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !Build.BRAND.equals("samsung")) {
            String[] projection = new String[]{MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.SIZE};  //显示 视频时长，显示名称，文件路径
            ContentResolver resolver = context.getContentResolver();
            // LIKE with path + "%" is a prefix match: it includes subdirectories and also siblings
            // such as a "DCIM2" folder when path is "DCIM". Any '%' or '_' in path also acts as a
            // wildcard.
            Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Media.DATA + " like ?", new String[]{path + "%"}, null);
            if (cursor == null) {
                return fileInfos;
            }
            while (cursor.moveToNext()) {
                FileInfo info = new FileInfo();
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                info.duration = duration;
                info.fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                info.filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                // DATE_ADDED is stored in seconds and FileInfo.time in milliseconds, e.g. 1500
                // becomes 1500000, so MediaStore items sort consistently with the lastModified
                // times from the file scan.
                info.time = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)) * 1000;
                info.width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                info.height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                info.size = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                info.type = "video";
                // Rows whose width column reads 0 are left out.
                if (info.width != 0) {
                    fileInfos.add(info);
                }
            }
            cursor.close();
        } else {
            File videoPath = new File(path);
            if (videoPath.isDirectory()) {
                // The scan is not recursive, and a null listFiles result is treated as empty.
                // Non-video files fail the metadata read in getFileInfo and are dropped by the
                // width check.
                File files[] = videoPath.listFiles();
                for (File f : files != null ? files : new File[0]) {
                    if (f != null) {
                        FileInfo info = MediaHelper.getFileInfo(f.getPath());
                        if (info != null && info.width != 0) {
                            fileInfos.add(info);
                        }
                    }
                }
            }
        }

        String projection[] = new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_ADDED,
                MediaStore.Images.ImageColumns.WIDTH,
                MediaStore.Images.ImageColumns.HEIGHT,
                MediaStore.Images.ImageColumns.SIZE,
        };
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.DATA + "  like ?", new String[]{path + "%"}, null);
        while (cursor.moveToNext()) {
            FileInfo info = new FileInfo();
            info.fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
            if (info.fileName != null && info.fileName.startsWith("yi_composite_temp_")) {
                continue;
            }
            info.filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            // Files inside the Composite subfolder are marked "longimage", and their temp path
            // names the matching yi_composite_temp_ file in that folder.
            if (info.filePath.startsWith(path + "/Composite")) {
                info.type = "longimage";
                info.tempFilePath = path + "/Composite/yi_composite_temp_" + info.fileName;
            } else {
                info.type = "image";
            }
            info.time = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)) * 1000;
            info.id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            info.width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));
            info.height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT));
            info.size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));

            if (info.width != 0) {
                fileInfos.add(info);
            }
        }
        cursor.close();
        sortVideos(fileInfos);
        return fileInfos;
    }

    /**
     * Sorts newest first by time, e.g. 2000 before 1000; equal times compare as 0, and null
     * entries go to the end.
     */
    private static void sortVideos(List<FileInfo> videos) {
        Collections.sort(videos, new Comparator<FileInfo>() {
            @Override
            public int compare(FileInfo lhs, FileInfo rhs) {
                if (null == lhs) {
                    return 1;
                } else {
                    if (null == rhs) {
                        return -1;
                    } else {
                        if (rhs.time < lhs.time) {
                            return -1;
                        }
                        if (rhs.time != lhs.time) {
                            return 1;
                        }
                        return 0;
                    }
                }
            }
        });
    }

    /**
     * Matches DATA exactly and reads only the first row. It fills just name, path, duration and
     * time, and returns null when no row matches.
     */
    public static FileInfo getVideoMediaInfo(Context context, String videoPath) {
        String[] projection = new String[]{MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED};  //显示 视频时长，显示名称，文件路径
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Media.DATA + " = ?", new String[]{videoPath}, null);

        FileInfo videoModel = null;
        if (cursor.moveToFirst()) {
            videoModel = new FileInfo();
            videoModel.fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
            videoModel.filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            videoModel.duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            videoModel.time = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)) * 1000;
        }
        cursor.close();
        return videoModel;
    }

    /**
     * The duration is in milliseconds but getFrameAtTime takes microseconds, hence the factor of
     * 1000, e.g. 8000 ms becomes 8000000 µs. Every failure is swallowed and null is returned;
     * context is not read.
     */
    public static Bitmap getLastFrameVideo(Context context, String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoPath);
            String dur = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long duration = Long.parseLong(dur);
            L.d("getLastFrameVideo duration : " + duration);
            bitmap = mmr.getFrameAtTime(duration * 1000);
        } catch (Exception e) {

        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    public static Bitmap getFirstFrameVideo(Context context, String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoPath);
            // Time 0 requests the frame at the start of the video; any failure is printed and null
            // is returned.
            bitmap = mmr.getFrameAtTime(0L);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * 删除视频
     */
    public static boolean deleteVideoMediaInfo(Context context, String videoPath) {
        // On the brand matched by Build.BRAND the file is deleted directly and MediaStore is not
        // touched. Elsewhere the MediaStore row with exactly this DATA path is deleted, and
        // success means at least one row was removed.
        boolean isSuc = false;
        if (Build.BRAND.equals("samsung")) {
            File file = new File(videoPath);
            if (file.exists()) {
                isSuc = file.delete();
            }
        } else {
            ContentResolver resolver = context.getContentResolver();
            int row = resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + " = ?", new String[]{videoPath});
            L.d("video row======>" + row);
            if (row > 0) {
                isSuc = true;
            }
        }

        return isSuc;
    }

    /**
     * 删除图片
     */
    public static boolean deletePicMediaInfo(Context context, String picPath) {
        // Success means at least one image row with exactly this DATA path was deleted.
        ContentResolver resolver = context.getContentResolver();
        int row = resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ?", new String[]{picPath});
        L.d("pic row======>" + row);
        return row > 0;
    }

    /**
     * The Video column constants here resolve to the shared MediaColumns names, so they select the
     * same columns in the images table. The result is always typed "image" regardless of folder,
     * or is null when no row matches.
     */
    public static FileInfo getImageMediaInfo(Context context, String imagePath) {
        String[] projection = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.MINI_THUMB_MAGIC, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Images.ImageColumns.WIDTH,
                MediaStore.Images.ImageColumns.HEIGHT,
                MediaStore.Images.ImageColumns.SIZE,
        };
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Media.DATA + " = ?", new String[]{imagePath}, null);

        FileInfo videoModel = null;
        if (cursor.moveToFirst()) {
            videoModel = new FileInfo();
            videoModel.fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
            videoModel.filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            videoModel.time = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)) * 1000;
            videoModel.id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            videoModel.width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));
            videoModel.height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT));
            videoModel.size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
            videoModel.type = "image";
        }
        cursor.close();
        return videoModel;
    }

    /**
     * 根据id 获取缩略图
     */
    private static String getPictureThumbnail(Context context, String id) {
        // Looks up the thumbnail row for one image id and returns the string in its DATA column,
        // or null when the id has no thumbnail row.
        String thumbnail = null;
        String[] projection = new String[]{MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.THUMB_DATA};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Thumbnails.IMAGE_ID + " = ?", new String[]{id}, null);
        if (cursor.moveToFirst()) {
            thumbnail = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
        }
        cursor.close();
        return thumbnail;
    }
}
