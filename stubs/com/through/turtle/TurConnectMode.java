// Stand-in for the proxy SDK (not served here): the connect mode the app chooses.
package com.through.turtle;

public enum TurConnectMode {
    VPN_NINEVPN_MODE
}
