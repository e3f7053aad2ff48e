/*
 * Wraps one private SharedPreferences file named CFG behind a single shared instance. Each put
 * opens its own editor and applies it, so reads see the value at once while the disk write happens
 * in the background. Each getter supplies a fixed default for a missing key (false, 0, null, 0L or
 * 0f), except getStringOrDefault, which takes its default from the caller.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置信息
 */
public class Preferences {

    private SharedPreferences prefs;

    private static Preferences instance;
    private static final Object instanceLock = new Object();

    /**
     * The Context given on the first call is kept; later ones are ignored.
     */
    public static Preferences getInstance(Context context){
        synchronized (instanceLock){
            if(instance == null){
                instance = new Preferences(context);
            }
            return instance;
        }
    }

    private Preferences(Context context){
        prefs = context.getSharedPreferences("CFG", Context.MODE_PRIVATE);
    }

    /**
     * 保存
     * @param key
     * @param value
     */
    public void putString(String key, String value){
        // apply() reports no failure, and each put commits on its own, so several puts are not
        // written as one unit.
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value){
        prefs.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value){
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value){
        prefs.edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value){
        prefs.edit().putFloat(key, value).apply();
    }

    /**
     * Reading a key that was stored with a different type throws ClassCastException.
     */
    public boolean getBoolean(String key){
        return prefs.getBoolean(key, false);
    }

    public int getInt(String key){
        return prefs.getInt(key, 0);
    }

    public String getString(String key){
        return prefs.getString(key, null);
    }

    public String getStringOrDefault(String key, String defValue){
        return prefs.getString(key, defValue);
    }

    public long getLong(String key){
        return prefs.getLong(key, 0L);
    }

    public float getFloat(String key){
        return prefs.getFloat(key, 0);
    }
}
