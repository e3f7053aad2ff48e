package cn.solnero.androidpdfxunjie.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * PDF 文件条目：数据库行、列表条目与 Wi-Fi 传输的文件
 */
public class FileItem implements Serializable {
    /**
     * 数据库 id
     */
    public int id;
    /**
     * 文件名
     */
    public String name;
    /**
     * 路径
     */
    public String path;
    /**
     * 大小（字节）
     */
    public long size;
    /**
     * 修改或阅读时间（毫秒）
     */
    public long time;

    /**
     * getPath and getFilePath read the same field, as do the other paired accessors below.
     */
    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return path;
    }

    public void setFilePath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return name;
    }

    public void setFileName(String name) {
        this.name = name;
    }

    public void setReadName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setReadTime(long time) {
        this.time = time;
    }

    public long getSize() {
        return size;
    }

    public long getLength() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setReadSize(long size) {
        this.size = size;
    }

    /**
     * 列表缓存与 Wi-Fi 传输使用的 json
     */
    public String toJson() {
        // The keys are fixed literals and the values ints, longs or strings, so JSONException is
        // not expected; it is rethrown unchecked.
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("filePath", path);
            json.put("fileName", name);
            json.put("size", size);
            json.put("time", time);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /**
     * 同一路径即同一文件
     */
    @Override
    public boolean equals(Object o) {
        // Name, size and time are ignored, so two items for one path are equal even if read at
        // different times; hashCode matches this.
        if (this == o) {
            return true;
        }
        if (!(o instanceof FileItem)) {
            return false;
        }
        String otherPath = ((FileItem) o).path;
        return path == null ? otherPath == null : path.equals(otherPath);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    /**
     * 搜索按文件名过滤
     */
    @Override
    public String toString() {
        // The adapter's search matches against this text, so changing it changes what the search
        // finds.
        return name;
    }
}
