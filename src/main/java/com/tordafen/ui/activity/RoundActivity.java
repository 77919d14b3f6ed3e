/*
 * Shows one photo, passed in the intent under "url", as a page in a ConvenientBanner. init first
 * finds the views and clears Glide's caches, then initData puts the single PhotoItem into the
 * banner. Each page is a LocalImageHolderView inflated from item_image, which turns the item's
 * type and path into a Uri for MyPhotoView. The click, page, scroll and device-event callbacks are
 * present but do nothing.
 */
package com.tordafen.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;
import com.bumptech.glide.Glide;
import com.tordafen.DB.entity.PhotoItem;
import com.tordafen.R;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.ui.widget.MyPhotoView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings( "deprecation" )
public class RoundActivity extends BaseActivity implements OnItemClickListener, OnPageChangeListener {

    private List<PhotoItem> mList = new ArrayList<PhotoItem>();
    private ConvenientBanner convenientBanner;

    @Override
    protected void init() {
        initView();
        initData();
    }

    protected void initData() {
        // Cleared first so the list holds exactly the one item taken from the intent.
        mList.clear();
        mList.add((PhotoItem) getIntent().getSerializableExtra("url"));
        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new LocalImageHolderView(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_image;
            }
        }, mList).setOnItemClickListener(this).setOnPageChangeListener(this);
    }

    protected void initView() {

        TextView mTvTitle = (TextView) findViewById(R.id.tv_general_title_page_name);
        mTvTitle.setText(getString(R.string.shared_pad_title_show_image));
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);

        // Glide's memory cache is cleared on the main thread, while clearDiskCache has to run off
        // the main thread, hence the separate thread.
        Glide.get(getApplication()).clearMemory();
        new Thread() {
            @Override
            public void run() {
                Glide.get(getApplication()).clearDiskCache();
            }
        }.start();

    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_around_photo;
    }

    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_general_title_left:
            this.finish();
            break;
        }
    }

    /**
     * The PhotoItem goes in as a Serializable extra under "url", the key initData reads.
     */
    public static void startActivity(BaseActivity activity, PhotoItem url) {
        Intent it = new Intent(activity, RoundActivity.class);
        it.putExtra("url", url);
        activity.startActivity(it);
    }

    public class LocalImageHolderView extends Holder<PhotoItem> {
        private MyPhotoView imageView;

        public LocalImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            imageView = (MyPhotoView) itemView.findViewById(R.id.item_image);
        }

        @Override
        public void updateUI(PhotoItem data) {
            // Skips binding once the activity is destroyed, such as a bind that arrives after
            // finish.
            if (!isDestroyed()) {
                Uri uri = null;
                if (data.type == 0) {
                    uri = Uri.parse(data.url);
                } else if (data.type == 1 | data.type == 2) {
                    uri = Uri.parse("file://" + data.url);
                }
                imageView.setImageUri(uri);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // 监听事件传递
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceEvent(DeviceEvent event) {
    }

    @Override
    public void onItemClick( int position ) {
    }

    @Override
    public void onPageSelected( int position ) {

    }

    @Override
    public void onScrolled( RecyclerView recyclerView, int dx, int dy ) {

    }

    @Override
    public void onScrollStateChanged( RecyclerView recyclerView, int newState ) {

    }

}
