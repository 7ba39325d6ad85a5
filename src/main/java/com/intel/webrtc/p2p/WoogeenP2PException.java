/*
 * Defines an exception for peer-to-peer failures that carries a Code enum value. Callers can pass
 * a message together with a code. Or they pass the code alone, and then the constant's name
 * becomes the message.
 */
package com.intel.webrtc.p2p;

import com.intel.webrtc.base.WoogeenException;

public class WoogeenP2PException extends WoogeenException {
    private Code code;

    public WoogeenP2PException(String detailMessage, Code code) {
        super(detailMessage);
        this.code = code;
    }

    /**
     * The message is the enum name, for example "P2P_CONN_AUTH_FAILED". A null code throws
     * NullPointerException here before anything is stored.
     */
    public WoogeenP2PException(Code errorCode) {
        super(errorCode.toString());
        this.code = errorCode;
    }

    public Code getCode() {
        return code;
    }

    public enum Code {
        P2P_CONN_SERVER_UNKNOWN(2100),
        P2P_CONN_SERVER_NOT_SUPPORTED(2103),
        P2P_CONN_CLIENT_NOT_INITIALIZED(2111),
        P2P_CONN_AUTH_FAILED(2121),
        P2P_MESSAGING_TARGET_UNREACHABLE(2201),
        P2P_CLIENT_INVALID_STATE(2403),
        P2P_CODE_UNKNOWN(9999);

        /**
         * Numeric form returned by getValue. The static valueOf(int) maps it back to the constant.
         */
        private final int value;

        Code(int value) {
            this.value = value;
        }

        /**
         * Overloads the built-in valueOf(String) to look up a constant by number. Any unlisted
         * number, such as 2000, yields P2P_CODE_UNKNOWN instead of throwing. 9999 reaches the same
         * constant through the default branch.
         */
        public static Code valueOf(int value) {
            Code code;
            switch (value) {
                case 2100:
                    code = P2P_CONN_SERVER_UNKNOWN;
                    break;
                case 2103:
                    code = P2P_CONN_SERVER_NOT_SUPPORTED;
                    break;
                case 2111:
                    code = P2P_CONN_CLIENT_NOT_INITIALIZED;
                    break;
                case 2121:
                    code = P2P_CONN_AUTH_FAILED;
                    break;
                case 2201:
                    code = P2P_MESSAGING_TARGET_UNREACHABLE;
                    break;
                case 2403:
                    code = P2P_CLIENT_INVALID_STATE;
                    break;
                default:
                    code = P2P_CODE_UNKNOWN;
                    break;
            }
            return code;
        }

        public int getValue() {
            return value;
        }
    }
}
