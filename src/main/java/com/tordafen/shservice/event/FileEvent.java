/*
 * Pairs a file-transfer stage from the nested Event enum with an optional transfer file type and
 * task id; the constructor sets only the stage, so the other two stay null until their setters
 * run.
 */
package com.tordafen.shservice.event;

import com.tordafen.protobuf.SHBaseDefine;

public class FileEvent {
    private Event mEvent;
    private SHBaseDefine.TransferFileType mFileType;

    private String mTaskId;

    public FileEvent(Event event) {
        this.mEvent = event;
    }

    public enum Event {

        NONE,

        REQ_READY_TO_UPLOAD_FILE_ING,
        REQ_READY_TO_UPLOAD_FILE_FAIL,
        REQ_READY_TO_UPLOAD_FILE_SUCCESS,

        UPLOAD_FILE_FAIL,
        UPLOAD_FILE_SUCCESS,

        REQ_REPORT_FILE_TRANS_STA_ING,
        REQ_REPORT_FILE_TRANS_STA_FAIL,
        REQ_REPORT_FILE_TRANS_STA_SUCCESS
    }

    public FileEvent.Event getEvent() {
        return mEvent;
    }

    public void setEvent(FileEvent.Event event) {
        this.mEvent = event;
    }

    public SHBaseDefine.TransferFileType getFileType() {
        return mFileType;
    }

    public void setFileType(SHBaseDefine.TransferFileType fileType) {
        this.mFileType = fileType;
    }

    public String getmTaskId() {
        return mTaskId;
    }

    /**
     * The parameter shares the field's name, so this. is needed for the field to change.
     */
    public void setmTaskId(String mTaskId) {
        this.mTaskId = mTaskId;
    }
}
