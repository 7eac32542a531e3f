/*
 * Small file-system helpers for reading a file into one string, writing a string to a file, and
 * finding or deleting the files in one directory whose names start with a prefix. Write paths are
 * built by plain string concatenation of directory and file name, so the directory argument needs
 * its own trailing separator.
 */
package dalsanex.ixrovik.lib.udid.fixq.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileHelper {
    public static String readFileAsString(File file) throws IOException {
        InputStream istream;
        BufferedReader br;
        StringBuilder sb = new StringBuilder();
        String line;
        // Lines are appended without their line terminators, so a file holding the lines a and b
        // reads as ab; a directory yields the empty string.
        if (!file.isDirectory()) {
            istream = new FileInputStream(file);
            try {
                br = new BufferedReader(new InputStreamReader(istream, "UTF-8"));
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                istream.close();
            }
        }
        return sb.toString();
    }

    /**
     * Looks only at the directory's direct entries and keeps regular files whose name starts with
     * prefix; a missing or empty directory gives an empty list.
     */
    public static List<File> findFilesByPrefix(String directory, String prefix) throws IOException {
        List<File> found = new ArrayList<>();
        File dir = new File(directory);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    if (f.isFile() && f.getName().startsWith(prefix)) {
                        found.add(f);
                    }
                }
            }
        }
        return found;
    }

    private static void ensureDirectory(String directory) throws IOException {
        File f = new File(directory);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * The directory and an empty file are created first if missing; opening the stream then
     * truncates the file, and the content is written in the platform default charset.
     */
    public static void writeFile(String content, String directory, String fileName) throws IOException {
        ensureFile(directory, fileName);
        String fileStr = directory + fileName;
        File f = new File(fileStr);
        if (!f.exists()) {
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
        FileOutputStream out = new FileOutputStream(f);
        try {
            out.write(content.getBytes());
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Files are matched the same way as in findFilesByPrefix; the result of each delete is not
     * inspected.
     */
    public static void deleteFilesByPrefix(String directory, String prefix) throws IOException {
        List<File> files = findFilesByPrefix(directory, prefix);
        for (File f : files) {
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * Creates the directory tree and an empty file at directory + file if they are absent, and
     * returns that File.
     */
    private static File ensureFile(String directory, String file) throws IOException {
        ensureDirectory(directory);
        File f = new File(directory + file);
        if (!f.exists()) {
            f.createNewFile();
        }
        return f;
    }
}
