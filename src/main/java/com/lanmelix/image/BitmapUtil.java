/*
 * Writes a bitmap to a path as a JPEG at quality 100, after creating any missing folders and the
 * file itself, and returns whether compression succeeded.
 */
package com.lanmelix.image;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class BitmapUtil
{
  public static boolean saveBitmap(Bitmap bitmap, String file)
  {
    boolean result = false;
    // A null bitmap, a null path or a blank path returns false without touching the disk.
    if ((bitmap == null) || (file == null) || (file.trim().length() == 0)) {
      return result;
    }
    FileUtil.createFileAtPath(file);
    // JPEG is used whatever extension the path has.
    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    OutputStream stream = null;
    try {
      stream = new FileOutputStream(file);
      result = bitmap.compress(format, 100, stream);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    finally
    {
      if (stream != null)
      {
        // A flush or close failure is only logged; the result still reflects compress alone.
        try
        {
          stream.flush();
          stream.close();
        } catch (Exception ex) {
          Log.e("BitmapUtil", "saveBitmap2file", ex);
        }
      }
    }
    return result;
  }
}
