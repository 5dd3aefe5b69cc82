/*
 * Opens a Uri as an InputStream paired with its MIME type, inferring the type when the caller
 * passes none.
 */
package com.syvonix.lib.applet.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.InputStream;

public class ResourceUtils {

   /**
    * Holder for the result; callers own the stream, and nothing here closes it.
    */
   public static class ResourceStream {

      public InputStream stream;
      public String type;

      public ResourceStream(InputStream stream, String type) {
         this.stream = stream;
         this.type = type;
      }
   }

   public static ResourceStream openResourceStream(Context context, Uri data, String type) {

      try {
         // The resolver is tried first, then the lowercased URL extension, so ".../photo.JPG" maps
         // through "jpg" to "image/jpeg"; the type can still end up null.
         if (TextUtils.isEmpty(type)) {
            type = context.getContentResolver().getType(data);
            if (type == null) {
               String extension = MimeTypeMap.getFileExtensionFromUrl(data.toString().toLowerCase());
               if (extension != null) {
                  type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
               }
            }
         }

         // Grants read access on the Uri to this app's own package before it is opened.
         context.grantUriPermission(context.getPackageName(), data, Intent.FLAG_GRANT_READ_URI_PERMISSION);
         InputStream inputStream = context.getContentResolver().openInputStream(data);
         return new ResourceStream(inputStream, type);
      } catch (Exception e) {
         Log.e("ResourceUtils", "Failed to open resource input stream", e);
         // Any exception from resolving or opening gives null, so callers must check for it.
         return null;
      }
   }
}
