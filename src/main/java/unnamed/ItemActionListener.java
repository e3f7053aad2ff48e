package unnamed;

import android.view.View;

import cn.solnero.androidpdfxunjie.bean.FileItem;

/**
 * 列表条目的操作：更多按钮与点击
 */
public interface ItemActionListener {
    void onItemAction(View view, FileItem fileItem);

    void onItemUpdated(FileItem fileItem);
}
