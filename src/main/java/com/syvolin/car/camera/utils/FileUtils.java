/*
 * Resolves the app's storage folders and offers static helpers to write, move, copy, unzip and
 * hash files. getStorageDirectory picks a root once and caches it in sdcard_directory. getFwDir
 * and getShareThumbCache build their folders on that root. The write helpers take their target
 * from the cache directory, a given folder or DownloadUtil.getDownloadMediaPath. saveFile runs on
 * an AsyncTask and reports to a MyDownloadListener on the main thread; the other helpers work
 * synchronously on the calling thread.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.listener.MyDownloadListener;
import com.syvolin.carcamerabase.utils.PreferenceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * A relative fragment that begins and ends with the separator, so it can be appended straight
     * to a root path and have a file name appended to it.
     */
    public static final String USER_ICON_CAMERA_PATH = File.separator + ".ants" + File.separator + "car" + File.separator + "user_icon_camera" + File.separator;
    public static final String USER_IMG = "user_logo.jpg";

    private static String extension = ".jpg";
    private static SimpleDateFormat mFormatter = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());

    //根路径
    private static final String ROOT_DIR = "yunyi" + File.separator + "CarCamera" + File.separator;
    //下载的外部存储目录
    private static final String DOWNLOAD_EXT_DIR = "Android" + File.separator + "data";

    /**
     * Cache for getStorageDirectory. It stays null until a lookup yields a path, so a null result
     * is looked up again on the next call. Once it is set, every later call returns it without
     * checking storage again.
     */
    public static String sdcard_directory;

    public static final String FW_DIR = "fw";

    /**
     * 获取存储路径：
     * 优先本地外部目录  Environment.getExternalStorageDirectory()
     */

    public static String getStorageDirectory(Context context) {
        if (sdcard_directory != null) {
            return sdcard_directory;
        } else {
            // Below API level 9 the primary external root is always used; otherwise getPath may
            // fall back to a second volume.
            if (Build.VERSION.SDK_INT < 9) {
                sdcard_directory = getStoragePath();
            } else {
                sdcard_directory = getPath(context);
            }
            return sdcard_directory;
        }
    }

    public static String getFwDir(Context context) {
        // No separator is added because the storage directory paths end with one: <external
        // root>/yunyi/CarCamera/ plus fw gives <external root>/yunyi/CarCamera/fw.
        String fwDir = getStorageDirectory(context) + FileUtils.FW_DIR;
        File dir = new File(fwDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return fwDir;
    }
    

    /**
     * 本地内部目录
     * 硬盘根目录 + yunyi/CarCamera
     *
     * @return
     */
    public static String getStoragePath() {
        // The result ends with the separator from ROOT_DIR, so callers append names directly.
        String storagePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + ROOT_DIR;
        return storagePath;
    }

    /**
     * 是否存在外部存储路径，有则开启模块追加应用独有路径 Android/data/packagename/media
     */
    private static boolean isSDCardEnabled = false;
    /**
     * Shared result of getPath. When neither branch assigns it, the value from an earlier call, or
     * null, is returned.
     */
    private static String file_path;

    private static String getPath(Context context) {
        // The primary external root wins whenever it exists; the other volumes are looked at only
        // when it does not.
        if (Environment.getExternalStorageDirectory().exists()) {
            isSDCardEnabled = false;
            file_path = getStoragePath();
        } else {
            /*
             * 有内外置sd卡，调用该方法
             */
            String[] storagePaths = getStoragePaths(context);
            // Index 1 is taken as the second storage volume. With fewer than two volumes, or with
            // a missing or unwritable second one, file_path is left as it was.
            if (storagePaths != null && storagePaths.length > 1) {
                File extSdcardPath = new File(storagePaths[1]);
                if (extSdcardPath.exists()
                        && extSdcardPath.canWrite()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // The return value is not used; the call lets the platform set up the
                        // app's per-volume directories before the Android/data path below is used.
                        context.getExternalFilesDirs(null);
                    }
                    isSDCardEnabled = true;
                    // Example: a second volume at <volume> gives
                    // <volume>/Android/data/<package>/media/, ending with a separator like
                    // getStoragePath.
                    file_path = storagePaths[1] + "/" + DOWNLOAD_EXT_DIR + "/"
                            + context.getPackageName() + "/media/";

                }
            }
        }
        return file_path;
    }

    /**
     * 获取可用的存储器
     */

    public static String[] getStoragePaths(Context context) {
        String[] paths = null;
        if (context != null) {
            StorageManager sm = (StorageManager) context
                    .getSystemService(Context.STORAGE_SERVICE);
            try {
                // getVolumePaths is looked up by reflection because it is not part of the public
                // StorageManager API. Any reflection failure is logged and leaves paths null, as
                // does a null context.
                Method getVolumePathsMethod = sm.getClass()
                        .getMethod("getVolumePaths");
                paths = (String[]) getVolumePathsMethod.invoke(sm);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return paths;
    }

    /**
     * 读取assets目录下的文件，返回文件内容
     *
     * @param fileName
     * @return
     */
    public static String readAssets(Context ctx, String fileName) {
        // The asset is read through the class loader as the resource assets/<fileName> from the
        // packaged app. A missing asset gives a null stream, and wrapping a null stream in
        // InputStreamReader throws NullPointerException.
        InputStream is = ctx.getClass().getClassLoader().getResourceAsStream("assets/" + fileName);
        return convertStreamToString(is);
    }

    public static String convertStreamToString(InputStream is) {
        // Decoding uses the platform default charset. The caller's stream is closed in finally. A
        // read error is logged, and the text read up to that point is returned.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // A line break is appended after every line, including the last.
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * 将bitmap保存为文件
     *
     * @return
     */
    public static String bitmapToFile(Context context, Bitmap bm, String FileNameString) {
        String mPath_st;
        // The file goes under the cache's VideoDetail folder (external if available) at JPEG
        // quality 100. A file with the same name is overwritten.
        File mPath_file = new File(getCachePath(context) + "/VideoDetail");
        if (!mPath_file.exists()) {
            mPath_file.mkdirs();
        }
        mPath_st = mPath_file.getAbsolutePath() + "/" + FileNameString;
        // The returned path is built before writing, so it comes back even when the write fails
        // and the error is only logged.
        try {
            FileOutputStream out = new FileOutputStream(mPath_st);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mPath_st;
    }

    /**
     * 将bitmap保存为文件
     *
     * @return
     */
    public static String bitmapToFile(Context context, Bitmap bm, String dir, String FileNameString) {
        String mPath_st;
        // Unlike the cache variant, this writes to the given dir, created with parents if missing,
        // at JPEG quality 90. It too returns the path even if the write fails.
        File mPath_file = new File(dir);
        if (!mPath_file.exists()) {
            mPath_file.mkdirs();
        }
        mPath_st = mPath_file.getAbsolutePath() + "/" + FileNameString;
        try {
            FileOutputStream out = new FileOutputStream(mPath_st);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mPath_st;
    }

    /**
     * 将输入流转换成指定格式的文件
     *
     * @param is
     * @param fileName
     */

    public static File streamToFile(InputStream is, String fileName) throws Exception {
        OutputStream os = null;
        // The target path comes from DownloadUtil.getDownloadMediaPath, and an existing file there
        // is overwritten.
        File file = new File(DownloadUtil.getDownloadMediaPath(fileName));
        try {
            os = new FileOutputStream(file);
            int bytesRead = 0;
            byte[] buffer = new byte[1024];
            // Copies in 1 KB chunks until read returns 0 or -1. An IOException is logged and
            // rethrown. Both streams, including the caller's input stream, are closed in finally.
            while ((bytesRead = is.read(buffer)) > 0) {
                os.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (os != null)
                    os.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return file;
    }


    /**
     * byte数组转换成指定格式文件
     */
    public static File byteToFile(byte[] b, String fileName) throws Exception {
        // Writes the whole array in one call to the download media path, replacing any existing
        // file.
        File file = new File(DownloadUtil.getDownloadMediaPath(fileName));
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        fileOutputStream.write(b);
        fileOutputStream.close();
        return file;
    }

    /**
     * 解压assets的zip压缩文件到指定目录
     *
     * @param context   上下文对象
     * @param assetName 压缩文件名
     * @param outputDir 输出目录
     * @throws IOException
     */
    public static File unZip(Context context, String assetName, String outputDir, boolean isReWrite) throws IOException {
        //创建解压目标目录
        File file = new File(outputDir);
        //如果目标目录不存在，则创建
        if (!file.exists()) {
            //创建目录
            file.mkdirs();
        }
        //打开压缩文件
        InputStream inputStream = context.getClass().getClassLoader().getResourceAsStream("assets/" + assetName);
        // The zip is opened from the class loader as assets/<assetName>, the same way readAssets
        // opens its asset.
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        //读取一个进入点
        ZipEntry zipEntry = zipInputStream.getNextEntry();
        //使用1Mbuffer
        byte[] buffer = new byte[1024 * 1024];
        //解压时字节计数
        int count = 0;
        //如果进入点为空说明已经遍历完所有压缩包中文件和目录
        while (zipEntry != null) {
            //如果是一个文件
            if (!zipEntry.isDirectory()) {
                // File entries are written under outputDir by their entry name and are always
                // overwritten; isReWrite only affects directory entries. A nested entry needs its
                // parent folder to exist, which holds when its directory entry came earlier in the
                // archive.
                file = new File(outputDir, zipEntry.getName());
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // Reads from ZipInputStream end at the end of the current entry, so this loop
                // copies exactly one entry.
                while ((count = zipInputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, count);
                }
                fileOutputStream.close();
            } else {
                //如果是目录
                //如果需要重写或者目录不存在
                file = new File(outputDir + File.separator + zipEntry.getName());
                if (isReWrite || !file.exists()) {
                    // mkdir creates only the last level of the path, not missing parents.
                    file.mkdir();
                }
            }
            //定位到下一个文件入口
            zipEntry = zipInputStream.getNextEntry();

        }
        zipInputStream.close();
        // Returns the File of the last entry handled, or outputDir itself when the archive has no
        // entries.
        return file;
    }

    /**
     * 转换文件大小
     *
     * @return
     */

    public static String formetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("0.0");
        String filesize = "";
        // Always megabytes with one decimal: 1572864 bytes / 1048576 = 1.5, giving "1.5 M"; 0
        // bytes gives "0.0 M".
        filesize = df.format(fileS / (1024.0 * 1024.0)) + " M";
        return filesize;
    }

    /**
     * 保存文件
     *
     * @param target
     * @param source
     */
    public static void saveFile(final File target, final File source, final MyDownloadListener downloadListener) {
        // The move runs on an AsyncTask background thread, and the listener is called from
        // onPostExecute on the main thread.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean result = true;
                // A rename is tried first. The content is copied only when the rename fails, for
                // example across file systems.
                if (!source.renameTo(target)) {
                    FileInputStream inStream = null;
                    FileOutputStream outStream = null;
                    try {
                        inStream = new FileInputStream(source);
                        outStream = new FileOutputStream(target);
                        FileChannel inChannel = inStream.getChannel();
                        FileChannel outChannel = outStream.getChannel();
                        long size = inChannel.size();
                        long position = 0;
                        while (position < size) {
                            // transferTo may move fewer bytes than asked, so the loop advances
                            // position until all size bytes are copied.
                            position += inChannel.transferTo(position, size - position, outChannel);
                        }
                        inStream.close();
                        outStream.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                        // On failure the source is kept, and the listener gets onDownloadFailure.
                        result = false;
                    } finally {
                        try {
                            if (inStream != null)
                                inStream.close();
                            if (outStream != null)
                                outStream.close();
                            // The source is deleted only after the copy succeeded.
                            if (result && source != null && source.exists()) {
                                source.delete();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                // A successful rename returns true without copying.
                return result;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // downloadListener must not be null; each saveFile call triggers exactly one of
                // its two callbacks.
                if (aBoolean) {
                    downloadListener.onDownloadSuccess();
                } else {
                    downloadListener.onDownloadFailure();
                }
            }
        }.execute();
    }


    public static String getCachePath(Context appContext) {
        String path;
        // 优先使用外部缓存目录，不可用时使用内部缓存目录
        if (appContext.getExternalCacheDir() != null) {
            path = appContext.getExternalCacheDir().getAbsolutePath();
        } else {
            path = appContext.getCacheDir().getAbsolutePath();
        }
        return path;
    }

    /**
     * 存储文件夹
     */
    public static void initMediaDir() {
        // Creates Constants.MEDIA_PATH with any missing parents.
        File mediaPath = new File(Constants.MEDIA_PATH);
        if (!mediaPath.exists()) {
            mediaPath.mkdirs();
        }
    }

    public static File getShareThumbCache(Context context) {
        // The storage directory already ends with a separator, so this path has a doubled slash,
        // which java.io.File collapses. mkdir creates only the last level, so the storage
        // directory must already exist.
        String shareThumbPath = getStorageDirectory(context) + "/share_thumb";
        File shareThumbCache = new File(shareThumbPath);
        if (!shareThumbCache.exists()) {
            shareThumbCache.mkdir();
        }
        return shareThumbCache;
    }

    /**
     * 移动单个文件到制定的文件夹
     *
     * @param oldPath 指定文件路径
     * @param newPath 指定文件夹路径
     * @return 移动结果
     */
    public static boolean moveFileToDir(String oldPath, String newPath) {
        boolean isOk = false;
        File oldFile = new File(oldPath);
        if (oldFile.exists() && oldFile.isFile()) {
            File newDir = new File(newPath);
            if (!newDir.exists()) {
                newDir.mkdirs();
            }
            // Only a rename is tried, with no copy fallback, so the result is false when renameTo
            // fails, such as across file systems. It is also false when the source is missing or
            // not a regular file. The file keeps its name inside newPath.
            isOk = oldFile.renameTo(new File(newPath + File.separator + oldFile.getName()));
        }
        return isOk;
    }

    /**
     * 移动文件到指定路径
     *
     * @param oldPath 指定文件路径
     * @param newPath 目标文件路径
     * @return 移动结果
     */
    public static boolean moveFile(String oldPath, String newPath) {
        boolean isOk = false;
        File oldFile = new File(oldPath);
        if (oldFile.exists() && oldFile.isFile()) {
            File newFile = new File(newPath);
            String newDirPath = newFile.getParent();
            // A newPath without a parent, such as the bare name "clip.mp4", returns false without
            // moving anything.
            if (TextUtils.isEmpty(newDirPath)) {
                return false;
            }
            File newDir = new File(newDirPath);
            if (!newDir.exists()) {
                newDir.mkdirs();
            }
            isOk = oldFile.renameTo(newFile);
        }
        return isOk;
    }

    public static String getFileMD5(File file) throws NoSuchAlgorithmException, IOException {
        // Directories and missing paths give null instead of an exception.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        digest = MessageDigest.getInstance("MD5");
        in = new FileInputStream(file);
        while ((len = in.read(buffer, 0, 1024)) != -1) {
            digest.update(buffer, 0, len);
        }
        in.close();
        BigInteger bigInt = new BigInteger(1, digest.digest());
        // %032x pads to 32 hex digits because BigInteger drops leading zeros; a digest starting
        // with the byte 0x0f would otherwise give only 31 digits.
        return String.format("%032x", bigInt);
    }

    public static boolean isEdogDataDownloaded(String updatetime){
        // The update time is the preference key, and its stored value is taken as the path of the
        // downloaded data. The result is only whether that file exists.
        String path = PreferenceUtil.getInstance().getString(updatetime);
        File edog = new File(path);
        return edog.exists();
    }
}
