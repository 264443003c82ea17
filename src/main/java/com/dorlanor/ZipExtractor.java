/*
 * Extracts every entry of a zip archive into a target directory, creating that directory and any
 * missing parent folders. Each entry's output path is resolved to its canonical form. If that path
 * is not under the canonical target directory, the input stream and archive are closed and an
 * IOException is thrown. Directory entries are skipped once their folders exist, and file entries
 * are copied in 1 KB chunks. The method is static synchronized, so only one extraction runs at a
 * time across the class.
 */
package com.dorlanor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipExtractor {
    /**
     * 解压文件处理
     */
    public static synchronized void unzip(File zipFile, String targetDir) throws IOException {
        // 开始解压
        File temp = new File(targetDir); // 解压目标文件夹
        if (!temp.exists()) {
            temp.mkdirs();
        }
        // The trailing separator added below keeps the prefix test from accepting a sibling, such
        // as "/out2" when the target is "/out".
        String basePath = temp.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        ZipFile zip = new ZipFile(zipFile);
        InputStream in = null;
        OutputStream out = null;
        for (Enumeration e = zip.entries(); e.hasMoreElements();) {

            ZipEntry entry = (ZipEntry) e.nextElement();
            String zipEntryName = entry.getName();
            in = zip.getInputStream(entry);
            // 指定解压后的文件夹+当前zip文件的名称
            String outPath = (targetDir + zipEntryName).replaceAll("\\*", "/"); // 判断路径是否存在,不存在则创建文件路径
            String canonicalOut = new File(outPath).getCanonicalPath();
            // With a target of "/data/out/", an entry "../x" resolves to "/data/x" and is
            // rejected. The second test admits the target directory itself.
            if (!canonicalOut.startsWith(basePath) && !(canonicalOut + File.separator).equals(basePath)) {
                in.close();
                zip.close();
                throw new IOException("Entry is outside of the target dir: " + zipEntryName);
            }
            File file = new File(outPath.substring(0, outPath.lastIndexOf('/')));
            if (!file.exists()) {
                file.mkdirs();
            }
            // 判断文件全路径是否为文件夹,如果是上面已经创建,不需要解压
            if (new File(outPath).isDirectory()) {
                in.close();
                continue;
            }
            System.out.println(outPath);
            out = new FileOutputStream(outPath);
            byte[] buffer = new byte[1024];
            int len;

            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
        }
        zip.close();
    }
}
