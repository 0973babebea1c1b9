// Stand-in for the proxy SDK (not served here): the states the proxy reports.
package com.through.turtle;

public enum ProxyTurState {
    CONNECTED, DISCONNECTED, INVALID
}
