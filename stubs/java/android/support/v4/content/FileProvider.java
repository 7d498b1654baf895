// Stand-in for the support library's FileProvider, written from its callers.
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;
import java.io.File;

public class FileProvider {
    /** A content Uri naming the file under the given authority. */
    public static Uri a(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).appendPath(file.getName()).build();
    }
}
