package com.ralvadex.bluetoothlib.sdk;

import java.util.Objects;

/**
 * Stand-in for the rope SDK (device SDK, not in the tree): one scanned rope, by name and MAC
 * address. Two results are equal when their addresses are equal, so repeated advertisements of
 * one device count once.
 */
public class BleInfo {
    private final String bleName;
    private final String bleAddress;

    public BleInfo(String bleName, String bleAddress) {
        this.bleName = bleName;
        this.bleAddress = bleAddress;
    }

    public String getBleName() {
        return bleName;
    }

    public String getBleAddress() {
        return bleAddress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BleInfo)) return false;
        return Objects.equals(bleAddress, ((BleInfo) o).bleAddress);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(bleAddress);
    }
}
