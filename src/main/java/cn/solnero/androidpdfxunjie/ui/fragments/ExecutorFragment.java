/*
 * Holds a cached thread pool that is created on the first getExecutorService call, then handed
 * back unchanged on every later call.
 */
package cn.solnero.androidpdfxunjie.ui.fragments;

import android.support.v4.app.Fragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorFragment extends Fragment {

    private ExecutorService executorService;

    public ExecutorService getExecutorService() {
        if (executorService == null){
            executorService = Executors.newCachedThreadPool();
        }
        return executorService;
    }
}
