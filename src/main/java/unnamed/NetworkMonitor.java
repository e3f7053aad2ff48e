/*
 * Takes a one-time snapshot of connectivity through ConnectivityManager: the constructor checks
 * whether an active network, Wi-Fi and mobile data are available and stores three flags, and the
 * getters return those stored flags without asking again. refreshNetworkState is private and
 * called only from the constructor, so seeing a later change needs a new NetworkMonitor.
 * getIpAddress works apart from the snapshot, reading the current Wi-Fi IPv4 address and
 * formatting it as dotted decimal.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkMonitor {

    private ConnectivityManager connectivityManager;
    private boolean networkAvailable;
    private boolean mobileAvailable;
    private boolean wifiAvailable;

    public NetworkMonitor(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        refreshNetworkState();
    }

    /**
     * @return the network is available or not
     */
    private boolean checkActiveNetwork() {
        // With no active network the result is null, which counts as unavailable.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    private boolean checkWifi() {
        // A device that lacks this network type returns null, which counts as unavailable.
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isAvailable();
    }

    private boolean checkMobile() {
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isAvailable();
    }

    private void setWifiAvailable(boolean isAvailable) {
        this.wifiAvailable = isAvailable;
    }

    public boolean isNetworkAvailable() {
        return networkAvailable;
    }

    private void setNetworkAvailable(boolean isAvailable) {
        this.networkAvailable = isAvailable;
    }

    public boolean isWifiAvailable() {
        return wifiAvailable;
    }

    private void setMobileAvailable(boolean isAvailable) {
        this.mobileAvailable = isAvailable;
    }

    /**
     * 刷新网络连接状态
     */
    private void refreshNetworkState() {
        boolean networkAvailable = checkActiveNetwork();
        boolean wifiAvailable = checkWifi();
        boolean mobileAvailable = checkMobile();
        setWifiAvailable(wifiAvailable);
        setNetworkAvailable(networkAvailable);
        setMobileAvailable(mobileAvailable);
    }

    /**
     * 获取 IP 地址
     *
     * @param context
     */
    public static String getIpAddress(Context context) {
        // The Wi-Fi service is taken from the application context, whatever kind of Context is
        // passed in.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        return formatIp(ipAddress);
    }

    /**
     * 格式化IP地址   xxx.xxx.xxx.xxx
     */
    private static String formatIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }
}
