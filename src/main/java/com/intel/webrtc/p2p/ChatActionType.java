/*
 * Defines the message "type" strings exchanged with a remote peer through the signaling channel;
 * the peer-connection code sends and compares them exactly as written.
 */
package com.intel.webrtc.p2p;

class ChatActionType {
    final static String SIGNAL = "chat-signal";
    final static String STOP = "chat-closed";
    final static String ACCEPT = "chat-accepted";
    final static String DENY = "chat-denied";
    final static String INVITATION = "chat-invitation";
    final static String STREAM_TYPE = "stream-type";
    final static String NEGOTIATION_NEEDED = "chat-negotiation-needed";
    final static String NEGOTIATION_ACCEPTED = "chat-negotiation-accepted";
}
