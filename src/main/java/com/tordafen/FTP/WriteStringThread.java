/*
 * Writes a string to a file, given by a local path and a file name, on a background thread through
 * CommonUtil.writeStringToFile. It logs the outcome and notifies an optional listener from that
 * same worker thread.
 */
package com.tordafen.FTP;

import android.util.Log;

import com.tordafen.utils.CommonUtil;

public class WriteStringThread extends Thread{

    private static final String TAG = "WriteStringThread";

    /**
     * The empty-string defaults are always replaced by the constructor, which stores whatever it
     * receives, null included.
     */
    private String mJsonString = "";

    private String mLocalPath = "";

    private String mFileName = "";

    private WriteStringListener mWriteStringListener;

    public WriteStringThread(String stringData, String localPath, String fileName, WriteStringListener writeStringListener){
        mJsonString = stringData;
        mLocalPath = localPath;
        mFileName = fileName;
        mWriteStringListener = writeStringListener;
    }

    @Override
    public void run(){
        boolean result = CommonUtil.writeStringToFile(mJsonString,mLocalPath,mFileName);
        if(result){
            Log.d(TAG, "write json datas into file SUCCESS!");
            // The listener may be null; the write result is then only logged.
            if(mWriteStringListener!=null){
                mWriteStringListener.onWriteSuccess();
            }
        } else{
            Log.e(TAG, "write json datas into file FAILED..");
            if(mWriteStringListener!=null){
                mWriteStringListener.onWriteFailed();
            }
        }
    }
}
