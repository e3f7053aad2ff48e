package unnamed;

import android.graphics.Bitmap;

public interface BitmapListener {
    void onBitmapLoaded(boolean isSuccess, Bitmap bitmap);
}
