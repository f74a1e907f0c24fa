// Stand-in for the platform's temporary file store: files in a temp folder, the url names the file.
package kd.bos.cache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

import kd.bos.exception.KDException;

public class TempFileCache {
    private static final File ROOT = new File(System.getProperty("java.io.tmpdir"), "kd-tempfiles");

    /**
     * The timeout is ignored, so files stay until removed; the platform drops a temp file once it
     * expires.
     */
    public String saveAsUrl(String name, InputStream in, int timeout) {
        String url = "/tempfile/" + UUID.randomUUID() + "/" + name;
        try {
            File file = file(url);
            file.getParentFile().mkdirs();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new KDException(e);
        }
        return url;
    }

    public InputStream getInputStream(String url) {
        try {
            return Files.newInputStream(file(url).toPath());
        } catch (IOException e) {
            throw new KDException(e);
        }
    }

    public static File file(String url) {
        return new File(ROOT, url.replaceFirst("^/tempfile/", ""));
    }
}
