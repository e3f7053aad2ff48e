package unnamed;

public interface ResultListener {
    void onStatus(boolean isExists, String name);

    void onResult(Object item, int count);
}
