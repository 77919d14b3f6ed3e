/*
 * Checks a server for a newer app version and downloads the update APK. One shared instance owns a
 * background HandlerThread, where HTTP requests, JSON decoding and DownloadManager setup run. It
 * also owns a Handler on the thread that called init, and every VersionCallback notification is
 * posted to that Handler. A check fetches JSON from the configured address with httpGet, turns it
 * into a VersionEntity with decodeJson2Version, and compares its version code with the installed
 * package's. updateVersion enqueues a DownloadManager request, and a ContentObserver on the
 * downloads provider turns each change into a DownEntity progress report until the download
 * succeeds. init must run before config, any check or any download.
 */
package com.tordafen.utils;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.util.Log;

import com.tordafen.ui.widget.versionDialog.VersionEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoVersionUtil
{
    /**
     * The shared instance; it stays null until the first init, so get() returns null before that.
     */
    private static AutoVersionUtil mInstance;
    private Context mContext;
    /**
     * Bound to the looper of the thread that first called init; every callback notification runs
     * on that thread.
     */
    private Handler mMainHandler;
    /**
     * Runs network, decoding and download setup one task at a time, so checks, polls and download
     * setup queue behind each other.
     */
    private Handler mThreadHandler;
    private HandlerThread mThread;

    private Logger logger = Logger.getLogger(getClass());
    /**
     * The last decoded server version. It is written on the background thread and read by
     * runnables posted to the main handler, so a later check can replace it before an earlier
     * notification runs.
     */
    private VersionEntity versionEntity;

    private DownloadManager downloadManager;
    private DownloadChangeObserver downloadObserver;
    private int LastDown=0;
    /**
     * The id returned by enqueue, used both to query progress and to remove the download; it is -1
     * until the first enqueue.
     */
    private long downloadId=-1L;
    /**
     * Gap in milliseconds that onChange compares with the time since LastDown before it sends a
     * progress report.
     */
    public  int DownNotifyDelay=1000;
    /**
     * True from just before enqueue until success or cancelUpdate; progress is reported only while
     * it is set.
     */
    private boolean isDownloading=false;
    /**
     * Callbacks registered by onResume; the list is iterated only inside runnables posted to
     * mMainHandler.
     */
    private ArrayList<VersionCallback> mCallbacks = new ArrayList<>();

    /**
     * URL of the version JSON; it stays empty until init(context, address) or config sets it.
     */
    private String address = "";

    /**
     * The installed versionCode; it stays 0 if the package lookup fails.
     */
    private int localVersion = 0;

    /**
     * Polling period in milliseconds for autoVersion, which reschedules itself only while this is
     * at least 300000 (five minutes).
     */
    public int AutoDelay = 1000*60*5;
    /**
     * Path of the downloaded file; it is reset to "" when a download is enqueued and set to the
     * resolved local path on success.
     */
    public  String path="";

    public interface VersionCallback
    {
        void onNewVersion(VersionEntity versionEntity);

        void onDownload(DownEntity entity);

        void onContinue();
    }

    /**
     * 共用静态函数
     */
    public static AutoVersionUtil init(Context context)
    {
        // Both init overloads reuse one instance and replace the stored context on every call.
        // They create the handlers and the thread only once, and they refresh localVersion each
        // time.
        if(mInstance == null)
        {
            mInstance = new AutoVersionUtil();
        }
        mInstance.mContext = context;

        if(mInstance.mMainHandler == null)
        {
            // A Handler built without a looper binds to the calling thread's Looper, so the first
            // init must come from a thread that has one, and all callbacks then run there.
            mInstance.mMainHandler = new Handler();
        }

        if(mInstance.mThread == null)
        {
            mInstance.mThread = new HandlerThread("versionThread");
            // The thread is started before its looper is used, because getLooper returns null for
            // a HandlerThread that is not alive.
            mInstance.mThread.start();
        }

        if(mInstance.mThreadHandler == null)
        {
            mInstance.mThreadHandler = new Handler(mInstance.mThread.getLooper());
        }

        mInstance.getLocalVersion(context);

        return mInstance;
    }

    public static AutoVersionUtil init(Context context, String address)
    {
        if(mInstance == null)
        {
            mInstance = new AutoVersionUtil();
        }
        mInstance.mContext = context;
        if(mInstance.mMainHandler == null)
        {
            mInstance.mMainHandler = new Handler();
        }

        if(mInstance.mThread == null)
        {
            mInstance.mThread = new HandlerThread("versionThread");
            mInstance.mThread.start();
        }

        if(mInstance.mThreadHandler == null)
        {
            mInstance.mThreadHandler = new Handler(mInstance.mThread.getLooper());
        }

        mInstance.getLocalVersion(context);

        // Only this overload sets the address; the one-argument init leaves the earlier address in
        // place.
        mInstance.address = address;

        return mInstance;
    }

    public static AutoVersionUtil config(String address)
    {
        // Requires an earlier init; before that mInstance is null and this call throws
        // NullPointerException.
        mInstance.address = address;
        return mInstance;
    }

    public static AutoVersionUtil get()
    {
        return mInstance;
    }

    /**
     * 取得本地版本
     */
    public  int getLocalVersion()
    {
        return this.localVersion;
    }

    /**
     * 监听
     */
    public void onResume(VersionCallback callback)
    {
        // Duplicates are allowed, so a callback added twice is notified twice. A callback must not
        // call onResume or onPause from inside a notification, because the list is walked with a
        // for-each loop and would throw ConcurrentModificationException.
        mCallbacks.add(callback);
    }

    /**
     * 停止监听
     */
    public void onPause(VersionCallback callback)
    {
        // Removes one occurrence; a callback that was never added is ignored.
        mCallbacks.remove(callback);
    }

    /**
     * 开始自动查询
     */
    public void startAutoVersion()
    {
        // The first poll runs at once on the background thread; later polls are scheduled by the
        // runnable itself.
        mThreadHandler.post(autoVersion);
    }

    public Runnable autoVersion = new Runnable()
    {
        @Override
        public void run()
        {
            // Unlike checkVersion, the response is decoded even when httpGet returns an empty
            // string.
            versionEntity = decodeJson2Version(httpGet(address));

            Log.e("versionEntity", versionEntity.toString() + " " + versionEntity.getUrl());

            mMainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Every callback gets onNewVersion on each poll, whether or not the server's
                    // version is newer than localVersion.
                    for(VersionCallback cbk : mCallbacks)
                    {
                        cbk.onNewVersion(versionEntity);
                    }
                }
            });

            // With AutoDelay 300000, the next poll comes five minutes later. With 60000 the
            // runnable is not reposted, so polling stops after a single run.
            if(AutoDelay>=1000*60*5&&mThreadHandler!=null){
                mThreadHandler.postDelayed(this,AutoDelay);
            }
        }
    };

    /**
     * 查询服务器版本信息
     */
    public void checkVersion()
    {
        // Runs the request on the background thread and reports the result through the main
        // handler: either onNewVersion or onContinue for each callback.
        mThreadHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                final String versionInfo = httpGet(address);
                logger.d("version_result:"+ versionInfo);
                // An empty body means the request failed or the server sent nothing; callbacks
                // then get onContinue and nothing is decoded.
                if(versionInfo.length()<=0){
                    mMainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            for(VersionCallback cbk : mCallbacks)
                            {
                                cbk.onContinue();
                            }
                        }
                    });
                    return;
                }

                versionEntity = decodeJson2Version(versionInfo);
                mMainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        for (VersionCallback cbk : mCallbacks)
                        {
                            // The comparison is strict. With a server code of 12 and a local code
                            // of 11, callbacks get onNewVersion; with a server code of 11, they
                            // get onContinue.
                            if (versionEntity.getVersionCode() > getLocalVersion())
                                cbk.onNewVersion(versionEntity);
                            else
                                cbk.onContinue();
                        }
                    }
                });
            }
        });
    }

    /**
     * 开始更新版本
     */
    public void updateVersion(final String download){
        // All download setup runs on the background thread; the first progress report is posted
        // back to the main handler.
        mThreadHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                //开始下载
                clearFolder();
                // A request is enqueued only when no manager is held. cancelUpdate resets the
                // manager and a successful download does not, so after a completed download a new
                // call enqueues nothing until cancelUpdate.
                if(downloadManager ==null){
                    downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                    downloadObserver = new DownloadChangeObserver();
                    // The observer watches the downloads provider URI and its descendants; its
                    // constructor makes onChange run on mThreadHandler.
                    mContext.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);

                    logger.e("download:"+download);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(download));
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                    request.setAllowedOverRoaming(false);
                    request.setVisibleInDownloadsUi(false);
                    request.setMimeType("application/cn.trinea.download.file");
                    // The file is saved as X2Intell/update.apk in the public external storage,
                    // which is the folder clearFolder and readFolder scan.
                    request.setDestinationInExternalPublicDir("X2Intell", "update.apk");

                    // The flag is set before enqueue so that a provider change arriving right
                    // after enqueue already passes the isDownloading check in onChange.
                    isDownloading = true;
                    downloadId = downloadManager.enqueue(request);

                    mMainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The initial report is pending, with index 0, total 1 and an empty
                            // path, and it also resets path to "".
                            DownEntity bean = new DownEntity();
                            bean.state = DownloadManager.STATUS_PENDING;
                            bean.index = 0;
                            bean.total = 1;
                            bean.localPath = "";
                            path=bean.localPath;
                            for(VersionCallback cbk : mCallbacks)
                            {
                                cbk.onDownload(bean);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * state holds a DownloadManager status code, index the bytes downloaded so far, and total the
     * expected bytes. When no row is found they keep their Java defaults: 0, 0, 0 and null.
     */
    public class DownEntity
    {
        public int state;
        public long total;
        public long index;
        public  String localPath;
    }

    public String getPath(){
        return path;
    }

    public File readFolder(){
        // Returns the first regular file in listing order, or null when the folder does not exist
        // or holds only directories.
        File file = new File("sdcard/X2Intell/");
        if(file.exists()){
            File[] files =file.listFiles();
            for(File fl:files)
            {
                if(fl.isFile())
                    return fl;
            }

        }
        return null;
    }

    /**
     * 删除文件夹内容
     */
    public void clearFolder(){
        // Deletes each entry in the folder. File.delete fails on a directory that is not empty, so
        // such directories remain.
        File file = new File("sdcard/X2Intell/");
        if(file.exists()){
            File[] files =file.listFiles();
            for(File fl:files){
                fl.delete();
            }
        }

    }

    /**
     * 停止下载，移除下载
     */
    public void cancelUpdate(){
        // Does nothing until updateVersion has created a manager.
        if(downloadManager ==null){
            return;
        }
        isDownloading =false;
        downloadObserver =null;
        // Removing by id cancels the download and deletes its file. The manager is then cleared so
        // the next updateVersion enqueues a fresh request.
        downloadManager.remove(downloadId);
        downloadManager =null;
    }

    private class DownloadChangeObserver extends ContentObserver
    {
        public DownloadChangeObserver()
        {
            // Passing mThreadHandler makes onChange and its cursor queries run on the background
            // thread instead of the main thread.
            super(mThreadHandler);
        }

        @Override
        public void onChange(boolean selfChange)
        {
            //监听,限定下载进度回调
            boolean isCanLoad = (System.currentTimeMillis() - LastDown) >= DownNotifyDelay;
            // Both operands are always evaluated, because the non-short-circuit & is used; the
            // result is the same as with &&.
            if(isCanLoad & isDownloading)
            {
                final DownEntity bean = getBytesAndStatus();
                // localPath is null when no row was found or the column is empty; otherwise its
                // URI string is converted to a file path.
                if(bean.localPath!=null){
                    bean.localPath =getRealFilePath(Uri.parse(bean.localPath));
                }

                mMainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        for(VersionCallback cbk : mCallbacks)
                        {
                            cbk.onDownload(bean);
                        }
                    }
                });
                logger.e(bean.toString());

                // Once the download succeeds, the path is stored, the observer is unregistered and
                // isDownloading is cleared, so no more reports follow.
                if(bean.state == DownloadManager.STATUS_SUCCESSFUL)
                {
                    path=bean.localPath;
                    mContext.getContentResolver().unregisterContentObserver(downloadObserver);
                    isDownloading = false;
                }
            }
        }
    }

    /**
     * Reads this package's versionCode with flags 0; on NameNotFoundException the previous
     * localVersion is kept.
     */
    private void getLocalVersion(Context ctx)
    {
        PackageManager packageManager = ctx.getPackageManager();
        try
        {
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionCode;
        } catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends a GET with 2-second connect and read timeouts. Lines are joined without separators, so
     * a body "a\nb" becomes "ab". Any exception is printed and whatever was read so far is
     * returned, often "", never null.
     */
    public String httpGet(String path)
    {
        BufferedReader reader = null;
        StringBuilder result = new StringBuilder();
        try
        {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.connect();

            reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

            String line;
            while((line = reader.readLine()) != null)
            {
                result.append(line);
            }
        } catch(Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if(reader != null)
            {
                try
                {
                    reader.close();
                } catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return result.toString();
    }

    /**
     * Never returns null. Setters run in order, so a JSONException at the first missing or
     * mistyped key leaves every later setter uncalled. IsForce 1 gives force true, while 0 or 2
     * give false. Text that is not valid JSON fails before even clientType is set.
     */
    public VersionEntity decodeJson2Version(String Json)
    {
        VersionEntity version = new VersionEntity();

        try
        {
            JSONObject jsonObject = new JSONObject(Json);
            version.setClientType("Android");
            version.setVersionCode(jsonObject.getInt("VersionCode"));
            version.setVersionName(jsonObject.getString("VersionName"));

            version.setForce(jsonObject.getInt("IsForce") == 1);
            version.setAPPName(jsonObject.getString("APPName"));
            version.setPackage(jsonObject.getString("Package"));

            version.setSize(jsonObject.getString("Size"));
            version.setEndTime(jsonObject.getString("EndTime"));
            version.setDescribe(jsonObject.getString("Describe"));
            version.setHeaderImage(jsonObject.getString("HeaderImage"));
            version.setUrl(jsonObject.getString("Url"));
        } catch(JSONException e)
        {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Looks up the single row for downloadId. The cursor is closed in finally, even if
     * getColumnIndexOrThrow throws.
     */
    private DownEntity getBytesAndStatus() {
        DownEntity bean = new DownEntity();
        if(downloadManager !=null)
        {
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            Cursor cursor = null;
            try {
                cursor = downloadManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    //已经下载的字节数
                    bean.index = cursor.getInt(cursor
                            .getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    //总需下载的字节数
                    bean.total = cursor.getInt(cursor
                            .getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    //状态所在的列索引
                    bean.state = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS));

                    bean.localPath = cursor.getString(cursor
                            .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return bean;
    }
    private String getRealFilePath( final Uri uri ) {
        // A URI without a scheme or with the file scheme yields its path part. The content scheme
        // yields the DATA column of the first row. Any other scheme, or no row, yields null.
        if ( null == uri ) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            Cursor cursor = mContext.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                cursor.close();
            }
        }
        return data;
    }
}
