package com.syvitec.app.tv;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

import unnamed.FileLocations;
import unnamed.TextPattern;

/**
 * Read-only provider for the channel art PNG files.
 *
 * Only a single path segment matching {@link #FILE_NAME_PATTERN} is ever opened,
 * resolved against the fixed channel art directory, so paths such as
 * {@code ../databases/*.db} cannot be read; anything else throws
 * {@link FileNotFoundException}.
 */
public final class ChannelArtProvider extends ContentProvider {
    /** 1 to 40 chars of [a-z0-9-] followed by ".png". */
    public static final TextPattern FILE_NAME_PATTERN = new TextPattern("^[a-z0-9-]{1,40}\\.png$");

    @Override
    public final boolean onCreate() {
        return true;
    }

    @Override
    public final String getType(Uri uri) {
        // Every URI reports PNG because only names ending in .png can ever be opened.
        return "image/png";
    }

    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Any mode other than exactly "r" is refused, including "rw", "w" and "rwt".
        if (!mode.equals("r")) throw new SecurityException("read only");
        Context ctx = getContext();
        // The context is null before the provider is attached, so this reports not found instead
        // of failing later.
        if (ctx == null) throw new FileNotFoundException();
        // Exactly one segment is required, so a nested path such as a/b.png yields null and is
        // rejected.
        String filename = uri.getPathSegments().size() == 1 ? uri.getPathSegments().get(0) : null;
        if (filename == null || !FILE_NAME_PATTERN.matches(filename)) {
            throw new FileNotFoundException(uri.toString());
        }
        File dir = FileLocations.channelArtDir(ctx);
        File file = new File(dir, filename);
        // Directories and missing files both fail this check and are reported as not found.
        if (!file.isFile()) throw new FileNotFoundException(filename);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public final Cursor query(
        Uri uri,
        String[] projection,
        String selection,
        String[] selectionArgs,
        String sortOrder) {
        // Only file access is served, so queries always return no cursor.
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        // Writes are never accepted, so no URI is ever returned.
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is deleted, and the result is always zero rows.
        return 0;
    }

    @Override
    public final int update(
        Uri uri,
        ContentValues values,
        String selection,
        String[] selectionArgs) {
        return 0;
    }
}
