/*
 * Joins the phone to a named Wi-Fi network, open or WPA-PSK, through the system WifiManager and
 * waits until it is up. connectOpenNetwork and connectWpaNetwork reuse a saved configuration with
 * the same SSID and matching key management, or add a new one, and then enable it. The waitFor
 * methods call them, then poll isConnectedTo and the DHCP info until an IP address appears or the
 * time runs out. SSIDs are always compared in the AddressCodec.toQuotedString form, which is also
 * the form written into new configurations.
 */
package com.baidu.duer.smartmate.duerlink.codec;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;

import java.util.List;

public class WifiConnector {
    private static final String LOG_TAG = "DuWifiManager";
    private static final int DEFAULT_PRIORITY = 100;
    /**
     * Obtained through the application context, so no reference to the caller's context is kept
     * here.
     */
    private WifiManager wifiManager = null;

    public WifiConnector(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 打开wifi
     */
    public void enableWifi() {
        // This only requests enabling; the radio may not be on yet when the call returns.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * 移除无线网络
     */
    public void removeOpenNetworks(String ssid) {
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks == null) {
            return;
        }
        // Removes every saved entry with this SSID and NONE key management (open) and leaves WPA
        // entries of the same name. The change is saved once, after the loop.
        for (WifiConfiguration configuration : configuredNetworks) {
            if ((configuration.SSID != null) && (configuration.SSID.equals(AddressCodec.toQuotedString(ssid)))) {
                if (configuration.allowedKeyManagement != null) {
                    boolean isEnabled = configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE);
                    if (isEnabled) {
                        Log.d(LOG_TAG, "remove old configuration of " + ssid + " network_id = " + configuration
                                .networkId);
                        wifiManager.removeNetwork(configuration.networkId);
                    }
                }
            }
        }
        wifiManager.saveConfiguration();
    }

    /**
     * 连接无线网络
     *
     * @param ssid
     */
    public void connectOpenNetwork(String ssid) {
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        // If the system returns no saved list, nothing is done at all, not even adding a new
        // configuration.
        if (configuredNetworks == null) {
            return;
        }
        for (WifiConfiguration configuration : configuredNetworks) {
            if ((configuration.SSID != null) && (configuration.SSID.equals(AddressCodec.toQuotedString(ssid)))) {
                if (configuration.allowedKeyManagement != null) {
                    boolean isEnabled = configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE);
                    if (isEnabled) {
                        // enableNetwork with true disables the other saved networks so the device
                        // prefers this one. The first matching open entry wins, and nothing is
                        // saved on this path.
                        wifiManager.enableNetwork(configuration.networkId, true);
                        Log.d(LOG_TAG, "Connecting to " + ssid + " from old configuration, network_id=" +
                                configuration.networkId);
                        return;
                    }
                }
            }
        }

