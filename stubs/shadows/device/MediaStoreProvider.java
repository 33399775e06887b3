/*
 * Stand-in for the phone's media store (the "media" content provider and the media scanner),
 * which Robolectric does not have: it answers for the media files that lie on the phone's
 * storage, as the scanner would have indexed them, with their sizes read by Debian's ffprobe.
 * Deleting a row deletes the file, and a scan request is told to the store's observers. The host
 * part (AppDriver) installs it.
 */
package device;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;

import natives.Ffmpeg;

public class MediaStoreProvider extends ContentProvider {

    public static void install(Application app) {
        IntentFilter scan = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.addDataScheme("file");
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String path = intent.getData() == null ? null : intent.getData().getPath();
                if (path != null) {
                    boolean video = isVideo(new File(path));
                    context.getContentResolver().notifyChange(Uri.withAppendedPath(video
                            ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            String.valueOf(id(new File(path)))), null);
                }
            }
        }, scan);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File file : matching(uri, selection, selectionArgs)) {
            Properties info = Ffmpeg.probe(file.getPath());
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = column(projection[i], file, info);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rows = 0;
        for (File file : matching(uri, selection, selectionArgs)) {
            if (file.delete()) {
                rows++;
            }
        }
        if (rows > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private static Object column(String name, File file, Properties info) {
        switch (name) {
            case MediaStore.MediaColumns._ID:
                return id(file);
            case MediaStore.MediaColumns.DISPLAY_NAME:
                return file.getName();
            case MediaStore.MediaColumns.DATA:
                return file.getPath();
            case MediaStore.MediaColumns.DATE_ADDED:
                return file.lastModified() / 1000;
            case MediaStore.MediaColumns.SIZE:
                return file.length();
            case MediaStore.MediaColumns.WIDTH:
                return Integer.parseInt(info.getProperty("width", "0"));
            case MediaStore.MediaColumns.HEIGHT:
                return Integer.parseInt(info.getProperty("height", "0"));
            case MediaStore.MediaColumns.DURATION:
                return info.containsKey("duration") ? Math.round(Double.parseDouble(info.getProperty("duration")) * 1000) : 0;
            default:
                return null;
        }
    }

    /** The files of the uri's kind (videos or images; the store keeps no thumbnails) that the selection picks. */
    private static List<File> matching(Uri uri, String selection, String[] args) {
        String kind = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
        List<File> picked = new ArrayList<>();
        // The real store serves thumbnail tables; this stub answers them with no rows.
        if (uri.getPath().contains("/thumbnails") || !(kind.equals("video") || kind.equals("images") || kind.equals("file"))) {
            return picked;
        }
        // The selections here name the path: "_data = ?" or "_data like ?" (% and _ as wildcards).
        String sel = selection == null ? "" : selection.toLowerCase(Locale.ROOT).trim();
        boolean byPath = sel.startsWith(MediaStore.MediaColumns.DATA) && args != null && args.length > 0;
        boolean like = byPath && sel.contains(" like ");
        File root = Environment.getExternalStorageDirectory();
        if (byPath) {
            // only the folder that the path names can hold matches
            String fixed = like ? args[0].split("%", 2)[0] : args[0];
            root = new File(fixed).getParentFile();
        }
        List<File> files = new ArrayList<>();
        collect(root, kind, files);
        String pattern = like ? Pattern.quote(args[0]).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q") : null;
        String id = uri.getLastPathSegment();
        for (File file : files) {
            if (id.matches("\\d+") && id(file) != Long.parseLong(id)) {
                continue;
            }
            if (!byPath && !sel.isEmpty()) {
                continue;
            }
            if (!byPath || (like ? file.getPath().matches(pattern) : file.getPath().equals(args[0]))) {
                picked.add(file);
            }
        }
        return picked;
    }

    private static void collect(File dir, String kind, List<File> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, kind, out);
            } else if (kind.equals("file") || (kind.equals("video") == isVideo(file) && (isVideo(file) || isImage(file)))) {
                out.add(file);
            }
        }
    }

    private static boolean isVideo(File file) {
        return file.getName().toLowerCase(Locale.ROOT).matches(".*\\.(mp4|mov|3gp|mkv|ts)$");
    }

    private static boolean isImage(File file) {
        return file.getName().toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|gif|webp|bmp)$");
    }

    private static long id(File file) {
        // The real store's ids are database row ids; this stub hashes the path, so an id changes
        // whenever the file is moved.
        return file.getPath().hashCode() & 0x7fffffffL;
    }
}
