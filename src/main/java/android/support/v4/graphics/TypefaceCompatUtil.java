/*
 * Turns font data from a raw resource or a content URI into a read-only ByteBuffer mapped from a
 * file. For a resource, copyToDirectBuffer gets a fresh empty file from getTempFile, fills it
 * through copyToFile, maps it with the private mmap and then deletes the file. A content URI is
 * mapped straight from its descriptor with no copy. IOExceptions are caught everywhere and end as
 * null or false.
 */
package android.support.v4.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Helpers that copy font data into a temporary cache file or a read-only memory-mapped buffer.
 */
public class TypefaceCompatUtil {

  // Creates a new empty file in the cache directory, trying up to 100 names; null if none could be created.
  public static File getTempFile(Context context){
    // The pid and tid in the name keep threads and processes from picking the same names, e.g. pid
    // 1234 and tid 5678 give ".font1234-5678-0" to ".font1234-5678-99".
    String prefix = ".font" + Process.myPid() + "-" + Process.myTid() + "-";
    // There are at most 100 tries. When suffixes 0 to 99 are all taken for this pid and tid, the
    // loop ends and the method returns null.
    for (int i = 0; i < 100; i++)
    {
      File file = new File(context.getCacheDir(), prefix + i);
      try
      {
        // createNewFile returns false when the name already exists, and the loop then tries the
        // next suffix. An IOException is also skipped.
        if (file.createNewFile())
          return file;
      }
      catch (IOException e)
      {
      }
    }
    return null;
  }
  
  /**
   * The temp file is deleted on every path, including a failed copy. Returns null if no file could
   * be created or the copy fails.
   */
  public static ByteBuffer copyToDirectBuffer(Context context, Resources resources, int resourceId)
  {
    File file = getTempFile(context);
    if (file == null)
      return null;
    try
    {
      // A false copy, from a failed read or write, skips the mapping. The finally block still
      // removes the partly written file.
      if (copyToFile(file, resources, resourceId))
        return mmap(file);
      return null;
    }
    finally
    {
      // On Linux-based Android, a mapping made before this delete stays readable after the file is
      // removed.
      file.delete();
    }
  }
  
  /**
   * The cancellation signal goes straight to openFileDescriptor and may be null, as the tests pass
   * it.
   */
  public static ByteBuffer mmap(Context context, CancellationSignal cancellationSignal, Uri uri)
  {
    // Maps the file behind the content URI read-only; returns null if it can't be opened or read.
    try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r", cancellationSignal)) {
      // A provider can return null instead of throwing, and that is treated like a failed open.
      if (descriptor == null) {
        return null;
      }
      try (FileInputStream stream = new FileInputStream(descriptor.getFileDescriptor())) {
        FileChannel channel = stream.getChannel();
        // The whole file is mapped from offset 0 to its current size, so a 3-byte file gives a
        // buffer whose remaining() is 3.
        long size = channel.size();
        // A FileChannel mapping does not depend on the channel, so it stays valid after
        // try-with-resources closes the stream.
        return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
      }
    } catch (IOException e) {
      return null;
    }
  }

  /**
   * Used by copyToDirectBuffer on the freshly copied temp file. It makes the same whole-file
   * read-only mapping as the URI version, and an IOException gives null.
   */
  private static ByteBuffer mmap(File file)
  {
    try (FileInputStream stream = new FileInputStream(file))
    {
      FileChannel channel = stream.getChannel();
      long size = channel.size();
      return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
    }
    catch (IOException e)
    {
      return null;
    }
  }
  
  /**
   * Ignores null and swallows IOException, so it is safe to use in finally blocks.
   */
  public static void closeQuietly(Closeable closeable)
  {
    if (closeable != null)
    {
      try
      {
        closeable.close();
      }
      catch (IOException e)
      {
      }
    }
  }
  
  /**
   * Opens the raw resource, copies it with the stream overload and always closes it. If
   * openRawResource throws, input is still null, closeQuietly ignores it and the exception reaches
   * the caller.
   */
  public static boolean copyToFile(File file, Resources resources, int resourceId)
  {
    InputStream input = null;
    try
    {
      input = resources.openRawResource(resourceId);
      return copyToFile(file, input);
    }
    finally
    {
      closeQuietly(input);
    }
  }
  
  /**
   * Truncates the file and copies all of input into it. The input stays open and belongs to the
   * caller. On IOException it returns false, and part of the data may already be written.
   */
  public static boolean copyToFile(File file, InputStream input)
  {
    FileOutputStream output = null;
    try
    {
      // False means no append, so old content is cut off: a file that held 18 bytes ends up
      // holding exactly the bytes read.
      output = new FileOutputStream(file, false);
      // Copies in 1024-byte chunks and writes only the count actually read. For example, 2500
      // bytes go as 1024, 1024 and 452, and then read returns -1.
      byte[] buffer = new byte[1024];
      while (true)
      {
        int read = input.read(buffer);
        if (read == -1)
          break;
        output.write(buffer, 0, read);
      }
      return true;
    }
    catch (IOException e)
    {
      // Only the message is logged; the stack trace is dropped.
      Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
      return false;
    }
    finally
    {
      // Closing output here releases the file descriptor on both the success and the failure path,
      // before copyToDirectBuffer maps the file.
      closeQuietly(output);
    }
  }
}
