/*
 * Creates a file at a given path, making missing parent directories first, and returns null
 * instead of throwing when the path is empty or creation fails.
 */
package com.dordetra.xinxiaoyuan.takephoto.utils;

import java.io.File;
import java.io.IOException;

/**
 * 拍照、裁剪用到的文件工具
 */
public class FileUtils {

    /**
     * 创建存放照片的文件，父目录不存在时一并创建。
     *
     * @param imagePath 照片的完整路径，例如 AppConfig.IAMGE + 时间 + ".jpg"
     * @return 创建好的文件；路径为空或无法创建时返回 null
     */
    public static File createImageFile(String imagePath) {
        if (imagePath == null || imagePath.length() == 0) {
            return null;
        }
        File file = new File(imagePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return null;
        }
        try {
            // An existing file is returned as it is, neither emptied nor replaced.
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
