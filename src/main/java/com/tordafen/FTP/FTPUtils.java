/*
 * Wraps the Apache Commons Net FTPClient for single-file transfers. getFTPClient connects and logs
 * in, returning null on any failure. ftpUpload and ftpDownload each obtain a client, change to the
 * remote directory and move one file between localPath and that directory. Once a client exists,
 * both finish in close, which shuts the local stream, logs out and disconnects. Results come back
 * as booleans, with exceptions printed and turned into false.
 */
package com.tordafen.FTP;

import android.util.Log;

import com.tordafen.config.AddressRedirect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTPClient;

public class FTPUtils {
    private static final String TAG = "FTPUtils";
    /**
     * 获取FTPClient对象
     * @param ftpHost     FTP主机服务器
     * @param ftpPassword FTP 登录密码
     * @param ftpUserName FTP登录用户名
     * @param ftpPort     FTP端口
     * @return
     */
    public static FTPClient getFTPClient(String ftpHost, int ftpPort, String ftpUserName, String ftpPassword) {
        // flag records whether connect and login both succeeded; it decides between returning the
        // client and tearing it down.
        FTPClient ftpClient = new FTPClient();
        boolean flag = true;
        try {
            // The host goes through AddressRedirect.apply first; the port is used as given.
            ftpClient.connect(AddressRedirect.apply(ftpHost), ftpPort);
            if (ftpClient.isConnected()) {
                boolean loginResult = ftpClient.login(ftpUserName, ftpPassword);
                if (loginResult) {
                    // These settings are applied only after a successful login. The GBK control
                    // encoding governs how file and directory names are sent in later commands,
                    // and binary type keeps the file bytes unchanged in transfer.
                    ftpClient.setControlEncoding("GBK");
                    ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
                } else {
                    flag = false;
                }
            } else {
                flag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        if (flag) {
            return ftpClient;
        } else {
            // On failure, a connected client is disconnected before null is returned, so callers
            // receive either a logged-in client or null.
            if (ftpClient.isConnected()) {
                try {
                    ftpClient.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * 关闭连接
     * @param inputStream
     * @param onputStream
     * @param ftpClient
     */
    public static void close(InputStream inputStream, OutputStream onputStream, FTPClient ftpClient) {
        // Each resource is optional, and callers pass null for the stream they do not use. A
        // failure to close one resource is logged without stopping the rest.
        if (null != inputStream) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "Input stream close error!");
            }
        }
        if (null != onputStream) {
            try {
                onputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "Onput stream close error!");
            }
        }
        if (null != ftpClient) {
            try {
                // logout and disconnect sit in separate try blocks, so a failed logout still
                // disconnects.
                ftpClient.logout();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "Ftp client stream close error!");
            }
            try {
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "Ftp client stream close error!");
            }
        }
    }

    /**
     * 上传文件
     * @param ftpHost
     * @param ftpPort
     * @param fileName
     * @return
     */
    public static boolean ftpUpload(String ftpHost, int ftpPort, String ftpUserName, String ftpPassword, String fileName, String localPath, String remotePath) {
        // flag turns false when no client is obtained, the server rejects the directory change or
        // upload, or an IOException is thrown.
        boolean flag = true;
        FileInputStream fileInputStream = null;
        FTPClient ftpClient = getFTPClient(ftpHost, ftpPort, ftpUserName, ftpPassword);
        if (ftpClient == null) {
            Log.e(TAG, "Get FTP client failure!");
            flag = false;
        } else {
            try {
                // The local path joins localPath and fileName with a forward slash. A missing file
                // throws FileNotFoundException, an IOException, which sets flag to false.
                File file = new File(localPath + "/" + fileName);
                fileInputStream = new FileInputStream(file);
                // The && short-circuits: if the directory change fails, storeFile is never called
                // and the upload reports false.
                flag = ftpClient.changeWorkingDirectory(remotePath)// 改变FTP的工作目录
                        && ftpClient.storeFile(fileName, fileInputStream);// 上传单个文件
            } catch (IOException e) {
                flag = false;
                e.printStackTrace();
            } finally {
                close(fileInputStream, null, ftpClient);
            }
        }
        return flag;
    }


    /**
     * 下载文件
     * @param ftpHost
     * @param ftpPort
     * @param fileName
     * @return
     */
    public static boolean ftpDownload(String ftpHost, int ftpPort, String ftpUserName, String ftpPassword, String fileName, String localPath, String remotePath) {
        boolean flag = true;
        FileOutputStream fileOutputStream = null;
        FTPClient ftpClient = getFTPClient(ftpHost, ftpPort, ftpUserName, ftpPassword);
        if (ftpClient == null) {
            Log.e(TAG, "Get FTP client failure!");
            flag = false;
        } else {
            try {
                // Creating the FileOutputStream creates or truncates the local file before the
                // server is asked for it.
                File file = new File(localPath + "/" + fileName);
                fileOutputStream = new FileOutputStream(file);
                flag = ftpClient.changeWorkingDirectory(remotePath)// 改变FTP的工作目录
                        && ftpClient.retrieveFile(fileName, fileOutputStream);// 下载FTP工作目录中的文件
                // On failure, the empty or partly written local file is closed and deleted so no
                // bad copy remains; the finally block then closes the stream again.
                if (!flag) {
                    fileOutputStream.close();
                    file.delete();
                }

            } catch (IOException e) {
                e.printStackTrace();
                flag = false;
            } finally {
                close(null, fileOutputStream, ftpClient);
            }
        }
        return flag;
    }

}
