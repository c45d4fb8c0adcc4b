package com.iflytek.stat;

import java.io.Serializable;
import java.util.Map;

/** Extra fields of a user-operation event, by object kind (call show here; rings in {@link RingResExt}). */
public class Ext implements Serializable {
    private static final long serialVersionUID = 1L;

    private String clienttm;
    private String callingno;

    public void setClientTM(String clientTM) {
        this.clienttm = clientTM;
    }

    public void setCallingNo(String callingNo) {
        this.callingno = callingNo;
    }

    void putFields(Map<String, String> fields) {
        BaseStat.put(fields, "ext_clienttm", clienttm);
        BaseStat.put(fields, "ext_callingno", callingno);
    }
}
