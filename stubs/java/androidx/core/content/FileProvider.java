// Stand-in for AndroidX core's FileProvider; see README.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves files under the app's own directories as content://authority/root/relative-path, for
 * authorities declared in the manifest. The roots are "files" (files dir), "cache" (cache dir) and
 * "external_files" (external files dir, when there is one).
 */
public class FileProvider extends ContentProvider {
    /** Maps files to content Uris and back. */
    public interface PathStrategy {
        Uri getUriForFile(File file);

        File getFileForUri(Uri uri);
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        return getPathStrategy(context, authority).getUriForFile(file);
    }

    /** Throws IllegalArgumentException when no provider with the authority is declared. */
    public static PathStrategy getPathStrategy(Context context, String authority) {
        if (context.getPackageManager().resolveContentProvider(authority, 0) == null) {
            throw new IllegalArgumentException("No provider declared for " + authority);
        }
        return new Roots(context, authority);
    }

    private static File canonical(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static final class Roots implements PathStrategy {
        private final String authority;
        private final Map<String, File> roots = new LinkedHashMap<>();

        Roots(Context context, String authority) {
            this.authority = authority;
            add("files", context.getFilesDir());
            add("cache", context.getCacheDir());
            add("external_files", context.getExternalFilesDir(null));
        }

        private void add(String name, File dir) {
            if (dir != null) {
                roots.put(name, canonical(dir));
            }
        }

        @Override
        public Uri getUriForFile(File file) {
            String path = canonical(file).getPath();
            for (Map.Entry<String, File> root : roots.entrySet()) {
                String prefix = root.getValue().getPath() + File.separator;
                if (path.startsWith(prefix)) {
                    return new Uri.Builder().scheme("content").authority(authority).appendPath(root.getKey())
                            .appendEncodedPath(Uri.encode(path.substring(prefix.length()), "/")).build();
                }
            }
            throw new IllegalArgumentException("No root holds " + path);
        }

        @Override
        public File getFileForUri(Uri uri) {
            List<String> segments = uri.getPathSegments();
            File file = roots.get(segments.get(0));
            if (file == null) {
                throw new IllegalArgumentException("No root for " + uri);
            }
            // Segments are joined as given and not canonicalized or checked to stay inside the
            // root, unlike AndroidX, which throws SecurityException for a file outside its root.
            for (String segment : segments.subList(1, segments.size())) {
                file = new File(file, segment);
            }
            return file;
        }
    }

    private File file(Uri uri) {
        return getPathStrategy(getContext(), uri.getAuthority()).getFileForUri(uri);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = file(uri);
        // The projection is ignored, so both columns always come back, unlike AndroidX, which
        // returns only the requested OpenableColumns.
        MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
        cursor.addRow(new Object[] { file.getName(), file.length() });
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = file(uri).getName();
        // A name without a dot gives index 0, so the whole name is looked up as the extension;
        // AndroidX looks up an extension only when a dot exists.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No insert");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No update");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // AndroidX's delete removes the file and returns 1 when it was deleted; here it always
        // throws.
        throw new UnsupportedOperationException("No delete");
    }
}
