/*
 * Builds the export working folders under the JVM temp directory, keyed by the request's trace id
 * and the app number. It also writes UTF-8 text, zips a folder's files and deletes a folder tree.
 * Write and zip errors are rethrown as KDException; mkdirs and delete ignore their boolean
 * results.
 */
package kd.bos.designer.earlywarn.warn.kit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.metadata.devportal.AppMetadata;

/**
 * 导出用的工作目录及文件工具：临时目录/earlywarn/跟踪号/应用编码/biz/导出类型
 */
public class FileKit {
    /**
     * Computed once, when the class loads, from java.io.tmpdir.
     */
    private static final String ROOT = System.getProperty("java.io.tmpdir") + File.separator + "earlywarn";

    /**
     * The path depends only on the current request's trace id, so requests with different trace
     * ids get separate folders.
     */
    public static String getTracePath(AppMetadata appMeta) {
        return ROOT + File.separator + RequestContext.get().getTraceId();
    }

    public static String getAppPath(AppMetadata appMeta) {
        // A null app leaves this segment empty, so getBizPath(null) yields ROOT/<trace>//biz, with
        // two separators in a row.
        return getTracePath(appMeta) + File.separator + (appMeta == null ? "" : appMeta.getNumber());
    }

    public static String getBizPath(AppMetadata appMeta) {
        return getAppPath(appMeta) + File.separator + "biz";
    }

    /**
     * Example: app number A and type T give <tmpdir>/earlywarn/<trace>/A/biz/T.
     */
    public static String getExportPath(AppMetadata appMeta, String type) {
        return getBizPath(appMeta) + File.separator + type;
    }

    public static void mkdirs(String path) {
        new File(path).mkdirs();
    }

    /**
     * Uses a plain, case-sensitive endsWith. When no suffixes are given it returns false.
     */
    public static boolean endWithOne(String fileName, String... suffixes) {
        for (String suffix : suffixes) {
            if (fileName.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    public static void writeFile(File file, String content) {
        try {
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new KDException(e);
        }
    }

    /** 将目录下的文件打包，包内路径为 folderName/文件名 */
    public static void zipFile(File dir, String folderName, File zipFile) {
        // Creates the zip's parent folder first. The files are sorted by name so the entry order
        // is stable.
        zipFile.getParentFile().mkdirs();
        File[] files = dir.listFiles();
        // listFiles returns null when dir is missing or is not a directory; an empty zip is still
        // written.
        if (files != null) {
            Arrays.sort(files);
        }
        try (OutputStream out = new FileOutputStream(zipFile); ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; files != null && i < files.length; i++) {
                // dir must hold only plain files: a subfolder would make readAllBytes throw, which
                // surfaces as KDException.
                zip.putNextEntry(new ZipEntry(folderName + "/" + files[i].getName()));
                zip.write(Files.readAllBytes(files[i].toPath()));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new KDException(e);
        }
    }

    public static void deleteFile(File file) {
        // Children are deleted first because File.delete fails on a non-empty directory. A plain
        // file has null listFiles and is simply deleted.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteFile(children[i]);
        }
        file.delete();
    }
}
