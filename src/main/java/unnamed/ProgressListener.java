package unnamed;

/**
 * 任务进度与结果回调
 */
public interface ProgressListener {
    void onFinished(long type, int code, String data);

    void onProgress(int current, int total);
}
