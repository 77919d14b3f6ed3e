/*
 * Drives file uploads and transfer-status reports over the message socket, announcing each stage
 * as a sticky EventBus FileEvent. An upload takes two steps. readyToUploadFileReq asks the server
 * for an upload slot. onReadyToUploadFileRsp, reached from the socket callback, then starts an FTP
 * transfer whose listener posts the outcome with the file type and task id. reportFileTransStaReq
 * follows the same request, parse and result-code pattern for a status report. The only state is
 * the last posted event, replaced by each triggerEvent call and set back to NONE by reset.
 */
package com.tordafen.shservice.manager;

import com.google.protobuf.CodedInputStream;
import com.tordafen.FTP.FTPControlListener;
import com.tordafen.FTP.FTPControlThread;
import com.tordafen.config.DBConstant;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.protobuf.SHFile;
import com.tordafen.shservice.callback.Packetlistener;
import com.tordafen.shservice.event.FileEvent;
import com.tordafen.utils.CommonUtil;
import com.tordafen.utils.Logger;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class SHFileManager extends SHManager
{
    /**
     * Created eagerly when the class loads; instance() returns this one object, so the cached
     * event is shared by all its callers.
     */
    private static SHFileManager inst = new SHFileManager();

    public static SHFileManager instance()
    {
        return inst;
    }

    private Logger logger = Logger.getLogger(SHFileManager.class);
    SHSocketManager imSocketManager = SHSocketManager.instance();

    /**
     * Mirrors the most recent event passed to triggerEvent, starting as NONE.
     */
    private FileEvent mFileEvent = new FileEvent(FileEvent.Event.NONE);

    public SHFileManager(){
        logger.d("local server#creating SHFileManager");
    }

    @Override
    public void doOnStart() {

    }

    /**
     * Only replaces the cached field; it makes no EventBus call, so the sticky event already
     * posted stays there.
     */
    @Override
    public void reset() {
        mFileEvent = new FileEvent(FileEvent.Event.NONE);
    }


    /**
     * Sticky posting lets a subscriber that registers later still receive the most recent
     * FileEvent. Every event in this class goes through here, so the field and the bus hold the
     * same object.
     */
    public void triggerEvent(FileEvent event)
    {
        mFileEvent = event;
        EventBus.getDefault().postSticky(event);
    }

    public void onNormalLoginOk() {
    }

    public void onLocalLoginOk() {
    }

    /**
     * Posts the ING event before any network work. fileType picks both the local save path and the
     * protobuf transfer type, and fileSize is sent as given.
     */
    public void readyToUploadFileReq(final long userId,String fileName,int fileSize,int fileType)
    {
        triggerEvent(new FileEvent(FileEvent.Event.REQ_READY_TO_UPLOAD_FILE_ING));

        SHBaseDefine.TransferFileType transferFileType = null;
        String fileLocalPath = "";
        // Only the QR-code and gateway-photo types set a path and transfer type; any other
        // fileType leaves an empty path and a null type.
        switch (fileType){
            // 二维码文件
            case DBConstant.FILE_TYPE_QR_CODE_FILE:
                fileLocalPath = CommonUtil.getSavePath(21);
                transferFileType = SHBaseDefine.TransferFileType.FILE_TYPE_QR_CODE_FILE;
                break;
            // 网关图片
            case DBConstant.FILE_TYPE_GATEWAY_PHOTO_FILE:
                fileLocalPath = CommonUtil.getSavePath(19);
                transferFileType = SHBaseDefine.TransferFileType.FILE_TYPE_GATEWAY_PHOTO_FILE;
                break;
        }

        logger.d("file#readyToUploadFileReq userId:"+ userId+" fileName:"+fileName+" fileSize:"+fileSize
                +"B" + " fileType:"+transferFileType);

        SHFile.SHFileReq  fileReq  = SHFile.SHFileReq.newBuilder()
                .setUserId(userId)
                .setFileName(fileName)
                .setFileSize(fileSize)
                .setFileType(transferFileType)
                .build();

        // Passed to sendRequest alongside the message; the status report uses the same sid with
        // its own cid.
        int  sid  = 5;
        int  cid  = 1287;

        // Copied into a final local so the anonymous listener can read the path chosen by the
        // switch.
        final String targetFileLocalPath = fileLocalPath;

        // Transport failure, timeout and a parse IOException all end in the same
        // REQ_READY_TO_UPLOAD_FILE_FAIL event.
        imSocketManager.sendRequest(fileReq,  sid,  cid,  new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The listener hands back the raw payload, which is cast to CodedInputStream
                    // before parsing.
                    SHFile.SHFileRsp fileRsp = SHFile.SHFileRsp.parseFrom((CodedInputStream) response);
                    onReadyToUploadFileRsp(fileRsp,targetFileLocalPath);
                } catch (IOException e) {
                    triggerEvent(new FileEvent(FileEvent.Event.REQ_READY_TO_UPLOAD_FILE_FAIL));
                    logger.e("file#readyToUploadFileReq IOException,caused by:"+e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new FileEvent(FileEvent.Event.REQ_READY_TO_UPLOAD_FILE_FAIL));
                logger.e("file#readyToUploadFileReq onFailed");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new FileEvent(FileEvent.Event.REQ_READY_TO_UPLOAD_FILE_FAIL));
                logger.e("file#readyToUploadFileReq onTimeout");
            }
        });

    }


    /**
     * Runs from the socket success callback with the parsed reply and the save path chosen by the
     * request. On RESULT_SUCCESS it posts the ready-success event and then starts the FTP
     * transfer. The send-failed and validate-failed codes post the ready-fail event, and any other
     * code posts nothing.
     */
    private void onReadyToUploadFileRsp(SHFile.SHFileRsp fileRsp,String localFilePath) {

        if(fileRsp == null){
            triggerEvent(new FileEvent(FileEvent.Event.REQ_READY_TO_UPLOAD_FILE_FAIL));
            logger.e("file#decode fileRsp failed,caused by NULL");
        }

        SHBaseDefine.ResultCode resultCode =  fileRsp.getResultCode();
        logger.d("decode fileRsp resuleCode:"+resultCode);
        switch (resultCode){
            case RESULT_SUCCESS:
                SHBaseDefine.TransferFileType fileType = fileRsp.getFileType();
                final String fileName = fileRsp.getFileName();
                // The server's task id is used as the FTP user name and is copied onto the final
                // upload event.
                final String tempUserName = fileRsp.getTaskId();
                // Only the first address in the reply is read. Only its port reaches the FTP
                // thread; the host comes from the socket manager's getPriorIP.
                SHBaseDefine.IpAddr ipAddr = fileRsp.getIpAddrList(0);

                logger.d("file#decode fileRsp SUCCESS! \n"
                        +"FileName:"+fileRsp.getFileName()
                        +" fileType:"+fileType);

                // Posted before the transfer starts, so it means the server accepted the request,
                // not that the file has arrived.
                triggerEvent(new FileEvent(FileEvent.Event.REQ_READY_TO_UPLOAD_FILE_SUCCESS));

                logger.d("file#upload ipAddress:"+ipAddr.getIp()+":"+ipAddr.getPort());

                /**-------------------真正的上传文件逻辑-----------------------*/
                final SHBaseDefine.TransferFileType fileType_inner = fileType;

                // Passes the server's file name, the local save path and the remote directory
                // /upload. The transfer's result arrives only through the listener below.
                new FTPControlThread(true, SHSocketManager.instance().getPriorIP(), ipAddr.getPort(), tempUserName, "<FTP_PASSWORD>", fileName, localFilePath, "/upload", new FTPControlListener() {
                    @Override
                    public void onSuccess() {
                        logger.d("file#upload file SUCCESS!");

                        // Success and failure events both carry the transfer type and task id,
                        // which identify the finished upload.
                        FileEvent fileEvent = new FileEvent(FileEvent.Event.UPLOAD_FILE_SUCCESS);
                        fileEvent.setFileType(fileType_inner);
                        fileEvent.setmTaskId(tempUserName);
                        triggerEvent(fileEvent);

                    }

                    @Override
                    public void onFailed() {

                        logger.e("file#upload file FAILED!");


                        FileEvent fileEvent = new FileEvent(FileEvent.Event.UPLOAD_FILE_FAIL);
                        fileEvent.setFileType(fileType_inner);
                        fileEvent.setmTaskId(tempUserName);
                        triggerEvent(fileEvent);
                    }
                }).start();

                break;

            case RESULT_SEND_FAILED:
                triggerEvent(new FileEvent(FileEvent.Event.REQ_READY_TO_UPLOAD_FILE_FAIL));
                logger.e("file#decode fileRsp send failed");
                break;

            case RESULT_VALIDATE_FAILED:
                triggerEvent(new FileEvent(FileEvent.Event.REQ_READY_TO_UPLOAD_FILE_FAIL));
                logger.e("file#decode fileRsp validate failed");
                break;

        }
    }


    /**
     * Reports a status for a task id, passing fileSta through unchanged. It posts the ING event,
     * then a success or fail event from the response path.
     */
    public void reportFileTransStaReq(final long userId,String taskId,int fileSta)
    {
        triggerEvent(new FileEvent(FileEvent.Event.REQ_REPORT_FILE_TRANS_STA_ING));

        SHFile.SHReportFileTransStaReq  reportFileTransStaReq = SHFile.SHReportFileTransStaReq.newBuilder()
                .setUserId(userId)
                .setTaskId(taskId)
                .setFileSta(fileSta)
                .build();

        int  sid  = 5;
        int  cid  = 1301;

        imSocketManager.sendRequest(reportFileTransStaReq,  sid,  cid,  new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHFile.SHReportFileTransStaRsp reportFileTransStaRsp = SHFile.SHReportFileTransStaRsp.parseFrom((CodedInputStream) response);
                    onreportFileTransStaRsp(reportFileTransStaRsp);
                } catch (IOException e) {
                    triggerEvent(new FileEvent(FileEvent.Event.REQ_REPORT_FILE_TRANS_STA_FAIL));
                    logger.e("file#reportFileTransStaReq IOException,caused by:"+e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new FileEvent(FileEvent.Event.REQ_REPORT_FILE_TRANS_STA_FAIL));
                logger.e("file#reportFileTransStaReq onFailed");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new FileEvent(FileEvent.Event.REQ_REPORT_FILE_TRANS_STA_FAIL));
                logger.e("file#reportFileTransStaReq onTimeout");
            }
        });
    }

    /**
     * Maps the report reply to events. Success posts REQ_REPORT_FILE_TRANS_STA_SUCCESS, the send
     * and validate failure codes post the fail event, and any other code posts nothing.
     */
    private void onreportFileTransStaRsp(SHFile.SHReportFileTransStaRsp reportFileTransStaRsp) {

        if(reportFileTransStaRsp == null){
            triggerEvent(new FileEvent(FileEvent.Event.REQ_REPORT_FILE_TRANS_STA_ING));
            logger.e("file#decode reportFileTransStaRsp failed,caused by NULL");
        }

        SHBaseDefine.ResultCode resultCode =  reportFileTransStaRsp.getResultCode();
        logger.d("decode reportFileTransStaRsp resuleCode:"+resultCode);
        switch (resultCode){
            case RESULT_SUCCESS:
                logger.d("file#upload file SUCCESS!");
                FileEvent fileEvent = new FileEvent(FileEvent.Event.REQ_REPORT_FILE_TRANS_STA_SUCCESS);
                triggerEvent(fileEvent);
                break;

            case RESULT_SEND_FAILED:
                triggerEvent(new FileEvent(FileEvent.Event.REQ_REPORT_FILE_TRANS_STA_FAIL));
                logger.e("file#decode onreportFileTransStaRsp send failed");
                break;

            case RESULT_VALIDATE_FAILED:
                triggerEvent(new FileEvent(FileEvent.Event.REQ_REPORT_FILE_TRANS_STA_FAIL));
                logger.e("file#decode onreportFileTransStaRsp validate failed");
                break;
        }
    }


}
