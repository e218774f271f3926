/*
 * File and stream helpers: reading a stream or an asset as text, decoding base64 image data,
 * resolving the cache, download and app-private directories, and writing decoded images into a
 * cache tree. cacheAttachment builds a folder path under the cache directory and chooses an
 * attachment or thumbnail subfolder by type. It then hands the path to saveBitmapToFile, which
 * removes any old file, decodes the text through decodeBase64Bitmap and writes a JPEG. Folders are
 * created on demand with mkdirs, and its result is not checked.
 */
package app.files;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamsFiles {

	/**
	 * Reads in the platform default charset and adds "\n" after every line, so non-empty input
	 * always ends with a newline. Closing the reader also closes the stream.
	 */
	public static String readStream(InputStream inputStream) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line;
		StringBuilder builder = new StringBuilder();

		while ((line = bufferedReader.readLine()) != null) {
			builder.append(line).append("\n");
		}
		bufferedReader.close();
		return builder.toString();
	}

	/**
	 * Removes every match of the regex held in the replace_base64 resource before decoding;
	 * BitmapFactory returns null when the bytes are not an image.
	 */
	public static Bitmap decodeBase64Bitmap(final String encodedData) {
		byte[] encodeByte = Base64.decode(encodedData.replaceAll(StreamsApplication.getInstance()
				.getResources().getString(R.string.replace_base64), ""), Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
	}

	/**
	 * Subtracts the current size from a 10 MiB budget of 10,485,760 bytes; the result goes
	 * negative when over budget, e.g. 11,000,000 gives -514,240.
	 */
	public static long remainingCacheBytes(long currentSize) {
		return 1024 * 1024 * 10 - currentSize;
	}

	/**
	 * @param context the context in which this method is called
	 * @param isOut not used
	 * @return cache directory
	 */
	public static File getCacheDirectory(Context context, final boolean isOut) {
		return context.getCacheDir();
	}

	/**
	 * Creates external storage's Download folder if it is missing; the path is returned even if
	 * mkdirs fails.
	 */
	public static String getDownloadDirectory() {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Same pattern as above, but the "Acme Feeds" folder lives under the app's private files
	 * directory.
	 */
	public static String getStreamsDirectory(Context context) {
		File dir = new File(context.getApplicationContext().getFilesDir().getAbsolutePath() + "/Acme Feeds");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Returns the asset's text, or null if opening or reading fails; every exception, including
	 * one from closing, is swallowed.
	 */
	public static String readAssetText(final String fileName, Context con) {
		InputStream stream = null;
		String content = null;
		try {
			stream = con.getAssets().open(fileName);
			content = readStream(stream);
		} catch (Exception ignored) {
		} finally {
			try {
				stream.close();
			} catch (Exception ignored) {
			}
		}
		return content;
	}

	/**
	 * @param containerFolderName - name of the specific folder inside the "streams" folder
	 * @param folderName          - name of the specific folder inside the "{containerFolderName}"
	 * @param type                - 2 for an attachment, 3 for an attachment thumbnail
	 * @param fileName            - file name
	 * @param encodedData         - base64 encoded image data
	 * @return absolute path of the file created
	 */
	public static String cacheAttachment(final String containerFolderName, String folderName, final int type, String fileName, final String encodedData) {
		// Example: container "c", folder "f", type 2 and file "a.jpg" give
		// <cache>/Streams/cache/c/f/attachments/a.jpg. File collapses the doubled slashes that the
		// concatenation produces.
		String applicationCacheFolder = getCacheDirectory(StreamsApplication.getInstance(), false).getAbsolutePath();
		File streamsFile = new File(applicationCacheFolder + "/Streams/cache");
		streamsFile.mkdirs();
		applicationCacheFolder = streamsFile.getAbsolutePath() + (containerFolderName != null ? "/" + containerFolderName + "/" : "") +
				(folderName != null ? "/" + folderName + "/" : "");
		new File(applicationCacheFolder).mkdirs();
		File f = null;
		// Only types 2 and 3 assign f; any other type leaves it null, and the call below then
		// throws NullPointerException.
		switch (type) {
			case 2:
				f = new File(applicationCacheFolder + "/attachments/");
				f.mkdirs();
				f = new File(f, fileName);
				break;

			case 3:
				f = new File(applicationCacheFolder + "/attachments/thamb/");
				f.mkdirs();
				f = new File(f, fileName);
				break;
		}

		return saveBitmapToFile(f.getAbsolutePath(), encodedData);
	}


	/**
	 * Removes any existing file, then writes the decoded bitmap as a JPEG at quality 100. Errors
	 * are logged rather than thrown, and the path is returned either way, so the caller cannot
	 * tell whether the file was written.
	 */
	private static String saveBitmapToFile(final String fileName, final String encodedData) {
		File file = new File(fileName);
		try {// delete any existing file .
			try {
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
				Logger2.INSTANCE.logDebug(" First Exception", "exception" + e, null);
				return file.getAbsolutePath();
			}

			//save the bitmap to the file.
			FileOutputStream fos = null;
			BufferedOutputStream bos = null;
			try {
				fos = new FileOutputStream(file);
				bos = new BufferedOutputStream(fos);
				Bitmap bitmap = decodeBase64Bitmap(encodedData);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
			} catch (Exception e) {
				Logger2.INSTANCE.logDebug("Error Exception", "exception" + e, null);
			} finally {
				// Closing bos also closes fos. An exception here, including when the streams were
				// never opened, reaches the outer catch and is logged.
				bos.close();
				fos.close();
			}
		} catch (Exception e) {
			Logger2.INSTANCE.logDebug(" First Exception", "exception" + e, null);
		}

		return file.getAbsolutePath();
	}
}
