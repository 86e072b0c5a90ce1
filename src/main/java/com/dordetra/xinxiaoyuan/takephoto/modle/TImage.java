/*
 * Holds one image's original path, its source type and, after compression, the path to upload.
 * Instances are made only through of, and compressPath stays null until CompressImageImpl sets it.
 */
package com.dordetra.xinxiaoyuan.takephoto.modle;

import java.io.Serializable;

/**
 * 一张待处理的图片：原图路径，压缩后的路径（压缩前为空）和来源
 */
public class TImage implements Serializable {

    public enum FromType {
        CAMERA, OTHER
    }

    private String originalPath;
    private String compressPath;
    private FromType fromType;

    private TImage(String path, FromType fromType) {
        this.originalPath = path;
        this.fromType = fromType;
    }

    public static TImage of(String path, FromType fromType) {
        return new TImage(path, fromType);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    /**
     * CompressImageImpl sets this to the original path when compression fails.
     */
    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
