/*
 * Serializable record for one file or folder entry, with text fields for path, name, time and
 * size, plus folder and existence flags.
 */
package cn.solnero.androidpdfxunjie.bean;

import java.io.Serializable;

/**
 * 文档item
 */
public class FolderItem implements Serializable {
    /**
     * 路径
     */
    public String path;
    /**
     * 名称
     */
    public String name;
    /**
     * 创建日期
     */
    public String time;
    /**
     * 内存大小
     */
    public String size;
    /**
     * 是否是文件夹
     */
    public boolean isFolder;
    /**
     * 是否存在 --false 不存在
     */
    public boolean isExist;

    /**
     * Values are appended without quotes or escaping, e.g. name a.pdf gives ,"name":a.pdf and a
     * null path gives "path":null.
     */
    @Override
    public String toString() {
        return "{" +
                "\"path\":" + path +
                ",\"name\":" + name +
                ",\"time\":" + time +
                ",\"size\":" + size +
                ",\"isFolder\":" + isFolder +
                ",\"isExist\":" + isExist +
                '}';
    }
}
