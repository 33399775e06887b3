/*
 * Downloads an update APK in the background, checks it against an optional MD5 hash, and opens the
 * system installer for it, while reporting progress, completion and errors to registered
 * observers. A single shared instance holds the storage folder and file-name prefix set by init,
 * which must run before any download, install or isDownloaded call. startDownloadApk either reuses
 * an APK already on disk or starts one DownloadThread. That thread writes to a temporary file,
 * renames it to the final name on success and calls installApk. Observer callbacks are posted
 * through a Handler, so they never run on the download thread.
 */
package com.syvolin.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class DownloadBiz {

    /**
     * Callbacks run on the Handler's thread; onProgress gets whole percentages from 1 to 100, each
     * higher than the last.
     */
    public interface DownloadObserver {
        void onProgress(int progress);
        void onComplete();
        void onError();
    }


    private static final String TAG = "DownloadBiz";
    private Context context;
    /**
     * Shared instance; the field state below is per process, not per caller.
     */
    private static DownloadBiz instance = null;
    /**
     * Guarded by this object's lock; read only through snapshotObservers when dispatching.
     */
    private List<DownloadObserver> observers = new LinkedList<>();
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that first calls
     * getInstance, and every dispatch runs there.
     */
    private Handler handler = new Handler();
    /**
     * Folder from getStoragePath; an empty string means init found no usable folder.
     */
    private String ROOT_DIR;

    /**
     * File-name prefix: package name plus "_", so version 12 of package a.b becomes a.b_12.apk.
     */
    private String SD;

    /**
     * The active download, or null. Only one runs at a time, and stopDownload or the thread's own
     * finally block clears it.
     */
    private DownloadThread runnable;
    private boolean isForce;

    private DownloadBiz() {
    }

    public static synchronized  DownloadBiz getInstance() {
        if(instance == null){
            synchronized (DownloadBiz.class){
                if(instance == null) {
                    instance = new DownloadBiz();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false when no storage folder was found; the other methods then build paths against
     * an empty folder name.
     */
    public boolean init(Context mContext) {
        context = mContext;
        ROOT_DIR = getStoragePath(context);
        SD = context.getPackageName() + "_";
        return !TextUtils.isEmpty(ROOT_DIR);
    }

    /**
     * When the APK for this version already exists, no network access happens: it is installed
     * only if isForce is set, and observers get onComplete either way. A call made while a
     * download is running is ignored, including its url, version and hash.
     */
    public void startDownloadApk(String url, int version, boolean isForce, String apkHash) {
        File apkFile = new File(ROOT_DIR, SD + version + ".apk");
        if (apkFile.exists()) {
            if (isForce) {
                installApk(apkFile);
            }
            dispatchComplete();
        } else {

            if(runnable == null) {
                runnable = new DownloadThread(url, version, apkHash);
                runnable.start();
            }
        }
    }

    public boolean isDownloaded(int version) {
        return new File(ROOT_DIR, SD + version + ".apk").exists();
    }

    public void install(int version) {
        File apkFile = new File(ROOT_DIR, SD + version + ".apk");
        if (apkFile.exists()) {
            installApk(apkFile);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an Activity.
     */
    public void installApk(File apkFile) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", apkFile);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            Uri uri = Uri.fromFile(apkFile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * Clearing runnable at once lets a new download start while the old thread is still finishing.
     * The old thread sees isRunning false at its next check, reports onError and deletes its
     * temporary file.
     */
    public void stopDownload(){
        if (runnable != null){
            runnable.stopThread();
            runnable = null;
        }
    }

    /**
     * Each instance handles one download request from start to finish; its url may be replaced by
     * a redirect target.
     */
    public class DownloadThread extends  Thread{
        private String url;
        private String apkHash;
        private int version;
        /**
         * Volatile because stopThread writes it from another thread while run reads it between
         * chunks.
         */
        private volatile boolean isRunning = true;

        public DownloadThread(String url, int version, String apkHash) {
            this.url = url;
            this.version = version;
            this.apkHash = apkHash;
        }

        @Override
        public void run() {
            // Any exception, from the network, a file or a Location header missing on a 302, ends
            // in a single onError.
            try {

                //302重定向
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("GET");
                //设置连接超时
                conn.setConnectTimeout(45000);
                //设置读取超时
                conn.setReadTimeout(45000);
                // The first request only detects a 302 redirect. The second request below always
                // runs, to the Location target or again to the same URL.
                int response = conn.getResponseCode();
                if (response == 302) {
                    url = conn.getHeaderField("Location");
                }
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(45000);
                conn.setReadTimeout(45000);
                response = conn.getResponseCode();
                // A stop that arrives while the connection is being set up is reported as an error
                // before any file is written.
                if (!isRunning){
                    dispatchError();
                    return;
                }
                if (response == 200) {

                    InputStream is = null;
                    //content encoding ：gzip
                    //deflate
                    String contentEncoding = conn.getContentEncoding();
                    // The body is decompressed by hand for gzip or deflate encodings; any other
                    // value, or none, is read as is.
                    if (contentEncoding != null && "gzip".equalsIgnoreCase(contentEncoding)) {
                        is = new GZIPInputStream(conn.getInputStream());
                    } else if (contentEncoding != null && "deflate".equalsIgnoreCase(contentEncoding)) {
                        is = new InflaterInputStream(conn.getInputStream());
                    } else {
                        is = conn.getInputStream();
                    }
                    // A separate "Temp_" name keeps a partial download from passing isDownloaded
                    // or the exists check in startDownloadApk.
                    File tempFile = new File(ROOT_DIR, "Temp_" + SD + version  + ".apk");
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(tempFile);
                        // If the server sends no length this is -1, so the ratio below is negative
                        // and no progress is reported.
                        int totallength = conn.getContentLength();
                        int downloadlength = 0;
                        byte[] bs = new byte[2048];
                        int len = 0;
                        int lastProg = 0;
                        while ((len = is.read(bs)) != -1) {
                            if (!isRunning){
                                tempFile.delete();
                                dispatchError();
                                break;
                            }
                            fos.write(bs, 0, len);
                            downloadlength += len;
                            // The 100L makes the product a long; with int, downloadlength * 100
                            // would overflow once more than about 21 MB had arrived. Example:
                            // total 4,000,000 bytes, 41,000 read, gives 41000 * 100 / 4000000 = 1,
                            // above lastProg 0, so 1 is sent.
                            if (( downloadlength * 100L  / totallength ) > lastProg) {
                                lastProg = (int) ((downloadlength * 100L) / totallength);
                                dispatchProgress(lastProg);
                            }
                        }
                        fos.flush();
                    } finally {
                        is.close();
                        if (fos != null) {
                            fos.close();
                        }
                    }
                    // Skipped after a stop, since the loop above already deleted the file and
                    // reported the error.
                    if (isRunning) {
                        // A null hash skips the check. The comparison is case-sensitive against
                        // the lowercase hex from getFileMD5, so an uppercase hash never matches.
                        if (apkHash == null || apkHash.equals(getFileMD5(tempFile))) {
                            File apkFile = new File(ROOT_DIR, SD + version + ".apk");
                            tempFile.renameTo(apkFile);
                            installApk(apkFile);
                            dispatchComplete();
                        } else {
                            tempFile.delete();
                            dispatchError();
                        }
                    }
                }else{
                    dispatchError();
                }
            } catch (Exception e) {
                dispatchError();
                e.printStackTrace();
            }finally {
                // In finally, so a thread that ends normally, fails or is stopped does not block
                // the next startDownloadApk.
                isRunning = false;
                // Clears the shared field only if no newer thread has taken it since stopDownload.
                if (runnable == this) {
                    runnable = null;
                }
            }
        }

        public void stopThread(){
            isRunning = false;
        }
    }

    /**
     * Returns null for a path that is not a regular file, or when reading or hashing fails;
     * otherwise 32 lowercase hex characters.
     */
    public static String getFileMD5(File file) {
        String value = null;
        if (file.isFile()) {
            byte[] buffer = new byte[1024];
            MessageDigest digester = null;
            try {
                digester = MessageDigest.getInstance("MD5");

                FileInputStream fis = new FileInputStream(file);
                int len = 0;
                while ((len = fis.read(buffer, 0, buffer.length)) != -1) {
                    digester.update(buffer, 0, len);
                }
                fis.close();
            } catch (Exception e) {
               e.printStackTrace();
               return value;
            }
            // Signum 1 keeps the value non-negative. BigInteger drops leading zero bytes, and
            // %032x pads them back, so a digest that starts with 0x0a still yields 32 characters
            // beginning with "0a".
            BigInteger bigInt = new BigInteger(1, digester.digest());
            value = String.format("%032x", bigInt);
        }
        return value;
    }

    /**
     * Posting lets worker threads call this safely; observers run later, in registration order.
     */
    public void dispatchComplete() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Iterates over a copy, so an observer may add or remove observers during its own
                // callback, as a dialog does when it is dismissed and destroyed.
                ListIterator<DownloadObserver> it = snapshotObservers().listIterator();
                while (it.hasNext()) {
                    DownloadObserver observer = it.next();
                    observer.onComplete();
                }
            }
        });
    }


    public void dispatchError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ListIterator<DownloadObserver> it = snapshotObservers().listIterator();
                while (it.hasNext()) {
                    DownloadObserver observer = it.next();
                    observer.onError();
                }
            }
        });
    }

    public void dispatchProgress(final int progress) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                ListIterator<DownloadObserver> it = snapshotObservers().listIterator();
                while (it.hasNext()) {
                    DownloadObserver observer = it.next();
                    observer.onProgress(progress);
                }
            }
        });


    }

    /**
     * Duplicates, judged by equals, are ignored, so registering twice still gives one callback per
     * event.
     */
    public synchronized void addObserver(DownloadObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void deleteObserver(DownloadObserver observer) {
        observers.remove(observer);
    }

    /**
     * Synchronized with add and remove, so the copy never sees a list in the middle of a change.
     */
    private synchronized List<DownloadObserver> snapshotObservers() {
        return new LinkedList<>(observers);
    }

    /**
     * Tries the app's external cache folder, then its internal cache folder, then the external
     * storage root if it is mounted, creating the folder when it is missing.
     */
    public String getStoragePath(Context mContext) {
        String path = "";
        File externalFile = mContext.getExternalCacheDir();
        if (externalFile != null) {
            path = externalFile.getAbsolutePath();
            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            return externalFile.getAbsolutePath();
        } else {
            externalFile = mContext.getCacheDir();
            if (externalFile != null) {
                path = externalFile.getAbsolutePath();
                File folder = new File(path);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                return externalFile.getAbsolutePath();
            } else {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File storageDirectory = Environment.getExternalStorageDirectory();
                    if (storageDirectory != null) {
                        path = storageDirectory.getAbsolutePath();
                        File folder = new File(path);
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        return path;
                    }
                }
            }

        }
        // Reached only when every option fails; the empty string makes init return false.
        return path;
    }

}
