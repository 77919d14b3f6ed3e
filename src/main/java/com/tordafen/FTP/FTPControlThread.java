/*
 * Runs one FTP upload or download off the calling thread by handing its stored settings to
 * FTPUtils, then reports the boolean result through an optional listener. The listener is called
 * on this worker thread, so a listener that touches Android views needs to hand that work to the
 * main thread.
 */
package com.tordafen.FTP;

public class FTPControlThread extends Thread{


    /**
     * Chooses the direction in run: true calls ftpUpload and false calls ftpDownload.
     */
    private boolean isUpload;


    private String serverIp;//FTP服务器ip地址

    private int serverPort;//FTP服务器的端口号

    private String userName;//FTP服务器用户名

    private String userPwd;//FTP服务器登录密码

    private String fileName;//文件名

    private String localPath;//本地存储路径

    private String remotePath;//远程服务器路径

    private FTPControlListener mFTPControlListener;

    /**
     * Only stores the arguments; the transfer begins when start() runs run() on the new thread.
     */
    public FTPControlThread(boolean isUpload, String serverIp, int serverPort, String userName, String userPwd, String fileName, String localPath, String remotePath, FTPControlListener ftpControlListener) {
        this.isUpload = isUpload;
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.userName = userName;
        this.userPwd = userPwd;
        this.fileName = fileName;
        this.localPath = localPath;
        this.remotePath = remotePath;
        mFTPControlListener = ftpControlListener;

    }

    @Override
    public void run(){
        if(isUpload){
            boolean result = FTPUtils.ftpUpload(serverIp, serverPort, userName, userPwd, fileName, localPath, remotePath);
            if(result){
                // A null listener is allowed; the transfer still happens and its result is simply
                // dropped.
                if(mFTPControlListener!=null){
                    mFTPControlListener.onSuccess();
                }
            } else{
                if(mFTPControlListener!=null){
                    mFTPControlListener.onFailed();
                }
            }
        } else{
            boolean result = FTPUtils.ftpDownload(serverIp, serverPort, userName, userPwd, fileName, localPath, remotePath);
            if(result){
                if(mFTPControlListener!=null){
                    mFTPControlListener.onSuccess();
                }
            } else{
                if(mFTPControlListener!=null){
                    mFTPControlListener.onFailed();
                }
            }
        }
    }
}
