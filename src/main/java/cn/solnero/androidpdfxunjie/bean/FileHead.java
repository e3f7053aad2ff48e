/*
 * Serializable holder of a name, a path and a clicked flag.
 */
package cn.solnero.androidpdfxunjie.bean;

import java.io.Serializable;

/**
 * 文件类型bean
 */
public class FileHead implements Serializable {
    public String name;
    public String path;
    public boolean isClick;
}
