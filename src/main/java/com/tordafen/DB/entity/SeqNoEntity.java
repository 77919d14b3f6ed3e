/*
 * Pairs an object id with its position number in an ordering; both have plain getters and setters
 * and no checks.
 */
package com.tordafen.DB.entity;

import java.io.Serializable;

/**
 * 排序信息：对象id与其序号
 */
public class SeqNoEntity implements Serializable {

    private long infoId;
    private int seqNo;

    public long getInfoId() {
        return infoId;
    }

    public void setInfoId(long infoId) {
        this.infoId = infoId;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }
}
