/*
 * Plain JUnit checks of the FileTypes static helpers: the icon chosen for a file name or bare
 * extension, the extension after the last dot, and which names count as images.
 */
package app.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zoho.mail.streams.R;

import org.junit.Test;

/** The attachment icons and the image check that attachment lists rest on. */
public class FileTypesTest {

    @Test
    public void iconFollowsTheLastExtensionOfANameOrABareExtension() {
        assertEquals(R.drawable.ic_pdf, FileTypes.getFileIcon("Report.PDF"));
        // A bare extension without any dot maps to the same icon as a full name, and "Report.PDF"
        // shows that case is ignored here.
        assertEquals(R.drawable.ic_pdf, FileTypes.getFileIcon("pdf"));
        // Only the last extension counts: "photo.tar.zip" gets the zip icon.
        assertEquals(R.drawable.ic_zip, FileTypes.getFileIcon("photo.tar.zip"));
        assertEquals(R.drawable.ic_gallery, FileTypes.getFileIcon("a.jpeg"));
        assertEquals(R.drawable.ic_other, FileTypes.getFileIcon("unknown"));
    }

    @Test
    public void extensionIsTheTextAfterTheLastDot() {
        assertEquals("gz", FileTypes.getExtension("photo.tar.gz"));
        // A trailing dot gives an empty extension, while a name with no dot gives null.
        assertEquals("", FileTypes.getExtension("name."));
        assertNull(FileTypes.getExtension("README"));
    }

    @Test
    public void imageNeedsANameBeforeTheDotAndALiteralCase() {
        assertTrue(FileTypes.isImage("dir/a.png"));
        assertTrue(FileTypes.isImage("a.PNG"));
        // The image check accepts all lower case or all upper case, but not mixed case such as
        // "Png".
        assertFalse(FileTypes.isImage("a.Png"));
        // A name with nothing before the dot is not an image.
        assertFalse(FileTypes.isImage(".png"));
    }
}
