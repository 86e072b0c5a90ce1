/*
 * Holds an album's name and cover image path as plain public fields.
 */
package com.dordetra.xinxiaoyuan.takephoto.modle;

/**
 * 相册：名称和封面图片（该相册里最新一张图片的路径）
 */
public class Album {

    public String name;
    public String cover;

    public Album(String name, String cover) {
        this.name = name;
        this.cover = cover;
    }
}
