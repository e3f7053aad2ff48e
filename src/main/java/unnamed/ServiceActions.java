package unnamed;

import android.net.ConnectivityManager;

import cn.solnero.androidpdfxunjie.bean.FileItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Wi-Fi 传输服务：网络变化广播与接口返回的 json
 */
public class ServiceActions {

    public static String networkChangeAction() {
        return ConnectivityManager.CONNECTIVITY_ACTION;
    }

    public static int parameterErrorCode() {
        return 400;
    }

    public static int notFoundErrorCode() {
        return 404;
    }

    public static int serviceErrorCode() {
        return 500;
    }

    /**
     * {"state":code,"msg":msg}
     */
    public static String errorJson(int code, String msg) {
        try {
            return new JSONObject().put("state", code).put("msg", msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * {"state":200,"msg":"success","total":total,"page":page,"data":[file...]}
     */
    public static String fileListJson(List<FileItem> files, int total, int page) {
        try {
            JSONArray data = new JSONArray();
            for (FileItem file : files) {
                data.put(new JSONObject(file.toJson()));
            }
            return new JSONObject().put("state", 200).put("msg", "success")
                    .put("total", total).put("page", page).put("data", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
