/*
 * Declares the contract for reading and toggling Wi-Fi, airplane mode, mobile data and SIM
 * readiness. It also declares the nested callback interfaces through which state changes are
 * pushed to listeners. Airplane listeners also receive a request to dismiss shortcut UI.
 */
package com.android.launcher3.quicksettings.controller;

public interface NetworkController {
    void setWifiCallback(WifiCallback callback);

    void setCellularDataCallback(CellularDataCallback callback);

    void setSimStateChangeCallback(SimStateChangeCallback callback);

    boolean getWifiEnabled();

    boolean getAirplaneMode();

    boolean getSimCardState();

    void setWifiEnabled(boolean enabled);

    void setAirplaneMode(boolean enabled);

    void setAirplaneCallback(AirplaneCallback callback);

    void shortcutDismiss();

    boolean getMobileDataMode();

    void setMobileDataMode(boolean enabled);

    public interface SimStateChangeCallback {
        void onSimStateChanged(String state);
    }

    public interface CellularDataCallback {
        /**
         * Receives only a boolean readiness flag, while SimStateChangeCallback receives the raw
         * state string.
         */
        void onSimStateChanged(boolean ready);
    }

    public interface AirplaneCallback {
        void onAirplaneChanged(boolean enabled);

        void onShortcutsDismiss();
    }

    public interface WifiCallback {
        void onWifiStateChanged(int state);
    }
}
