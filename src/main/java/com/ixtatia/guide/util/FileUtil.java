/*
 * Static helpers around one byte-copy loop: the URL and HTTP methods open an input stream and pass
 * it to copy(InputStream, File), which writes it to a file and closes that file. unzip extracts an
 * archive below a target directory, deleteRecursive removes a tree children first, and
 * emptyRecursive clears a directory but keeps it. No state is shared between calls.
 */
package com.ixtatia.guide.util;

import android.content.res.AssetManager;
import android.util.Log;

import com.ixtatia.guide.data.UserPreferences;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Utilities for working with files.
 */
public class FileUtil {

  /**
   * Copies until read returns -1, writing only the count actually read on each pass; neither
   * stream is closed or flushed, so the caller owns both.
   */
  public static void copy(InputStream in, OutputStream out) throws IOException {
    byte[] buf = new byte[4096];
    for (int count; (count = in.read(buf, 0, buf.length)) != -1; ) {
      out.write(buf, 0, count);
    }
  }

  /**
   * Creates or truncates the target file and always closes it, even when reading fails; the input
   * stream is left open for the caller.
   */
  public static void copy(InputStream in, File out) throws IOException {
    OutputStream fileOutStream = null;
    try {
      fileOutStream = new FileOutputStream(out);
      byte[] buf = new byte[4096];
      for (int count; (count = in.read(buf, 0, buf.length)) != -1; ) {
        fileOutStream.write(buf, 0, count);
      }
    } finally {
      if (fileOutStream != null) {
        fileOutStream.close();
      }
    }
  }

  /**
   * Reads the given resource and writes its content to the given file.
   */
  public static void copy(String resource, File out) throws IOException {
    URL url = new URL(resource);
    InputStream resInStream = null;

    try {
      resInStream = new BufferedInputStream(url.openStream());
      copy(resInStream, out);
    } finally {
      if (resInStream != null) {
        resInStream.close();
      }
    }
  }

  /**
   * Existence is tested by opening the asset: a failed open gives false and a successful one true,
   * and the probe stream is closed with close errors ignored.
   */
  public static boolean assetExists(AssetManager assetManager, String name) {
    InputStream is = null;
    try {
      is = assetManager.open(name);
    } catch (IOException ioe) {
      return false;
    } finally {
      if (is != null)
        try {
          is.close();
        } catch (IOException e) {
        }
    }
    return true;
  }

  /**
   * Copy the given Url only if the remote resource is modified.
   * Returns true if the remote resource was not modified.
   */
  public static boolean copyIfModified(String url, File out, File localFile) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setRequestMethod("GET");
    String cookie = SL.get(UserPreferences.class).getCookie();
    if (cookie != null) {
      connection.setRequestProperty("Cookie", "SMSESSION=" + cookie);
    }
    if (localFile != null) {
      // File.lastModified gives 0 for a missing file, so the header is then sent with time zero.
      connection.setIfModifiedSince(localFile.lastModified());
    }
    connection.connect();
    // On 304 the target file is left untouched; any other status goes on to read the body into
    // out, which replaces its previous content.
    if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
      connection.disconnect();
      return true;
    }
    InputStream urlIn = null;
    try {
      urlIn = new BufferedInputStream(connection.getInputStream());
      copy(urlIn, out);
    } finally {
      if (urlIn != null) {
        urlIn.close();
      }
      connection.disconnect();
    }
    return false;
  }

  public static void unzip(File in, File out) throws IOException {
    ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(in)));

    try {
      ZipEntry entry;
      byte[] buffer = new byte[8192];
      int size;
      File outFile;
      // Canonical paths resolve '..' and links; with out at /data/x, an entry ../y becomes /data/y
      // and fails the prefix test, and the added separator also rejects /data/xy.
      String outPath = out.getCanonicalPath();
      while ((entry = zipIn.getNextEntry()) != null) {
        outFile = new File(out, entry.getName());
        String canonicalPath = outFile.getCanonicalPath();
        Log.e("canonicalPath", "canonicalPath2 " + canonicalPath  + ": " + out);

        // skip entries that would be written outside the target directory
        if (!canonicalPath.startsWith(outPath + File.separator)) {
          Log.e("canonicalPath", "canonicalPath2 " + canonicalPath);
          continue;
        }
        File parent = null;
        if(entry.isDirectory()){
          parent = outFile;
        }else{
          parent = outFile.getParentFile();
        }

        if (!parent.isDirectory()) {
          parent.mkdirs();
        }
        if (!entry.isDirectory()) {
          FileOutputStream fileOut = new FileOutputStream(outFile);
          try {
            while ((size = zipIn.read(buffer)) != -1) {
              fileOut.write(buffer, 0, size);
            }
          } finally {
            fileOut.close();
          }
        }
      }
    } finally {
      zipIn.close();
    }
  }
  
  public static boolean emptyRecursive(File fileOrDirectory) {
    boolean isDeleted = true;
    if (fileOrDirectory != null && fileOrDirectory.exists()) {

      if (fileOrDirectory.listFiles() != null && fileOrDirectory.listFiles().length > 0) {
        for (File child : fileOrDirectory.listFiles()) {
          isDeleted = isDeleted & deleteRecursive(child);
        }
      }
      return isDeleted;
    } else {
      return false;
    }
  }

  public static boolean deleteRecursive(File fileOrDirectory) {
    if (!fileOrDirectory.exists()) {
      return false;
    }

    boolean isDeleted = true;

    if (fileOrDirectory.isDirectory()) {
      for (File child : fileOrDirectory.listFiles()) {
        isDeleted = isDeleted & deleteRecursive(child);
      }
    }

    // Children go first because a directory is deleted only when empty; the non-short-circuit &
    // still tries every deletion after a failure.
    isDeleted = fileOrDirectory.delete() & isDeleted;
    return isDeleted;
  }

  public static String extractFileNameFromURL(String url){
    // Takes the text after the last slash: a/b/c.zip gives c.zip, a string without a slash is
    // returned whole, and a trailing slash gives an empty string.
    return url.substring(url.lastIndexOf('/')+1);
  }

}
