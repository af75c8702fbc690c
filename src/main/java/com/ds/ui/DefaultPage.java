/*
 * A full-screen idle page that shows a background picture, a device-info panel (device id, app
 * version, storage use, network state) and a status line for program downloads. The constructor
 * inflates the layout, registers with the default EventBus and fills the panel once through
 * updateDeviceInfo. That method also rotates and rescales the background and panel when
 * PlayerConfig.rotation is ±90, then loads any configured default picture with Glide. After that
 * the page changes only through EventBus subscribers run on the main thread: batch, ad-list and
 * remote-command events rewrite the status line, and socket events rewrite the network label.
 */
package com.ds.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.ds.event.BatchDownloadStatus;
import com.ds.event.BatchReady;
import com.ds.event.DownloadBatch;
import com.ds.event.RemoteCommand;
import com.ds.event.SocketIoEvent;
import com.ds.launcher.MyApplication;
import com.ds.launcher.db.R;
import com.ds.net.bean.GetAdBean;
import com.ds.util.FileUtil;
import com.ds.util.LauncherUtils;
import com.ds.util.Logger;
import com.ds.util.NetworkUtils;
import com.ds.util.PlayerConfig;
import com.ds.util.device.ChannelBase;

import ds.download.DownloadManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DefaultPage extends FrameLayout {
    private final ImageView bgImage;
    private final TextView adStatusView;
    private final TextView deviceIdView;
    private final ProgressBar storageProgress;
    private final TextView storageTotalView;
    private final TextView storageAvailableView;
    private final TextView netStatusView;
    /**
     * The status line's colors as the layout first sets them, captured in the constructor so that
     * events can restore them after a handler has turned the text red.
     */
    private final ColorStateList defaultStatusColors;
    /**
     * Status texts written to adStatusView by the event handlers below; the empty-list text is
     * shared by the empty ad list and the remote "clear" command.
     */
    private String emptyListText = "暂无节目";
    private String downloadingText = "下载中";
    private String downloadFailedText = "下载失败";
    private String playingText = "播放中";
    private String programListLabel = "节目列表：";
    private TextView versionNameView;
    private ViewGroup deviceInfoLayout;

    public DefaultPage(Context context) {
        this(context, null);
    }

    public DefaultPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        EventBus.getDefault().register(this);
        LayoutInflater.from(context).inflate(R.layout.default_page, this);
        bgImage = findViewById(R.id.bg);

        deviceIdView = findViewById(R.id.device_id);
        storageProgress = findViewById(R.id.storage_progress);
        adStatusView = findViewById(R.id.ad_status);
        defaultStatusColors = adStatusView.getTextColors();
        storageTotalView = findViewById(R.id.storage_total);
        storageAvailableView = findViewById(R.id.storage_available);
        netStatusView = findViewById(R.id.net_status);
        versionNameView = findViewById(R.id.version_name);
        deviceInfoLayout = findViewById(R.id.device_info);
        // Runs only after every view field is assigned, because it writes into all of them.
        updateDeviceInfo();
    }

    private void updateDeviceInfo() {
        deviceIdView.setText(ChannelBase.getDeviceId());
        versionNameView.setText("版本v" + LauncherUtils.getVersionInfo(getContext())[0]);
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            netStatusView.setText("未联网");
            netStatusView.setTextColor(getResources().getColor(R.color.red));
        }
        // Used share comes from integer math on longs, e.g. 30 GB available of 120 GB total gives
        // 100 - 3000/120 = 100 - 25 = 75.
        long availableSpace = DownloadManager.getAvailableSpace();
        long totalSpace = DownloadManager.getTotalSpace2();

        storageProgress.setProgress((int) (100 - availableSpace * 100 / totalSpace));
        storageAvailableView.setText(String.format("%s %s", getContext().getString(R.string.storage_available), FileUtil.formatSize(availableSpace)));
        storageTotalView.setText(String.format("%s %s", getContext().getString(R.string.storage_total), FileUtil.formatSize(totalSpace)));
        // Only ±90 counts as portrait here; 0 or 180 leaves the landscape layout as inflated.
        boolean isVertical = Math.abs(PlayerConfig.rotation) == 90;
        if (isVertical) {
            //竖屏
            deviceInfoLayout.setRotation(PlayerConfig.rotation);
            // Refreshes PlayerConfig.screenWidth/Height before they are used for scaling; if the
            // WindowManager is missing, the previous values stay.
            getScreenSize();
            bgImage.setImageResource(R.drawable.default_ad_portrait);
            bgImage.setRotation(PlayerConfig.rotation);
            // Swapping the ratios makes the rotated image fill the screen, e.g. on 1920x1080 the
            // view is scaled to 1080 wide and 1920 tall, and the 90° turn lays it back as
            // 1920x1080.
            bgImage.setScaleX((float) PlayerConfig.screenHeight / PlayerConfig.screenWidth);
            bgImage.setScaleY((float) PlayerConfig.screenWidth / PlayerConfig.screenHeight);
            // A negative rotation moves the panel down by a sixth of the screen height; a positive
            // one moves it right by half the screen width.
            if (PlayerConfig.rotation < 0) {
                deviceInfoLayout.setTranslationY(PlayerConfig.screenHeight / 6.0f);
            } else {
                deviceInfoLayout.setTranslationX(PlayerConfig.screenWidth / 2.0f);
            }
        }
        // setDefaultHome casts the context to Activity, so any failure there, including a
        // non-Activity context, is logged rather than aborting construction.
        try {
            setDefaultHome(isVertical);
        } catch (Exception e) {
            Logger.error("set default bg error:" + e);
        }
    }

    private void getScreenSize() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        PlayerConfig.screenWidth = point.x;
        PlayerConfig.screenHeight = point.y;
    }

    private void setDefaultHome(boolean vertical) {
        // Glide must not start a load into a view whose Activity is going away, so nothing is
        // changed once the Activity is finishing or destroyed.
        if (((Activity) getContext()).isDestroyed() || ((Activity) getContext()).isFinishing()) {
            return;
        }
        // Portrait is chosen either from the stored screen size or from the caller's rotation
        // check, so a physically tall screen uses the vertical picture even with rotation 0.
        boolean isVertical = PlayerConfig.screenWidth < PlayerConfig.screenHeight || vertical;
        boolean showVertical = isVertical && !TextUtils.isEmpty(PlayerConfig.defaultPictureVertical);
        boolean showHorizontal = !isVertical && !TextUtils.isEmpty(PlayerConfig.defaultPictureHorizontal);
        // With no picture configured for the chosen orientation, the background stays as inflated,
        // or as the portrait drawable set above, and the panel is never hidden.
        if (showVertical || showHorizontal) {
	        RequestOptions options = new RequestOptions().placeholder(R.drawable.default_ad);
	        // Loading through the application instance ties the request to the app rather than to
	        // this page's Activity; the placeholder shows until the picture arrives.
	        RequestBuilder<Drawable> requestBuilder = Glide.with(MyApplication.getInstance()).load(isVertical ? PlayerConfig.defaultPictureVertical : PlayerConfig.defaultPictureHorizontal);
	        requestBuilder.apply(options);
	        requestBuilder.into(bgImage);
	        deviceInfoLayout.setBackgroundResource(R.drawable.shape_blue);
	        // hide the device info after five minutes
	        deviceInfoLayout.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                // The runnable fires 300,000 ms later and repeats the Activity check, because
	                // the page may be gone by then.
	                if (((Activity) getContext()).isDestroyed() || ((Activity) getContext()).isFinishing()) {
	                    return;
	                }
	                deviceInfoLayout.setVisibility(GONE);
	            }
	        }, 5 * 60 * 1000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatchDownloadStatus(BatchDownloadStatus event) {
        // Only status 3 is handled; the text changes but keeps its current color.
        if (3 == event.downloadStatus) {
            adStatusView.setText(downloadFailedText);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatchReadyEvent(BatchReady event) {
        adStatusView.setText(playingText);
        // Resets the color in case an empty-list or clear event had made it red.
        adStatusView.setTextColor(defaultStatusColors);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadBatch(DownloadBatch event) {
        // Batches whose isKAd() is true never touch the status line; a null batch still shows the
        // downloading text.
        if (event.getBatch() != null && event.getBatch().isKAd()) {
            return;
        }
        adStatusView.setText(downloadingText);
        adStatusView.setTextColor(defaultStatusColors);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetAdBeanEvent(GetAdBean event) {
        List<GetAdBean.AdsBean> adList = event.getAdList();
        // A null list is treated like an empty one: the empty-list text in opaque red (ARGB
        // #FFF44336).
        if (adList == null || adList.isEmpty()) {
            adStatusView.setText(emptyListText);
            adStatusView.setTextColor(Color.parseColor("#FFF44336"));
        } else {
            // Label followed by the count, e.g. three ads give the label then "3".
            adStatusView.setText(String.format("%s%d", programListLabel, adList.size()));
            adStatusView.setTextColor(defaultStatusColors);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already registered, and EventBus rejects a second registration of the
        // same subscriber, so this only re-registers after a detach has unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteCommandEvent(RemoteCommand remoteEvent) {
        // Only the "clear" command changes the page, and it shows the same red empty-list state as
        // an empty ad list; other commands are ignored.
        String command = remoteEvent.getCommand();
        switch (command) {
            case "clear":
                adStatusView.setText(emptyListText);
                adStatusView.setTextColor(Color.parseColor("#FFF44336"));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketIoEvent(SocketIoEvent event) {
        // A connected socket means online (green); otherwise the device network decides between
        // offline (gray, network up) and not connected (red), matching the startup check in
        // updateDeviceInfo.
        if (event.connected) {
            netStatusView.setText("在线");
            netStatusView.setTextColor(getResources().getColor(R.color.green));
        } else {
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                netStatusView.setText("离线");
                netStatusView.setTextColor(getResources().getColor(R.color.gray));
            } else {
                netStatusView.setText("未联网");
                netStatusView.setTextColor(getResources().getColor(R.color.red));
            }
        }
    }
}
