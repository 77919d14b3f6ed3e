/*
 * Lets the user build a room's screensaver image list, set how long the screen idles before it
 * starts and how often images rotate, and submit both. On start it configures Fresco, empties the
 * local screensaver folder and requests the current settings; a GET_SCREEN_SAVER_SUCCESS event
 * then fills photoItemList with remote URLs and the saved times. Camera or gallery images go
 * through a crop intent sized to the goal aspect, then are compressed or copied into the same
 * folder, and matching list entries are repointed there. On submit, remote images are downloaded
 * into that folder with OkHttp, tracked by downloadMap and the handle* counters. Every matching
 * file is then renamed by list position and passed to uploadScreenSaver. Later upload and set
 * events drive the progress dialog and close the screen on success.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.util.BGAPhotoPickerUtil;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.tordafen.DB.entity.PhotoItem;
import com.tordafen.DB.helper.CommonUtils;
import com.tordafen.DB.sp.SystemConfigSp;
import com.tordafen.R;
import com.tordafen.app.X2App;
import com.tordafen.shservice.event.OtherEvent;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHOtherManager;
import com.tordafen.ui.helper.MyImageCaptureManager;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.widget.dialog.ActionSheetDialog;
import com.tordafen.ui.widget.dialog.AlertEditDialog;
import com.tordafen.ui.widget.upfileDialog.UpfileDialog;
import com.tordafen.utils.CommonUtil;
import com.tordafen.utils.FrescoUtil;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

public class SharedUploadScreenSaverActivity extends BaseActivity {

    /**
     * Intent extra key for the value passed by startActivity and read back in init.
     */
    private static final String SHARE_PAD_IMEI = "share_imei";
    /**
     * Request codes: 606 and 607 start the camera and the gallery picker, and 608 and 609 are the
     * crop steps that follow each of them in onActivityResult.
     */
    private static final int REQ_FROM_CAMERA = 606;
    private static final int REQ_FROM_IMAGE = 607;
    private static final int REQ_FROM_SCALE_CAMERA = 608;
    private static final int REQ_FROM_SCALE_IMAGE = 609;
    /**
     * Stand time in milliseconds, 300000 (five minutes) by default. The edit box shows it in
     * seconds, user edits are clamped to one minute through 24 hours, and a
     * GET_SCREEN_SAVER_SUCCESS event overwrites it.
     */
    int standTime = 1000 * 60 * 5;
    /**
     * Rotation time in milliseconds, 10000 by default. User edits are clamped to 3 seconds through
     * one hour, and the value is sent with every upload or set request.
     */
    int rotationTime = 1000 * 10;
    private int width;                                        //屏幕宽度
    private TextView mTvRight;
    private RecyclerView mRecyclerView;
    private AutoLinearLayout mSetLayout;
    private EditText mEdtStand;
    private EditText mEdtRotation;
    private TextView mSubmitSet;
    private RecyclerView.Adapter adapter;
    /**
     * Items shown in the grid and submitted in this order. Type 0 is a remote URL, 1 a camera
     * photo and 2 a gallery image, and isCheck marks selection while in edit mode.
     */
    private ArrayList<PhotoItem> photoItemList;
    /**
     * When true, grid items show their select icon, taps toggle selection, the title button
     * deletes the checked items and back leaves edit mode instead of closing.
     */
    private boolean isEditMode = false;
    private String imei;

    /**
     * The external-storage "xx/screensaver" directory. It is assigned only in clearTempFolder
     * after the SD card check. It holds camera output, compressed or copied images and downloads,
     * and its matching files are what get uploaded.
     */
    private File folder;
    /**
     * Progress and status dialog: created with mode 0 in handleStart for downloads and with mode 1
     * on UPLOAD_SCREENSAVER_ING if none exists yet.
     */
    private UpfileDialog upfileDialog;

    /**
     * handleIng is true while a download batch is running, handleIndex counts completed downloads
     * and handleTotal is the number of type 0 items in the batch.
     */
    private boolean handleIng;
    private int handleIndex;
    private int handleTotal;
    private OkHttpClient httpClient;
    /**
     * Pending download calls keyed by URL. OkHttp callbacks touch it from background threads, so
     * every access is inside synchronized blocks, and an empty map means the batch has finished.
     */
    private ArrayMap<String, Call> downloadMap;
    private MyImageCaptureManager imageCaptureManager;
    /**
     * Output URI handed to the camera. onActivityResult rebuilds the photo's file path from it
     * rather than from the result intent.
     */
    private Uri imageFileUri;

    /**
     * Target aspect for the crop step, taken from the "w" and "h" extras.
     */
    private int goalWidth;
    private int goalHeight;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_screensaver;
    }

    @Override
    protected void init() {
        // Order matters: clearTempFolder calls Fresco.getImagePipeline, so Fresco must be
        // initialized first. initView must precede initData because initData and updateTipTime use
        // the views it binds.
        configFresco();

        // Camera and crop helper rooted at the avatar path. It supplies crop intents, the current
        // crop output path and deletion of the last photo.
        imageCaptureManager = new MyImageCaptureManager(new File(CommonUtils.getAvatarPath()));

        imei = getIntent().getStringExtra(SHARE_PAD_IMEI);
        // When the launcher omits the extras the crop falls back to a 4:3 aspect.
        goalWidth = getIntent().getIntExtra("w", 4);
        goalHeight = getIntent().getIntExtra("h", 3);

        clearTempFolder();
        initScreenSize();
        initView();
        initData();
        requestUserPermissions();
    }

    private void initData() {
        // Asks the server for the room's current screensaver. The edit panel stays open until a
        // GET_SCREEN_SAVER_SUCCESS event hides it and fills in the saved times.
        SHOtherManager.instance().reqGetScreenSaver(SHLoginManager.instance().getLoginId(), SHLoginManager.instance().getLoginInfo().getInRoomId());
        updateTipTime();
        mSetLayout.setVisibility(View.VISIBLE);
        mSubmitSet.setText(getString(R.string.shared_pad_upfile_set_time));
    }

    /**
     * Syncs the label and both edit boxes with standTime and rotationTime, then hides the soft
     * keyboard. While the edit panel is visible the label reads "set time"; otherwise it shows the
     * formatted summary.
     */
    private void updateTipTime() {
        if (mSetLayout.getVisibility() == View.VISIBLE) {
            mSubmitSet.setText(getString(R.string.shared_pad_upfile_set_time));
        } else {
            mSubmitSet.setText(getString(R.string.shared_pad_upfile_stand_time) + calcTime(standTime)
                    + getString(R.string.shared_pad_upfile_rotation_time) + calcTime(rotationTime));
        }

        // Edit boxes hold seconds as a double string, for example 300000 ms becomes "300.0".
        mEdtStand.setText("" + standTime * 1.0 / 1000.0);
        mEdtRotation.setText("" + rotationTime * 1.0 / 1000.0);

        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Formats milliseconds as days, hours, minutes, seconds and milliseconds, appending only the
     * non-zero parts with their localized units. For example, 90500 gives 0 days, 0 hours, 1
     * minute, 30 seconds and 500 ms, so "1"+min+"30"+sec+"500"+ms. A time of 0 yields an empty
     * string.
     */
    private String calcTime(int time) {
        int day, hour, minute, second, millisecond;

        day = time / (1000 * 60 * 60 * 24);
        // Each unit takes the remainder left by the next larger unit, then divides by its own
        // length, so 86400000 gives 1 day and nothing else.
        hour = (time % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        minute = (time % (1000 * 60 * 60)) / (1000 * 60);
        second = (time % (1000 * 60)) / (1000);
        millisecond = time % 1000;

        StringBuilder sb = new StringBuilder();
        if (day > 0) {
            sb.append(day).append(getString(R.string.general_day));
        }
        if (hour > 0) {
            sb.append(hour).append(getString(R.string.general_hour));
        }
        if (minute > 0) {
            sb.append(minute).append(getString(R.string.general_min));
        }
        if (second > 0) {
            sb.append(second).append(getString(R.string.general_score));
        }
        if (millisecond > 0) {
            sb.append(millisecond).append(getString(R.string.general_mscore));
        }
        return sb.toString();
    }

    private void initScreenSize() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Stores the display width in pixels.
        width = wm.getDefaultDisplay().getWidth();
    }

    private void initView() {
        mTvRight = (TextView) findViewById(R.id.tv_general_title_right_2);
        TextView mTvPageName = (TextView) findViewById(R.id.tv_general_title_page_name);
        mTvPageName.setText(getString(R.string.shared_pad_add_screensaver_upload));
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(getString(R.string.shared_pad_add_screensaver_image));

        mSetLayout = (AutoLinearLayout) findViewById(R.id.activity_screedsaver_set_layout);
        mEdtStand = (EditText) findViewById(R.id.activity_screedsaver_edt_stand);
        mEdtRotation = (EditText) findViewById(R.id.activity_screedsaver_edt_rotation);

        mSubmitSet = (TextView) findViewById(R.id.activity_screedsaver_submit_set);
        // One button toggles the panel. When it is hidden, a tap reopens it for editing; when it
        // is visible, a tap applies the typed values and collapses it again.
        mSubmitSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSetLayout.getVisibility() != View.VISIBLE) {
                    //点修改时可见
                    mSetLayout.setVisibility(View.VISIBLE);
                    mSubmitSet.setText(getString(R.string.shared_pad_upfile_set_time));
                } else {
                    // If either box is empty nothing is applied and the panel stays open.
                    boolean hasNullEdt = mEdtStand.getText().length() <= 0 | mEdtRotation.getText().length() <= 0;
                    if (!hasNullEdt) {
                        // Seconds typed by the user become milliseconds, for example "2.5" gives
                        // 2500, which the clamp below then raises to 3000.
                        standTime = (int) (Float.parseFloat(mEdtStand.getText().toString()) * 1000);
                        rotationTime = (int) (Float.parseFloat(mEdtRotation.getText().toString()) * 1000);

                        //停留时间(1分钟-24小时) 轮播时间(3秒-1小时)
                        if (standTime < 60 * 1000) standTime = 60 * 1000;
                        if (standTime > 24 * 60 * 60 * 1000) standTime = 24 * 60 * 60 * 1000;
                        if (rotationTime < 3 * 1000) rotationTime = 3 * 1000;
                        if (rotationTime > 60 * 60 * 1000) rotationTime = 60 * 60 * 1000;

                        // updateTipTime runs while the panel is still visible, so it rewrites the
                        // edit boxes with the clamped values. The next lines then hide the panel
                        // and replace the label with the summary.
                        updateTipTime();
                        mSetLayout.setVisibility(View.GONE);
                        mSubmitSet.setText(getString(R.string.shared_pad_upfile_stand_time) + calcTime(standTime)
                                + getString(R.string.shared_pad_upfile_rotation_time) + calcTime(rotationTime));
                    }
                }
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_screensaver);
        // Three-column grid of image thumbnails.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setHasFixedSize(true);

        // The list starts empty, and stays so until a GET_SCREEN_SAVER_SUCCESS event or a new
        // capture adds items.
        if (photoItemList == null) photoItemList = new ArrayList<>();
        photoItemList.clear();

        adapter = new RecyclerView.Adapter() {
            // Holds the thumbnail view and the selection icon of one grid cell; autoSize scales
            // the cell with the AutoLayout rules.
            class PhotoHolder extends RecyclerView.ViewHolder {
                public final View rootView;
                public final SimpleDraweeView icon;
                public ImageView ivSelectIcon;

                PhotoHolder(View itemView) {
                    super(itemView);
                    rootView = itemView;
                    AutoUtils.autoSize(itemView);
                    icon = (SimpleDraweeView) itemView.findViewById(R.id.sdv);
                    ivSelectIcon = (ImageView) itemView.findViewById(R.id.iv_scene_choose_device_select_icon);
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_list, parent, false);
                return new PhotoHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                PhotoHolder mPhotoHolder = (PhotoHolder) holder;
                final PhotoItem photoItem = photoItemList.get(position);
                Uri uri = null;
                //0:网络图片 1:拍照 2:相册
                if (photoItem.type == 0) {
                    uri = Uri.parse(photoItem.url);
                } else if (photoItem.type == 2 | photoItem.type == 1) {
                    uri = Uri.parse("file://" + photoItem.url);
                }
                FrescoUtil.loadImage(mPhotoHolder.icon, uri);

                // The select icon appears only in edit mode, and its selected state mirrors
                // isCheck.
                if (isEditMode) {
                    mPhotoHolder.ivSelectIcon.setVisibility(View.VISIBLE);
                } else {
                    mPhotoHolder.ivSelectIcon.setVisibility(View.GONE);
                }

                mPhotoHolder.ivSelectIcon.setSelected(photoItem.isCheck);
                // A long press enters edit mode with this item already checked, and updateEditMode
                // redraws the whole grid.
                mPhotoHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        photoItem.isCheck = true;
                        isEditMode = true;
                        updateEditMode();
                        return true;
                    }
                });

                // In edit mode a tap toggles selection; otherwise it opens RoundActivity for this
                // item.
                mPhotoHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isEditMode) {
                            photoItem.isCheck = !photoItem.isCheck;
                            updateEditMode();
                        } else {
                            RoundActivity.startActivity(SharedUploadScreenSaverActivity.this, photoItem);
                        }
                    }
                });

                // Tapping the icon toggles selection and redraws without going through
                // updateEditMode, so the title button text is unchanged.
                mPhotoHolder.ivSelectIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoItem.isCheck = !photoItem.isCheck;
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return photoItemList.size();
            }
        };

        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Entering edit mode turns the title button into "finish". Leaving restores the add-image text
     * and clears every isCheck, so no selection survives into the next edit session.
     */
    private void updateEditMode() {
        if (isEditMode) {
            mTvRight.setText(getString(R.string.general_finish));
            adapter.notifyDataSetChanged();
        } else {
            mTvRight.setText(getString(R.string.shared_pad_add_screensaver_image));

            for (PhotoItem p : photoItemList) {
                p.isCheck = false;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the Fresco pipeline configuration and initializes Fresco with it. The disk cache sits
     * under the external cache directory, and both memory caches are capped by heap size.
     */
    private void configFresco() {
        ImagePipelineConfig.Builder imagePipelineConfigBuilder = ImagePipelineConfig.newBuilder(this);
        imagePipelineConfigBuilder.setMainDiskCacheConfig(
                DiskCacheConfig.newBuilder(this)
                        .setBaseDirectoryPath(getExternalCacheDir())
                        .setBaseDirectoryName(Environment.getExternalStorageDirectory().toString() + File.separator + "xx" + File.separator + "cache" + File.separator)
                        .build()
        );
        // The decoded-bitmap cache and its eviction queue are each limited to a fifth of the
        // maximum heap with unlimited entry counts. For example, a 256 MB heap gives about 51 MB.
        imagePipelineConfigBuilder.setBitmapMemoryCacheParamsSupplier(
                new Supplier<MemoryCacheParams>() {
                    @Override
                    public MemoryCacheParams get() {
                        int maxHeapSize = (int) Runtime.getRuntime().maxMemory();
                        final int MAX_MEMORY_CACHE_SIZE = maxHeapSize / 5;
                        MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                                MAX_MEMORY_CACHE_SIZE,          // 内存缓存中总图片的最大大小,以字节为单位。
                                Integer.MAX_VALUE,              // 内存缓存中图片的最大数量。
                                MAX_MEMORY_CACHE_SIZE,          // 内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
                                Integer.MAX_VALUE,              // 内存缓存中准备清除的总图片的最大数量。
                                Integer.MAX_VALUE);             // 内存缓存中单个图片的最大大小。

                        return bitmapCacheParams;
                    }
                });

        // The encoded-image cache gets the same limits: a fifth of the heap in bytes and no limit
        // on the number of entries.
        imagePipelineConfigBuilder.setEncodedMemoryCacheParamsSupplier(
                new Supplier<MemoryCacheParams>() {
                    @Override
                    public MemoryCacheParams get() {
                        int maxHeapSize = (int) Runtime.getRuntime().maxMemory();
                        final int MAX_MEMORY_CACHE_SIZE = maxHeapSize / 5;
                        MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                                MAX_MEMORY_CACHE_SIZE,          // 内存缓存中总图片的最大大小,以字节为单位。
                                Integer.MAX_VALUE,              // 内存缓存中图片的最大数量。
                                MAX_MEMORY_CACHE_SIZE,          // 内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
                                Integer.MAX_VALUE,              // 内存缓存中准备清除的总图片的最大数量。
                                Integer.MAX_VALUE);             // 内存缓存中单个图片的最大大小。
                        return bitmapCacheParams;
                    }
                });
        MemoryTrimmableRegistry memoryTrimmableRegistry = NoOpMemoryTrimmableRegistry.getInstance();
        // The callback clears Fresco's memory caches only when the trim ratio equals that of one
        // of the three listed low-memory trim types; other trim types leave the caches alone.
        memoryTrimmableRegistry.registerMemoryTrimmable(new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType trimType) {
                final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();
                if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio
                        ) {
                    ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                }
            }
        });
        imagePipelineConfigBuilder.setMemoryTrimmableRegistry(memoryTrimmableRegistry);
        // Progressive JPEGs decode every scan in turn, and any scan from 1 onward is reported as
        // good enough while none is marked final.
        final ProgressiveJpegConfig progressiveJpegConfig = new ProgressiveJpegConfig() {
            @Override
            public int getNextScanNumberToDecode(int scanNumber) {
                return scanNumber + 1;
            }

            @Override
            public QualityInfo getQualityInfo(int scanNumber) {
                boolean isGoodEnough = (scanNumber >= 1);
                return ImmutableQualityInfo.of(scanNumber, isGoodEnough, false);
            }
        };
        imagePipelineConfigBuilder.setProgressiveJpegConfig(progressiveJpegConfig);

        // Enable downsampling of large jpegs
        imagePipelineConfigBuilder.setDownsampleEnabled(true);
        ImagePipelineConfig config = imagePipelineConfigBuilder.build();
        // Initializing Fresco here, from the activity, applies this configuration to every later
        // image load, including the grid thumbnails.
        Fresco.initialize(this, config);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK continues the flow. The first two request codes launch a crop, and the
        // two crop codes add the cropped file to the list.
        if (resultCode == RESULT_OK) {
            Log.e("test-GoalDeviceSize", goalWidth + " - " + goalHeight);
            if (requestCode == REQ_FROM_CAMERA) {
                if (imageFileUri != null
                        && imageFileUri.getEncodedPath() != null) {
                    String url = null;
                    // The file path is rebuilt from the part of the URI path starting at "xx/",
                    // appended to the storage root. A path ending in xx/screensaver/1_temp.jpeg
                    // becomes root + "/xx/screensaver/1_temp.jpeg", and url stays null if "xx/" is
                    // absent.
                    int index = imageFileUri.getEncodedPath().indexOf("xx" + File.separator);
                    if (index != -1) {
                        url = Environment.getExternalStorageDirectory().toString() + File.separator + imageFileUri.getEncodedPath().substring(index);
                    }
                    try {
                        // Opens the crop screen locked to the goal aspect. If the helper throws an
                        // IOException, a "photo not supported" message is shown instead.
                        startActivityForResult(imageCaptureManager.getCropScreenSaverIntent(this, url, goalWidth, goalHeight),
                                REQ_FROM_SCALE_CAMERA);
                    } catch (IOException e) {
                        BGAPhotoPickerUtil.show(R.string.bga_pp_photo_not_support);
                    }
                }
            } else if (requestCode == REQ_FROM_IMAGE) {
                Uri uri = data.getData();// 图片选择
                Log.e("test-PickImage", "" + uri.getPath());
                //将选中图片的路径转换为 /sdcard 下的路径
                String url = null;
                // Example: "/storage/emulated/0/DCIM/a.jpg" becomes "/sdcard/DCIM/a.jpg". The 10
                // skips the length of "emulated/0". Other paths are resolved through the media store.
                if (uri.getPath().indexOf("emulated/0") != -1) {
                    url = "/sdcard" + uri.getPath().substring(uri.getPath().indexOf("emulated/0") + 10);
                } else if (uri.getPath().indexOf("/external_files") != -1) {
                    url = uri.getPath().replace("/external_files", "/sdcard");
                } else {
                    // As a fallback the media store DATA column gives the file path; url stays
                    // null when the cursor is null or empty.
                    Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) url = cursor.getString(0);
                        cursor.close();
                    }
                }

                try {
                    startActivityForResult(imageCaptureManager.getCropScreenSaverIntent(this, url, goalWidth, goalHeight),
                            REQ_FROM_SCALE_IMAGE);
                } catch (IOException e) {
                    BGAPhotoPickerUtil.show(R.string.bga_pp_photo_not_support);
                }
            } else if (requestCode == REQ_FROM_SCALE_CAMERA) {
                // After the camera crop, the crop output becomes a type 1 item. Passing true
                // always compresses it with Luban and deletes the last camera photo once that
                // succeeds.
                String currentPhotoPath = imageCaptureManager.getCurrentPhotoPath();
                PhotoItem photoItem = new PhotoItem();
                photoItem.type = 1;
                photoItem.url = currentPhotoPath;
                compressImage(photoItem.url, true);
                photoItemList.add(photoItem);
                Log.e("test-photoCamera", photoItem.url);
                adapter.notifyDataSetChanged();
            } else if (requestCode == REQ_FROM_SCALE_IMAGE) {
                // For a gallery image, the item is added before compressImage. The copy branch
                // calls updateImagePath synchronously, and that only repoints type 2 items already
                // in the list.
                String currentPhotoPath = imageCaptureManager.getCurrentPhotoPath();
                PhotoItem photoItem = new PhotoItem();
                photoItem.type = 2;
                photoItem.url = currentPhotoPath;
                photoItemList.add(photoItem);
                compressImage(photoItem.url, false);
                Log.e("test-photoImage", photoItem.url);
                adapter.notifyDataSetChanged();
            }
        } else if (resultCode == RESULT_CANCELED) {// 用户取消了裁剪
            // Only a cancelled crop deletes the helper's photo file; cancelling the camera or
            // picker itself does nothing.
            if (requestCode == REQ_FROM_SCALE_CAMERA | requestCode == REQ_FROM_SCALE_IMAGE) {
                imageCaptureManager.deletePhotoFile();
            }
        }
    }

    /**
     * Clears Fresco's caches, then empties the screensaver folder, creating it first if missing.
     * Without an SD card it returns before folder is assigned.
     */
    private void clearTempFolder() {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearCaches();

        //判断sdcard
        if (!CommonUtil.checkSDCard()) return;

        folder = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "xx" + File.separator + "screensaver" + File.separator);
        if (!folder.exists() | !folder.isDirectory()) folder.mkdirs();
        if (folder.exists() & folder.isDirectory()) {
            File[] files = folder.listFiles();
            // Deletes only the folder's direct entries.
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to savePath and returns its absolute path, or null
     * if an IOException occurs.
     */
    public static String saveBitmap(Context context, Bitmap mBitmap, String savePath) {
        File filePic;
        try {
            filePic = new File(savePath);
            FileOutputStream fos = new FileOutputStream(filePic);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return filePic.getAbsolutePath();
    }

    private Uri getUri(File f) {
        Uri uri = null;

        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", f);
        } else {
            uri = Uri.fromFile(f);
        }

        return uri;
    }

    /**
     * Returns a timestamp-named temp JPEG inside folder, recreating the directory if it was
     * removed.
     */
    private File getOutFile() {
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, System.currentTimeMillis() + "_temp.jpeg");
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // With images present, submit first downloads the remote ones and then uploads
            // everything. An empty list sends the times with an empty list straight to the server.
            case R.id.activity_screedsaver_submit:
                if (photoItemList.size() > 0) {
                    downloadAllImage();
                } else {
                    SHOtherManager.instance().reqSetScreenSaver(SHLoginManager.instance().getLoginId(),
                            SHLoginManager.instance().getLoginInfo().getInRoomId(), standTime, rotationTime, new ArrayList<String>());
                }
                break;
            case R.id.tv_general_title_left:
                finish();
                break;
            case R.id.tv_general_title_right_2:
                // In edit mode the title button deletes: with nothing checked it just leaves edit
                // mode; otherwise it asks for confirmation first.
                if (isEditMode) {
                    int count = 0;
                    for (PhotoItem p : photoItemList) {
                        if (p.isCheck) count++;
                    }
                    if (count <= 0) {
                        isEditMode = false;
                        updateEditMode();
                    } else {
                        new AlertEditDialog(SharedUploadScreenSaverActivity.this).builder()
                                .setTitle(getString(R.string.location_edit_delete_confirm))
                                .setMsg(getString(R.string.location_edit_delete_sure))
                                .setPositiveButton(getString(R.string.msg_delete), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Removal goes through the iterator so the list can shrink
                                        // while it is being traversed.
                                        for (Iterator<PhotoItem> iter = photoItemList.iterator(); iter.hasNext(); ) {
                                            PhotoItem p = iter.next();
                                            if (p.isCheck) {
                                                iter.remove();
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                        isEditMode = false;
                                        updateEditMode();
                                    }
                                })
                                .setNegativeButton(getString(R.string.general_cancel), null)
                                .setCancelable(true).show();
                    }
                } else {
                    new ActionSheetDialog(SharedUploadScreenSaverActivity.this)
                            .builder()
                            .setTitle(getString(R.string.shared_pad_add_screensaver_image))
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem(getString(R.string.user_info_take_photo), null,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // The output URI is kept in a field because
                                            // onActivityResult needs it to locate the photo the
                                            // camera wrote.
                                            imageFileUri = null;
                                            Intent intent = new Intent();
                                            //点击拍照，直接打开相机
                                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                            imageFileUri = getUri(getOutFile());
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                                            startActivityForResult(intent, REQ_FROM_CAMERA);
                                        }
                                    })
                            .addSheetItem(getString(R.string.user_info_choose_from_gallery), null, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // 打开系统相册，选择图片
                                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    intent.setType("image/*");
                                    startActivityForResult(intent, REQ_FROM_IMAGE);
                                }
                            })
                            .show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Downloads every type 0 item into folder, then continues in onDownloadFinished. Local items
     * are already there, so with no remote items it goes straight to onDownloadFinished.
     */
    private void downloadAllImage() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }

        if (downloadMap == null) {
            downloadMap = new ArrayMap<>();
        }

        // Resets state from any earlier batch. With 2 remote and 3 local items, handleTotal ends
        // at 2.
        downloadMap.clear();
        handleIndex = 0;
        handleTotal = 0;
        for (final PhotoItem photo : photoItemList) {
            if (photo.type == 0) {
                handleTotal++;
            }
        }
        // With handleTotal 0, handleStart shows no dialog and completes the batch at once through
        // handleFinish.
        handleStart();
        if (handleTotal > 0) {
            for (final PhotoItem photo : photoItemList) {
                if (photo.type == 0) {
                    Request request = new Request.Builder()
                            .url(photo.url)
                            .build();
                    Call call = httpClient.newCall(request);
                    // Callbacks run on OkHttp threads, so the map is written under the same lock
                    // they use.
                    synchronized (downloadMap) {
                        downloadMap.put(photo.url, call);
                    }
                    call.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            synchronized (downloadMap) {
                                for (Iterator<String> it = downloadMap.keySet().iterator(); it.hasNext(); ) {
                                    String key = it.next();
                                    Call keyCall = downloadMap.get(key);
                                    if (keyCall != null) {
                                        keyCall.cancel();
                                        it.remove();
                                    }
                                }
                            }
                            onHandleError();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            InputStream is = null;
                            byte[] buf = new byte[2048];
                            int len = 0;
                            FileOutputStream fos = null;
                            try {
                                // A non-success status closes the response and throws, which lands
                                // in the catch below and reports the error.
                                if (!response.isSuccessful()) {
                                    response.close();
                                    throw new IOException("Unexpected code " + response.code());
                                }
                                is = response.body().byteStream();
                                // Saves under the URL's last path segment, which is the name
                                // onDownloadFinished later matches against.
                                fos = new FileOutputStream(folder + File.separator + photo.url.substring(photo.url.lastIndexOf(File.separator)));
                                while ((len = is.read(buf)) != -1) {
                                    fos.write(buf, 0, len);
                                }
                                fos.flush();
                                boolean allDone;
                                // Removing the entry and reading the size in one locked block
                                // means only the callback that empties the map sees allDone.
                                synchronized (downloadMap) {
                                    downloadMap.remove(photo.url);
                                    allDone = downloadMap.size() <= 0;
                                }
                                // handleFinish advances the progress counter and posts the dialog
                                // update to the UI thread.
                                handleFinish();
                                if (allDone) {
                                    onDownloadFinished();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                onHandleError();
                            } finally {
                                try {
                                    if (is != null) is.close();
                                    if (fos != null) fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    Log.d("test-downloadMap", "DownLoad-put:" + photo.url + " size:" + downloadMap.size());
                }
            }
        } else {
            onDownloadFinished();
        }
    }

    //文件名放入List上传
    private void onDownloadFinished() {
        // For each list position t, finds the folder file named like the last segment of the
        // item's url and renames it to "<roomId>_t.jpeg", so upload names follow list order. For
        // example, room 12 item 0 becomes "12_0.jpeg". Files that match no item are not uploaded.
        Log.e("test-downloadMap", "download finished");
        //遍历folder
        if (folder.exists() & folder.isDirectory()) {

            List<String> fileList = new ArrayList<>();
            File[] files = folder.listFiles();

            for (int t = 0; t < photoItemList.size(); t++) {
                String string = photoItemList.get(t).url;
                for (int i = 0; i < files.length; i++) {
                    if (files[i].getName().equals(string.substring(string.lastIndexOf(File.separator) + 1))) {
                        File file = files[i];
                        File tempFile = new File(folder, SHLoginManager.instance().getLoginInfo().getInRoomId() + "_" + t + ".jpeg");
                        if (file.renameTo(tempFile)) {
                            Log.d("test-downloadMap", "renameTo:" + SHLoginManager.instance().getLoginInfo().getInRoomId() + "_" + t + ".jpeg Success!");
                            // Local items are repointed to the renamed file. Remote items keep
                            // their URL so the grid can still load them.
                            if (photoItemList.get(t).type != 0) photoItemList.get(t).url = tempFile.getPath();
                            fileList.add(tempFile.getPath());
                            Log.d("test-downloadMap", "add upload list:" + tempFile.getPath());
                        } else {
                            Log.d("test-downloadMap", "renameTo:" + SHLoginManager.instance().getLoginInfo().getInRoomId() + "_" + t + ".jpeg Fail!");
                            // If the rename fails, the file is uploaded under its original name.
                            fileList.add(files[i].getPath());
                            Log.d("test-downloadMap", "add upload list:" + files[i].getPath());
                        }
                    }
                }
            }

            //上传
            SHOtherManager.instance().uploadScreenSaver(SHLoginManager.instance().getLoginId(),
                    SHLoginManager.instance().getLoginInfo().getInRoomId(), standTime, rotationTime,
                    fileList);
        }
    }

    /**
     * Starts a batch only if none is running. With handleTotal 0 it calls handleFinish, which
     * moves handleIndex to 1 and clears handleIng; otherwise it shows a mode-0 dialog at 0/total.
     */
    public void handleStart() {
        if (!handleIng) {
            handleIng = true;
            if (handleIndex <= handleTotal) {
                if (handleTotal == 0) {
                    handleFinish();
                } else {
                    upfileDialog = new UpfileDialog(this, 0);
                    if (!upfileDialog.isShowing()) {
                        upfileDialog.show();
                    }
                    upfileDialog.updateProgress(handleIndex, handleTotal);
                }
            }
        }
    }

    /**
     * Counts one finished download and posts the dialog update to the UI thread, since it is
     * called from OkHttp threads. When handleIndex reaches handleTotal the batch is marked done.
     */
    public void handleFinish() {
        if (handleIndex <= handleTotal) {
            handleIndex++;
            Log.e("test-downloadMap", "handle progress:" + handleIndex + "/" + handleTotal);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (upfileDialog != null && upfileDialog.isShowing()) {
                        upfileDialog.updateProgress(handleIndex, handleTotal);
                    }
                }
            });
            if (handleIndex >= handleTotal) {
                handleIng = false;
                Log.e("test-downloadMap", "handle finish");
            }
        }
    }

    /**
     * Ends the batch, switches the dialog to its error state and dismisses it 1.5 seconds later,
     * all on the UI thread.
     */
    public void onHandleError() {
        handleIng = false;
        Log.e("test-downloadMap", "handle error");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (upfileDialog != null) upfileDialog.changeError();
                X2App.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (upfileDialog != null && upfileDialog.isShowing()) upfileDialog.dismissWithAnimation();
                    }
                }, 1500L);
            }
        });
    }

    /**
     * Launches this screen with the value under SHARE_PAD_IMEI and the crop aspect as "w" and "h".
     */
    public static void startActivity(Context context, String imei, int w, int h) {
        Intent intent = new Intent();
        intent.putExtra(SHARE_PAD_IMEI, imei);
        intent.putExtra("w", w);
        intent.putExtra("h", h);
        intent.setClass(context, SharedUploadScreenSaverActivity.class);
        context.startActivity(intent);
    }

    /**
     * EventBus delivers these on the main thread, so the views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherEvent(OtherEvent event) {
        switch (event.getEvent()) {
            case GET_SCREEN_SAVER_SUCCESS:
                List<String> screens = event.getScreenSaverUrlList();

                // Saved times replace the local ones and the edit panel collapses to the summary.
                standTime = event.getStandTime();
                rotationTime = event.getRotationTime();
                updateTipTime();
                mSetLayout.setVisibility(View.GONE);
                mSubmitSet.setText(getString(R.string.shared_pad_upfile_stand_time) + calcTime(standTime)
                        + getString(R.string.shared_pad_upfile_rotation_time) + calcTime(rotationTime));

                if (photoItemList == null) photoItemList = new ArrayList<>();
                photoItemList.clear();

                // The base URL is the configured login server, plus a fixed path suffix unless
                // that server value is found inside a fixed address string.
                String savedBaseUrl = SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER)
                        + ("https://login-server.example".indexOf(SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER))
                        != -1 ? "" : "/xiuxiusmart");
                String folderPath = savedBaseUrl + "/backimages/" + "screen_saver/";

                // Each returned name is joined to the base folder path and wrapped in a PhotoItem.
                for (String url : screens) {
                    photoItemList.add(new PhotoItem(folderPath + url));
                    Log.e("test-getUrlImage", folderPath + url);
                }
                adapter.notifyDataSetChanged();
                break;
            case UPLOAD_SCREENSAVER_ING:
                // Reuses an existing dialog, or creates one in mode 1, and switches it to the
                // in-progress state.
                if (upfileDialog == null) {
                    upfileDialog = new UpfileDialog(this, 1);
                }
                if (!upfileDialog.isShowing()) {
                    upfileDialog.show();
                }
                if (upfileDialog != null) {
                    upfileDialog.changeIng();
                }
                break;
            // Both upload failures show the error state and dismiss after 2.5 seconds; the screen
            // stays open so the user can retry.
            case UPLOAD_SCREENSAVER_FAIL:
            case UPLOAD_SCREENSAVER_NET_FAIL:
                if (upfileDialog != null) upfileDialog.changeError();
                X2App.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (upfileDialog != null && upfileDialog.isShowing()) upfileDialog.dismissWithAnimation();
                    }
                }, 2500L);
                break;
            case SET_SCREEN_SAVER_FAIL:
                if (upfileDialog != null) upfileDialog.changeError();
                X2App.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (upfileDialog != null && upfileDialog.isShowing()) upfileDialog.dismissWithAnimation();
                    }
                }, 1500L);
                break;
            // On success the dialog closes after 1.5 seconds and the activity finishes, while the
            // toast shows right away.
            case SET_SCREEN_SAVER_SUCCESS:
                if (upfileDialog != null) upfileDialog.changeSuccess();
                X2App.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (upfileDialog != null && upfileDialog.isShowing()) upfileDialog.dismissWithAnimation();
                        finish();
                    }
                }, 1500L);
                MyToast.show(this, getString(R.string.shared_pad_upfile_success));
                break;
            default:
                break;
        }
    }

    /**
     * Camera images, or any file of at least 2000 KB, are compressed by Luban into
     * /sdcard/xx/screensaver/; smaller gallery images are copied there unchanged. For example,
     * 1500 KB is copied and 2500 KB is compressed. The size uses integer KB, so 2047999 bytes
     * counts as 1999.
     */
    public void compressImage(final String folder, final boolean isNeedDelete) {
        final File f = new File(folder);
        Log.e("test", "input:" + folder + " size:" + getFileSize(f) / 1024 + "k");
        if (isNeedDelete | ((getFileSize(f) / 1024) >= 2000)) {
            Luban.with(this)
                    .load(folder)
                    .ignoreBy(2000)
                    .setTargetDir("/sdcard/xx/screensaver/")
                    .setRenameListener(new OnRenameListener() {
                        @Override
                        public String rename(String filePath) {
                            // Camera images keep their existing file name, while gallery images
                            // get a timestamp name so they don't collide with files already in the
                            // folder.
                            String name = f.getName();
                            Log.e("test-rename", name);
                            if (!isNeedDelete) {
                                name = System.currentTimeMillis() + ".jpeg";
                            }
                            return name;
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // Repoints the pending gallery entry to the compressed file. For
                            // camera images it also deletes the helper's last photo.
                            updateImagePath(file);

                            if (isNeedDelete) {
                                Log.e("test", "LastImage:" + imageCaptureManager.getLastPhotoPath());
                                imageCaptureManager.deleteLastPhoto();
                            }
                            Log.e("test", "onSuccess:" + file.getPath());
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("test", "onError:" + e.getMessage());
                        }
                    }).launch();
        } else {
            copyFile(folder, "/sdcard/xx/screensaver/" + System.currentTimeMillis() + ".jpeg");
        }
    }

    /**
     * Replaces the url of every type 2 item not yet under "xx/screensaver" with the new file's
     * path. Items already moved are skipped, so a new gallery image only claims entries still
     * pointing elsewhere.
     */
    private void updateImagePath(File file) {
        //更新photoItemList最新url替换旧的
        for (int z = 0; z < photoItemList.size(); z++) {
            PhotoItem p = photoItemList.get(z);
            if (p.type == 2 && p.url.indexOf("xx/screensaver") == -1) {
                Log.d("test-Before", p.url);
                p.url = file.getPath();
                photoItemList.set(z, p);
                Log.d("test-After", "position:" + z + " url:" + photoItemList.get(z).url);
            }
        }
    }

    /**
     * Size comes from available() on a fresh stream. It returns 0 when the file is missing or any
     * exception is thrown.
     */
    private static long getFileSize(File file) {
        long size = 0;
        if (file.exists()) {
            try {
                FileInputStream fis = null;
                fis = new FileInputStream(file);
                size = fis.available();
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * Creates the target, copies the source in 1444-byte chunks if it exists, then repoints
     * gallery entries to the copy. Any exception is printed and the remaining steps are skipped.
     */
    public void copyFile(String oldPath, String newPath) {
        Log.e("test-copy", oldPath + " to " + newPath);
        int bytesum = 0;
        int byteread = 0;
        try {
            File oldfile = new File(oldPath);
            File newFile = new File(newPath);
            if (!newFile.exists()) {
                newFile.createNewFile();
            }
            if (oldfile.exists()) {                                            //文件存在时
                InputStream inStream = new FileInputStream(oldPath);           //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread;                                      //字节数 文件大小
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
                updateImagePath(newFile);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves edit mode first, clearing all selections, and only closes the screen when
        // not editing.
        if (isEditMode) {
            isEditMode = false;
            updateEditMode();
        } else {
            super.onBackPressed();
        }
    }
}
