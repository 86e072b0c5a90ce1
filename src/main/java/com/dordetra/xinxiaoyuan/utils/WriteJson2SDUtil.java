/*
 * Writes strings to .txt files on external storage, reads a file back one byte at a time, and
 * lists the .txt paths in the AppConfig.DOC directory. Both writers check that media is mounted,
 * create the parent directories and replace any earlier content. Errors are printed and swallowed,
 * so callers get no failure signal, and an unmounted card makes writes silently do nothing.
 */
package com.dordetra.xinxiaoyuan.utils;

import android.os.Environment;

import com.dordetra.xinxiaoyuan.constant.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:写入json文件到本地文件
 */

public class WriteJson2SDUtil {

    public static void writeJson(String json, String fileName) {
        //json是要写入文件的数据
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // No separator is added before "crash", so for fileName "a" the path is FILE_DOWNLOAD
            // + "crash/a.txt", and its shape depends on how FILE_DOWNLOAD ends.
            File file = new File(AppConfig.FILE_DOWNLOAD + "crash" + File.separator + fileName + ".txt");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            PrintStream printStream = null;
            try {
                // FileOutputStream opened without append truncates the file, so each call replaces
                // the previous content.
                printStream = new PrintStream(new FileOutputStream(file));
                printStream.print(json.toString());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (printStream != null) {
                    printStream.close();
                }
            }
        }
    }

    public static void writeJson(String json, String date, String fileName) {
        //json是要写入文件的数据
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            // Unlike the other overload, this one writes to the storage root, producing json, a
            // newline, date and a newline.
            File file = new File(Environment.getExternalStorageDirectory().toString() + File.separator + fileName + ".txt");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            PrintStream printStream = null;
            try {
                printStream = new PrintStream(new FileOutputStream(file));
                printStream.print(json.toString() + "\n" + date + "\n");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (printStream != null) {
                    printStream.close();
                }
            }
        }
    }

    //读取指定文件的内容
    public static String readSDFile(String fileName){
        StringBuffer sb = new StringBuffer();
        File file = new File(fileName);
        FileInputStream fis = null;
        try {
            int c;
             fis = new FileInputStream(file);
            // Each byte becomes one char, so only single-byte characters come back unchanged.
            while((c=fis.read()) != -1){
                sb.append((char)c);
            }
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing file gives an empty string, and a read error returns whatever was read before
        // it.
        return sb.toString();
    }


    //获取指定目录下的所有TXT文件路径
    public static List<String> getLogFileName() {
        List<String> name = new ArrayList<>();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Results are built as path + fileName, so they are full paths only if DOC ends with a
            // separator.
            String path = AppConfig.DOC;
            File file = new File(path);
            // This creates DOC's parent, not DOC itself; if DOC is absent, listFiles returns null
            // and no names are added.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            File[] files = file.listFiles();
            //目录不存在或无法读取时listFiles返回null
            if (files != null) {
                for (File file1 : files) {//收集以.txt结尾的文件路径
                    String fileName = file1.getName();
                    if (fileName.endsWith(".txt")) {
                        String path2 = path + fileName;
                        name.add(path2);
                    }
                }
            }
        }
        // Empty when storage is unmounted or the directory holds no .txt files.
        return name;
    }
}
