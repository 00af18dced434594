/*
 * Tests the two uploaders that FileUploadFactory hands out, chosen by frame.file.upload.type: "1"
 * gives CommonFileUpload and "2" gives MultiFileUpload. Each test points the upload and temp
 * directories at fresh temporary folders through the shared Configuration properties. It then
 * builds multipart POST bodies by hand and checks the saved files, the file metadata and the form
 * parameters. The factory caches its instance in a static field, so tests that change the type
 * clear that field before calling getInstance. The After method restores type "1" and clears the
 * field again.
 */
package com.syladex.frame.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syladex.frame.conf.Configuration;
import com.syladex.frame.upload.uploader.CommonFileUpload;
import com.syladex.frame.upload.uploader.MultiFileUpload;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;

public class FileUploadFactoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File dir;
    private Properties props;

    @Before
    public void folders() throws Exception {
        // The Properties object comes from a singleton and is changed in place, so the uploader
        // sees these settings without a reload; they also outlive the test, hence the reset in
        // defaults.
        props = Configuration.getInstance().getProperties();
        dir = tmp.newFolder("upload");
        props.setProperty("frame.file.upload.dir", dir.getPath());
        props.setProperty("frame.file.upload.tmpdir", tmp.newFolder("tmp").getPath());
    }

    @After
    public void defaults() {
        props.setProperty("frame.file.upload.type", "1");
        // Clearing the cached instance forces the next getInstance to read the type property
        // again.
        FileUploadFactory.instance = null;
    }

    private static MockHttpServletRequest multipart(String title, String fileName, String content) {
        return multipartTo("doc", fileName, content, title);
    }

    /**
     * The body holds one "title" text part per given title, then a single file part under the
     * given field name, and ends with the boundary plus "--"; an empty fileName gives filename="".
     */
    private static MockHttpServletRequest multipartTo(String field, String fileName, String content, String... titles) {
        String b = "----frameBoundary";
        String body = "";
        for (String title : titles) {
            body += "--" + b + "\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\n" + title + "\r\n";
        }
        body += "--" + b + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName + "\"\r\n"
                + "Content-Type: text/plain\r\n\r\n" + content + "\r\n--" + b + "--\r\n";
        MockHttpServletRequest req = new MockHttpServletRequest("POST", "/upload.do");
        req.setContentType("multipart/form-data; boundary=" + b);
        // The body is encoded as UTF-8, so non-ASCII titles such as the Korean one arrive as UTF-8
        // bytes.
        req.setContent(body.getBytes(StandardCharsets.UTF_8));
        return req;
    }

    /**
     * Two uploaders receive the same file name: the first is expected to save "my notes.txt" as
     * mynotes.txt with the space removed, and the second, finding that name taken, as
     * mynotes_1.txt.
     */
    private void uploadTwice(FileUploadInterface uploader, FileUploadInterface second) throws Exception {
        uploader.uploadDispatch(multipart("first", "my notes.txt", "one"));
        second.uploadDispatch(multipart("second", "my notes.txt", "two"));
        assertEquals("one", new String(Files.readAllBytes(new File(dir, "mynotes.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("two", new String(Files.readAllBytes(new File(dir, "mynotes_1.txt").toPath()), StandardCharsets.UTF_8));
        // A size of 1 shows that each uploader lists only its own upload, even when both come from
        // the same factory; 3 is the byte length of "one".
        assertEquals(1, uploader.getUploadFiles().size());
        FileObject file = (FileObject) uploader.getUploadFiles().get(0);
        assertEquals(3, file.getFileSize());
        assertEquals("text/plain", file.getFileType());
    }

    @Test
    public void commonUploaderSavesFilesAndFields() throws Exception {
        FileUploadInterface uploader = FileUploadFactory.getInstance().getUploader();
        assertTrue(uploader instanceof CommonFileUpload);
        uploadTwice(uploader, FileUploadFactory.getInstance().getUploader());
        assertEquals(Arrays.asList("first"), Arrays.asList((String[]) uploader.getParameters().get("title")));
        // The FileObject keeps the name as sent, space included, while the file on disk has it
        // removed.
        assertEquals("my notes.txt", ((FileObject) uploader.getUploadFiles().get(0)).getFileName());
    }

    @Test
    public void multiUploaderIsChosenByItsOwnKey() throws Exception {
        props.setProperty("frame.file.upload.type", "2");
        FileUploadFactory.instance = null;
        FileUploadInterface uploader = FileUploadFactory.getInstance().getUploader();
        assertTrue(uploader instanceof MultiFileUpload);
        uploadTwice(uploader, FileUploadFactory.getInstance().getUploader());
        assertEquals(Arrays.asList("first"), Arrays.asList((String[]) uploader.getParameters().get("title")));
    }

    @Test
    public void fieldNamesNameTheParameterAndSubfolder() throws Exception {
        for (String type : new String[] {"1", "2"}) {
            props.setProperty("frame.file.upload.type", type);
            FileUploadFactory.instance = null;
            FileUploadInterface uploader = FileUploadFactory.getInstance().getUploader();
            // The test expects "doc#in/photo" to save the file in the subfolder in and record its
            // name under the parameter photo; "doc" is used as is, and "#plain" gives the
            // parameter plain with no subfolder.
            uploader.uploadDispatch(multipartTo("doc#in/photo", "a" + type + ".txt", "one", "첫째", "second"));
            uploader.uploadDispatch(multipartTo("doc", "b" + type + ".txt", "two"));
            uploader.uploadDispatch(multipartTo("#plain", "c" + type + ".txt", "three"));
            assertTrue(new File(dir, "in/a" + type + ".txt").isFile());
            assertEquals(Arrays.asList("a" + type + ".txt"), Arrays.asList((String[]) uploader.getParameters().get("photo")));
            assertEquals(Arrays.asList("b" + type + ".txt"), Arrays.asList((String[]) uploader.getParameters().get("doc")));
            assertEquals(Arrays.asList("c" + type + ".txt"), Arrays.asList((String[]) uploader.getParameters().get("plain")));
            // Only the common uploader is checked for both title values, the Korean one included.
            if (type.equals("1")) {
                assertEquals(Arrays.asList("첫째", "second"), Arrays.asList((String[]) uploader.getParameters().get("title")));
            }
        }
    }

    @Test
    public void anEmptyFileFieldIsSkipped() throws Exception {
        FileUploadInterface uploader = FileUploadFactory.getInstance().getUploader();
        // An empty filename with empty content must save nothing and add no FileObject, while the
        // title field still comes through.
        uploader.uploadDispatch(multipartTo("doc", "", "", "memo"));
        assertEquals(0, dir.list().length);
        assertEquals(0, uploader.getUploadFiles().size());
        assertEquals(Arrays.asList("memo"), Arrays.asList((String[]) uploader.getParameters().get("title")));
    }

    /**
     * The 20-second timeout fails the test if an upload never returns.
     */
    @Test(timeout = 20000)
    public void aFileThatCannotBeSavedFailsTheUpload() throws Exception {
        // A regular file used as the upload directory leaves nowhere to save, and both uploader
        // types are expected to throw IOException rather than return.
        File notADir = tmp.newFile("not-a-dir");
        props.setProperty("frame.file.upload.dir", notADir.getPath());
        for (String type : new String[] {"1", "2"}) {
            props.setProperty("frame.file.upload.type", type);
            FileUploadFactory.instance = null;
            FileUploadInterface uploader = FileUploadFactory.getInstance().getUploader();
            try {
                uploader.uploadDispatch(multipart("first", "notes.txt", "one"));
                fail(type);
            } catch (java.io.IOException expected) {
                // nowhere to save it
            }
        }
    }

    @Test
    public void multiUploaderHandsOnTheSavedFile() throws Exception {
        props.setProperty("frame.file.upload.type", "2");
        FileUploadFactory.instance = null;
        FileUploadInterface uploader = FileUploadFactory.getInstance().getUploader();
        uploader.uploadDispatch(multipart("first", "notes.txt", "one"));
        // The multi uploader's FileObject is expected to point at the saved file inside the upload
        // directory.
        assertEquals(new File(dir, "notes.txt"), ((FileObject) uploader.getUploadFiles().get(0)).getFile());
    }
}
