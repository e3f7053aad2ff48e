package unnamed;

import android.content.Context;
import android.os.Environment;

import cn.solnero.androidpdfxunjie.bean.FileItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文件工具：存储根目录、PDF 扫描、扩展名与使用说明文档的复制
 */
public class FileUtils {

    public static File getStorageDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    public static boolean isPdf(String path) {
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".pdf");
    }

    /**
     * 扩展名，含点号，例如 "a.pdf" 得到 ".pdf"；没有扩展名时为 ""
     */
    public static String getFileExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot < name.lastIndexOf('/') ? "" : name.substring(dot);
    }

    /**
     * 扫描存储中的全部 PDF 文件
     */
    public static List<FileItem> getPdfFiles() {
        List<FileItem> items = new ArrayList<>();
        collectPdfFiles(getStorageDirectory(), items);
        return items;
    }

    private static void collectPdfFiles(File dir, List<FileItem> items) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectPdfFiles(file, items);
            } else if (isPdf(file.getName())) {
                FileItem item = new FileItem();
                item.path = file.getAbsolutePath();
                item.name = file.getName();
                item.size = file.length();
                item.time = file.lastModified();
                items.add(item);
            }
        }
    }

    /**
     * 使用说明在缓存目录中的文件名，与启动页和文件列表所查找的相同
     */
    private static final String GUIDE_NAME = "\u8fc5\u6377PDF\u9605\u8bfb\u5668APP\u6559\u7a0b.pdf";

    /**
     * 把 assets 中的使用说明 guide.pdf 复制到 dir
     */
    public static void copyGuidePdf(String dir, Context context) {
        try (InputStream in = context.getAssets().open("guide.pdf");
             OutputStream out = new FileOutputStream(new File(dir, GUIDE_NAME))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            ErrorLogger.logException(e);
        }
    }
}
