/*
 * Serializable request holder: target url, string parameter map, numeric type, output path and
 * request type code.
 */
package cn.solnero.androidpdfxunjie.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 里面包含了请求数据和回调参数及回调地址
 */
public class HttpBean implements Serializable {
    public String url;
    public Map<String,String>param;
    public long type;
    public String outPath;
    public int request_type;
}
