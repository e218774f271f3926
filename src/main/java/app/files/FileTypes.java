/*
 * Maps a file name or bare extension to a drawable icon resource ID, and tests whether a path
 * names an image. getExtension takes the text after the last dot. getFileIcon uses it whenever its
 * input contains a dot, then matches the lowercased extension against fixed groups and uses the
 * generic icon for anything unlisted. isImage works on the whole path with its own regular
 * expression.
 */
package app.files;

import com.zoho.mail.streams.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileTypes {
    private static Pattern p;
    private static Matcher m;

    /**
     * Returns everything after the last dot, or null when there is no dot; "archive.tar.gz" gives
     * "gz" and "a/b.c/file" gives "c/file".
     */
    public static String getExtension(String path) {
        int i = path.lastIndexOf(".");
        if (i == -1) {
            return null;
        } else {
            return path.substring(i + 1, path.length());
        }
    }

    /**
     * The argument must be non-null and may be a full name or a bare extension: "report.PDF"
     * contains a dot, so it is reduced to "PDF", lowercased to "pdf", and returns ic_pdf, while a
     * bare "pdf" skips the reduction and gives the same result.
     */
    public static int getFileIcon(String extension) {
        if (extension.contains(".")) {
            extension = getExtension(extension);
        }
        if (extension == null) {
            return R.drawable.ic_other;
        }
        String fileType = extension.toLowerCase();
        if (fileType.equalsIgnoreCase("ppt") ||
                fileType.equalsIgnoreCase("pptx") ||
                fileType.equalsIgnoreCase("xls") ||
                fileType.equalsIgnoreCase("xlsx")) {
            return R.drawable.ic_other;
        } else if (fileType.equalsIgnoreCase("jpg") ||
                fileType.equalsIgnoreCase("jpeg") ||
                fileType.equalsIgnoreCase("gif") || fileType.equalsIgnoreCase("png")) {
            return R.drawable.ic_gallery;
        } else if (fileType.equalsIgnoreCase("docx") ||
                fileType.equalsIgnoreCase("doc") ||
                fileType.equalsIgnoreCase("rtf") ||
                fileType.equalsIgnoreCase("odt")) {
            return R.drawable.ic_doc;
        } else if (fileType.equalsIgnoreCase("html") || fileType.equalsIgnoreCase("htm")) {
            return R.drawable.ic_other;
        } else if (fileType.equalsIgnoreCase("pdf")) {
            return R.drawable.ic_pdf;
        } else if (fileType.equalsIgnoreCase("zip")) {
            return R.drawable.ic_zip;
        } else if (fileType.equalsIgnoreCase("txt")) {
            return R.drawable.ic_doc;
        } else if (fileType.equalsIgnoreCase("xml")) {
            return R.drawable.ic_other;
        } else if (fileType.equalsIgnoreCase("mp3") ||
                fileType.equalsIgnoreCase("wav") ||
                fileType.equalsIgnoreCase("m4p") ||
                fileType.equalsIgnoreCase("wma") ||
                fileType.equalsIgnoreCase("amr") ||
                fileType.equalsIgnoreCase("ogg") ||
                fileType.equalsIgnoreCase("avi") ||
                fileType.equalsIgnoreCase("mp4") ||
                fileType.equalsIgnoreCase("mkv") ||
                fileType.equalsIgnoreCase("3gp") ||
                fileType.equalsIgnoreCase("mpeg") ||
                fileType.equalsIgnoreCase("mov") ||
                fileType.equalsIgnoreCase("wmv") ||
                fileType.equalsIgnoreCase("mpg")) {
            // Video extensions such as avi, mp4 and mkv share this icon with the audio formats.
            return R.drawable.ic_audio;
        } else {
            return R.drawable.ic_other;
        }
    }

    /**
     * The whole string must match: an optional directory prefix ending in "/", at least one name
     * character, a dot, then a listed extension in all-lowercase or all-uppercase. "a/b/photo.PNG"
     * matches, while "photo.Png" and ".png" do not.
     */
    public static boolean isImage(String fileType) {
        Pattern p = Pattern.compile("(.*/)*.+\\.(png|jpg|gif|bmp|jpeg|PNG|JPG|GIF|BMP)$");
        Matcher m = p.matcher(fileType);
        return m.matches();
    }

}
