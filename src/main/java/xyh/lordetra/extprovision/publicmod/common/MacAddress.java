/*
 * Reads the hardware address of the wlan0 interface once, when the object is built, formatted as
 * colon-separated hex pairs. It falls back to DEFAULT_MAC when no address is found or the lookup
 * throws.
 */
package xyh.lordetra.extprovision.publicmod.common;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备的 MAC 地址：读取网卡地址，读不到时为 DEFAULT_MAC。
 */
public class MacAddress {

    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    private final String mMac;

    public MacAddress(Context context) {
        mMac = readMac();
    }

    public String getMac() {
        return mMac;
    }

    private static String readMac() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName()) || null == address) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // %02X gives two uppercase digits per byte, negative bytes included, so bytes
                    // 0x0A and 0xFF give 0A:FF.
                    builder.append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            Logger.e("MacAddress", "readMac : " + e.getMessage());
        }
        return DEFAULT_MAC;
    }
}
