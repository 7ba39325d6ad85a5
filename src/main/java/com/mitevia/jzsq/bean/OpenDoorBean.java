/*
 * Records one door-opening event as two int codes (open type and connection type) and four strings
 * (time, door number, inner number and password). It is a Serializable object with a fixed
 * serialVersionUID.
 */
package com.mitevia.jzsq.bean;

import java.io.Serializable;

public class OpenDoorBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The int codes carry no mapping here; any meaning for their values lives outside this class.
     */
    private int OpenDoorType;

    public int getOpenDoorType() {
        return OpenDoorType;
    }

    /**
     * The parameter differs from the field only in case, so the plain assignment targets the field
     * without this.
     */
    public void setOpenDoorType(int openDoorType) {
        OpenDoorType = openDoorType;
    }

    private int ConnectType;

    public int getConnectType() {
        return ConnectType;
    }

    public void setConnectType(int connectType) {
        ConnectType = connectType;
    }

    private String OpenDoorTime;

    public String getOpenDoorTime() {
        return OpenDoorTime;
    }

    public void setOpenDoorTime(String openDoorTime) {
        OpenDoorTime = openDoorTime;
    }

    private String DoorNumber;

    public String getDoorNumber() {
        return DoorNumber;
    }

    public void setDoorNumber(String doorNumber) {
        DoorNumber = doorNumber;
    }

    private String OpenInnerNumber;

    public String getOpenInnerNumber() {
        return OpenInnerNumber;
    }

    public void setOpenInnerNumber(String openInnerNumber) {
        OpenInnerNumber = openInnerNumber;
    }

    private String OpenPwd;

    public String getOpenPwd() {
        return OpenPwd;
    }

    public void setOpenPwd(String openPwd) {
        OpenPwd = openPwd;
    }

}
