package unnamed;

public class MimeTypes {

    public static String json() {
        return "application/json;charset=utf-8";
    }

    public static String defaultType() {
        return "application/octet-stream";
    }
}