        // No usable saved entry: build an open one from cleared bit sets, with only OPEN auth and
        // NONE key management, at priority DEFAULT_PRIORITY.
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = AddressCodec.toQuotedString(ssid);
        configuration.allowedAuthAlgorithms.clear();
        configuration.allowedGroupCiphers.clear();
        configuration.allowedKeyManagement.clear();
        configuration.allowedPairwiseCiphers.clear();
        configuration.allowedProtocols.clear();
        configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        configuration.priority = DEFAULT_PRIORITY;
        configuration.status = WifiConfiguration.Status.ENABLED;
        int networkID = wifiManager.addNetwork(configuration);
        // addNetwork returns a negative id on failure. In that case only a log line is written and
        // no connection is attempted.
        if (networkID >= 0) {
            Log.d(LOG_TAG, "Connecting to " + ssid + " from new configuration, network_id=" + networkID);
            wifiManager.enableNetwork(networkID, true);
            wifiManager.saveConfiguration();
        } else {
            Log.d(LOG_TAG, "Failed to create new configuration ssid = " + ssid);
        }
    }

    /**
     * timeout is in milliseconds, measured with the wall clock. A value of 0 or less skips the
     * loop and returns false after the first connect request.
     */
    public boolean waitForOpenConnection(String ssid, int timeout) {
        Log.d(LOG_TAG, "Connecting to Open Wi-Fi network, ssid=" + ssid);
        connectOpenNetwork(ssid);

        long startTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - startTime < timeout) {
            // Success needs both the right SSID and a non-zero DHCP IP address, since association
            // alone can come before an address is assigned.
            if (isConnectedTo(ssid) && wifiManager.getDhcpInfo() != null && wifiManager.getDhcpInfo().ipAddress != 0) {
                // connected to open network and obtained ipaddress
                Log.d(LOG_TAG, "Connected to Open network, ssid=" + ssid);
                return true;
            }
            // While associated elsewhere, the connect request is reissued and the loop continues
            // without the 100 ms sleep, so it keeps re-requesting until the timeout.
            if (wifiManager.getConnectionInfo() != null) {
                if (!isConnectedTo(ssid)) {
                    connectOpenNetwork(ssid);
                    continue;
                }
            }
            // Connected to the SSID but still waiting for DHCP: poll again after 100 ms. For
            // example, a 10000 ms timeout allows roughly 100 such polls.
            AddressCodec.sleep(100L);
        }
        Log.d(LOG_TAG, "Connecting to Open network timeout, ssid=" + ssid);
        return false;
    }

    /**
     * WPA counterpart of removeOpenNetworks: drops saved entries with this SSID that allow
     * WPA_PSK, then saves.
     */
    private void removeWpaNetworks(String ssid) {
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks == null) {
            return;
        }
        for (WifiConfiguration configuration : configuredNetworks) {
            if ((configuration.SSID != null) && (configuration.SSID.equals(AddressCodec.toQuotedString(ssid)))) {
                if (configuration.allowedKeyManagement != null) {
                    boolean isEnabled = configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK);
                    if (isEnabled) {
                        Log.d(LOG_TAG, "remove old configuration of " + ssid + " network_id = " + configuration
                                .networkId);
                        wifiManager.removeNetwork(configuration.networkId);
                    }
                }
            }
        }

        wifiManager.saveConfiguration();
    }

    void connectWpaNetwork(String ssid, String password) {
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        // Unlike the open variant, a missing saved list falls through to creating a new
        // configuration.
        if (configuredNetworks != null) {
            for (WifiConfiguration configuration : configuredNetworks) {
                if ((configuration.SSID != null) && (configuration.SSID.equals(AddressCodec.toQuotedString(ssid)))) {
                    if (configuration.allowedKeyManagement != null) {
                        boolean isEnabled = configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK);
                        // A matching saved WPA entry is enabled as stored; the password argument
                        // is not written into it.
                        if (isEnabled) {
                            Log.d(LOG_TAG, "Connecting to " + ssid + " from old configuration, network_id=" +
                                    configuration.networkId);
                            wifiManager.enableNetwork(configuration.networkId, true);
                            wifiManager.saveConfiguration();
                            return;
                        }
                    }
                }
            }
        }

        WifiConfiguration configuration = new WifiConfiguration();

        configuration.SSID = AddressCodec.toQuotedString(ssid);
        // The key is stored in the toQuotedString form, as the SSID is.
        configuration.preSharedKey = AddressCodec.toQuotedString(password);
        configuration.allowedAuthAlgorithms.clear();
        configuration.allowedGroupCiphers.clear();
        configuration.allowedKeyManagement.clear();
        configuration.allowedPairwiseCiphers.clear();
        configuration.allowedProtocols.clear();
        configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        configuration.priority = DEFAULT_PRIORITY;
        configuration.status = WifiConfiguration.Status.ENABLED;
        int networkID = wifiManager.addNetwork(configuration);
        if (networkID >= 0) {
            Log.d(LOG_TAG, "Connecting to " + ssid + " from new configuration, network_id=" + networkID);
            wifiManager.enableNetwork(networkID, true);
            wifiManager.saveConfiguration();
        } else {
            Log.d(LOG_TAG, "Failed to create new configuration ssid = " + ssid);
        }
    }

    /**
     * Same polling scheme as waitForOpenConnection, but each retry reconnects through
     * connectWpaNetwork with the same password.
     */
    public boolean waitForWpaConnection(String ssid, String password, int timeoutMillis) {
        Log.d(LOG_TAG, "Connecting to WPA Wi-Fi network, ssid=" + ssid);
        connectWpaNetwork(ssid, password);

        long startTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - startTime < timeoutMillis) {
            if (isConnectedTo(ssid) && wifiManager.getDhcpInfo() != null && wifiManager.getDhcpInfo().ipAddress != 0) {
                // connected to WPA network and obtained ipaddress
                Log.d(LOG_TAG, "Connected to WPA network, ssid=" + ssid + " dhcpInfo=" + wifiManager.getDhcpInfo()
                        .toString());
                return true;
            }

            if (wifiManager.getConnectionInfo() != null) {
                if (!isConnectedTo(ssid)) {
                    connectWpaNetwork(ssid, password);
                    continue;
                }
            }

            AddressCodec.sleep(100L);
        }

        Log.d(LOG_TAG, "Connecting to WPA network timeout, ssid=" + ssid);
        return false;
    }

    /**
     * False when there is no connection info or no SSID. Otherwise the SSID from WifiInfo must
     * exactly equal the toQuotedString form of ssid.
     */
    private boolean isConnectedTo(String ssid) {
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo != null && connectionInfo.getSSID() != null) {
            return connectionInfo.getSSID().equals(AddressCodec.toQuotedString(ssid));
        }
        return false;
    }

    /**
     * Returns the DHCP server address as a dotted IPv4 string via Formatter.formatIpAddress, or an
     * empty string when no manager or no DHCP info is available.
     */
    public String getServerAddress() {
        if (wifiManager == null) {
            return "";
        }
        if (wifiManager.getDhcpInfo() == null) {
            return "";
        }
        return Formatter.formatIpAddress(wifiManager.getDhcpInfo().serverAddress);
    }
}
