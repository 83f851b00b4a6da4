package bbc.mobile.weather.util.network;

/**
 * networkType takes ConnectivityManager TYPE_ constants; NetworkConnectivity counts any connection
 * only as Wi-Fi, mobile or Ethernet.
 */
public interface Reachability {

    /**
     * Returns if there is any type of network connection.
     *
     * @return true if connected, false otherwise
     */
    boolean isConnectionAvailable();

    /**
     * Returns if connected to a Wi-fi network.
     *
     * @return true if connected to Wi-Fi
     */
    boolean isConnectedToWiFi();

    /**
     * Returns if connected to mobile network.
     *
     * @return true if connected to mobile network
     */
    boolean isConnectedToMobile();

    /**
     * Returns if connected to ethernet network.
     *
     * @return true if connected to ethernet network
     */
    boolean isConnectedToEthernet();

    /**
     * Returns if connected to the given network at the moment.
     *
     * @param networkType the ConnectivityManager network type to check
     */
    boolean isConnected(int networkType);
}
