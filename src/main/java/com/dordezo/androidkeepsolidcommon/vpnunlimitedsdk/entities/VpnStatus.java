/*
 * Wraps one integer VPN state code and derives from it a display label, a connection progress
 * percentage and two classifications. Any code without a case in a switch, UNKNOWN included, reads
 * as "Unknown" and gives progress 0.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VpnStatus {

    /**
     * Source-only retention means the annotation is gone after compilation and does not itself
     * restrict an int to the constants below; it only marks parameters meant to hold one.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StateCode {
    }

    public final static int UNKNOWN = 0;
    public final static int DISABLED = 1;
    public final static int CONNECTING = 2;
    public final static int AUTHORIZATION = 3;
    public final static int CONFIGURING = 4;
    public final static int CONNECTED = 7;
    public final static int TUN_ERROR = 8;
    public final static int AUTH_FAILED = 9;
    public final static int EXECUTABLES_NOT_LINKED = 10;
    public final static int WAITING_FOR_NETWORK = 11;

    public final static int MAX_PROGRESS = 100;

    /**
     * Mutable through setStatusCode, so every derived value follows the latest code; no range
     * check is made on construction or update.
     */
    private int statusCode;

    public VpnStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    public String toString() {
        switch (statusCode) {
            case CONNECTED:
                return "Connected";
            case DISABLED:
                return "Disabled";
            case CONNECTING:
                return "Connecting";
            case CONFIGURING:
                return "Configuring";
            case AUTHORIZATION:
                return "Authorization";
            case TUN_ERROR:
                return "TUN Error";
            case AUTH_FAILED:
                return "Server authorization failed";
            case EXECUTABLES_NOT_LINKED:
                return "Executables were not linked";
            case WAITING_FOR_NETWORK:
                return "Waiting for network";
        }
        return "Unknown";
    }

    /**
     * Only the four steps of a normal connect are mapped: CONNECTING 25, AUTHORIZATION 50,
     * CONFIGURING 75, CONNECTED 100; error codes, WAITING_FOR_NETWORK and unlisted codes all give
     * 0.
     */
    public int getConnectionProgress() {
        int connectionProgress = 0;
        switch (statusCode) {
            case CONNECTED:
                connectionProgress = MAX_PROGRESS;
                break;
            case AUTHORIZATION:
                connectionProgress = 50;
                break;
            case CONNECTING:
                connectionProgress = 25;
                break;
            case CONFIGURING:
                connectionProgress = 75;
                break;
        }
        return connectionProgress;
    }

    /**
     * True for every code except the three listed, so TUN_ERROR (8), WAITING_FOR_NETWORK (11) and
     * any unlisted code count as intermediate.
     */
    public boolean isIntermediateState() {
        return statusCode != CONNECTED &&
                statusCode != DISABLED &&
                statusCode != UNKNOWN;
    }

    /**
     * The two classifications overlap: AUTH_FAILED is both recoverable and intermediate, while
     * DISABLED is recoverable but not intermediate.
     */
    public boolean isRecoverableState() {
        return statusCode == DISABLED ||
                statusCode == AUTH_FAILED ||
                statusCode == TUN_ERROR ||
                statusCode == EXECUTABLES_NOT_LINKED;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

}
