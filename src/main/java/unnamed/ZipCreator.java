package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the given files, each under its own name, into one zip file.
 */
public class ZipCreator {
    public static final String TAG = ZipCreator.class.getSimpleName();
    public final String[] filePaths;
    public final String zipFilePath;

    public ZipCreator(String[] filePaths, String zipFilePath) {
        this.filePaths = filePaths;
        this.zipFilePath = zipFilePath;
    }

    /**
     * Returns the zip's path; files that cannot be read are left out and logged.
     */
    public String create() {
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFilePath))) {
            for (String path : filePaths) {
                File file = new File(path);
                try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(file))) {
                    out.putNextEntry(new ZipEntry(file.getName()));
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    out.closeEntry();
                } catch (Exception e) {
                    Logger.logError(TAG, "create() skipped " + path + ": " + e.getMessage());
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, "create() Exception: " + e.getMessage());
        }
        return zipFilePath;
    }
}
