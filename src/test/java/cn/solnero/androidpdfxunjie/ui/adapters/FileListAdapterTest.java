package cn.solnero.androidpdfxunjie.ui.adapters;

import cn.solnero.androidpdfxunjie.R;
import cn.solnero.androidpdfxunjie.bean.FileItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static cn.solnero.androidpdfxunjie.TestPdfs.resetApp;
import static cn.solnero.androidpdfxunjie.TestPdfs.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FileListAdapterTest {

    @Before
    public void setUp() throws Exception {
        resetApp();
    }

    private static FileItem file(String name) {
        FileItem item = new FileItem();
        item.name = name;
        item.path = "/sdcard/Docs/" + name;
        return item;
    }

    private static List<String> shown(FileListAdapter adapter) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(String.valueOf(adapter.getItem(i)));
        }
        return shown;
    }

    @Test
    public void searchKeepsRowsWhoseNameHoldsTheTextInAnyCase() throws Exception {
        FileListAdapter adapter = new FileListAdapter(RuntimeEnvironment.getApplication(), R.layout.file_item);
        adapter.addItems(Arrays.asList("/sdcard/Docs/", file("Alpha.pdf"), file("beta.pdf"), file("ALPHABET.pdf")));
        adapter.getFilter().filter("alpha");
        waitFor(() -> adapter.getCount() == 2);
        assertEquals(Arrays.asList("Alpha.pdf", "ALPHABET.pdf"), shown(adapter));
        adapter.getFilter().filter("");
        waitFor(() -> adapter.getCount() == 4);
        assertEquals(Arrays.asList("/sdcard/Docs/", "Alpha.pdf", "beta.pdf", "ALPHABET.pdf"), shown(adapter));
    }
}
