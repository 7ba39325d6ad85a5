/*
 * Carries a server time string, a password sync type and a list of AuthPoolListBean entries. Each
 * entry holds an access serial, a guid, an open password, an inner number, a sync type and a
 * validity window. The outer PwdType and each entry's SyncType are separate ints with separate
 * setters, and nothing here checks that they agree. The list stays null until setAuthPoolList
 * runs, and getAuthPoolList returns that same list object.
 */
package com.mitevia.jzsq.bean;

import com.mitevia.requestmanger.bean.BaseBean;

import java.util.List;

public class DoorsAuthPoolBean extends BaseBean
{
    private String ServerTime;
    /**
     * Reads 0 when never set, so an unset bean cannot be told apart from one given the first mode
     * in the note.
     */
    private int PwdType;//0=SetSync;1=AddSync
    private List<AuthPoolListBean> AuthPoolList;

    public int getPwdType()
    {
        return PwdType;
    }

    public void setPwdType(int pwdType)
    {
        PwdType = pwdType;
    }

    public String getServerTime() {
        return ServerTime;
    }

    public void setServerTime(String ServerTime) {
        this.ServerTime = ServerTime;
    }

    public List<AuthPoolListBean> getAuthPoolList() {
        return AuthPoolList;
    }

    public void setAuthPoolList(List<AuthPoolListBean> AuthPoolList) {
        this.AuthPoolList = AuthPoolList;
    }

    /**
     * Static nested, so entries can be built without an outer bean. ValidFrom and ValidTo are
     * strings that nothing here parses or compares.
     */
    public static class AuthPoolListBean {

        private int AccessSerial;
        private String Guid;
        private String OpenPwd;
        private String InnerNumber;
        private int SyncType;
        private String ValidFrom;
        private String ValidTo;

        public int getAccessSerial() {
            return AccessSerial;
        }

        public void setAccessSerial(int AccessSerial) {
            this.AccessSerial = AccessSerial;
        }

        public String getGuid() {
            return Guid;
        }

        public void setGuid(String Guid) {
            this.Guid = Guid;
        }

        public String getOpenPwd() {
            return OpenPwd;
        }

        public void setOpenPwd(String OpenPwd) {
            this.OpenPwd = OpenPwd;
        }

        public String getInnerNumber() {
            return InnerNumber;
        }

        public void setInnerNumber(String InnerNumber) {
            this.InnerNumber = InnerNumber;
        }

        public int getSyncType() {
            return SyncType;
        }

        public void setSyncType(int SyncType) {
            this.SyncType = SyncType;
        }

        public String getValidFrom() {
            return ValidFrom;
        }

        public void setValidFrom(String ValidFrom) {
            this.ValidFrom = ValidFrom;
        }

        public String getValidTo() {
            return ValidTo;
        }

        public void setValidTo(String ValidTo) {
            this.ValidTo = ValidTo;
        }
    }
}
