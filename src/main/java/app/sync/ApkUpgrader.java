/*
 * Checks the server for a newer build of this app, downloads it with resumable range requests into
 * a .tmp file, renames it to aten_<versionCode>.apk and installs it, and also offers static
 * helpers that install other APKs by intent or through a PackageInstaller session. An instance
 * registers itself on the EventBus in its constructor so download progress feeds a top-left
 * progress dialog, and cancelDownload unregisters it and stops pending retries. checkUpgrade
 * drives the flow: it compares versions, prunes other .apk files, then calls downloadApk, whose
 * failures reschedule it every ten seconds on the handler. The downloading flag blocks overlapping
 * downloads, and StoragePaths.apkPath is global state rewritten by both checkUpgrade and
 * downloadApk.
 */
package app.sync;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ds.event.DownloadApkEvent;
import com.ds.launcher.HomeActivity;
import com.ds.launcher.MyApplication;
import com.ds.launcher.db.R;
import com.ds.net.resultbean.ApkInfo;
import com.ds.receiver.InstallResultReceiver;
import com.ds.util.DeviceInfo;
import com.ds.util.FileUtil;
import com.ds.util.Logger;
import com.ds.util.StoragePaths;
import com.ds.util.device.ChannelBase;

import app.net.RetrofitManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * APK升级工具类
 */
public class ApkUpgrader {

    /**
     * Used for UI-thread posts, toasts and the package manager lookups during install.
     */
    private final Activity activity;
    ProgressDialog progressDialog;
    /**
     * Created on the constructing thread, so that thread needs a Looper; it runs the retry task,
     * the silent-install fallback and the dialog auto-dismiss.
     */
    private final Handler handler;
    /**
     * Kept so cancelDownload can abort the request that is in flight.
     */
    private Call<ResponseBody> downloadCall;
    /**
     * Set only by cancelDownload and reset at each downloadApk start; the callbacks read it so a
     * cancelled request schedules no retry.
     */
    private boolean downloadCancelled;
    /**
     * At most one retry is pending, because scheduleRetryDownload removes the previous task before
     * posting a new one.
     */
    private Runnable retryTask;

    public ApkUpgrader(Activity activity) {
        this.activity = activity;
        handler = new Handler();
        EventBus.getDefault().register(this);
        progressDialog = new ProgressDialog(activity, R.style.CustomAlertDialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(R.string.downloading_apk);
        // onDownloadApkEvent sets max and progress in KB, which this format displays.
        progressDialog.setProgressNumberFormat("%1d/%2d KB");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        // Top-left gravity with no dim keeps the screen behind visible; checkUpgrade also scales
        // the dialog to half size around its top-left corner.
        progressDialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
        Window window = progressDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 1f;
        params.dimAmount = 0.0f;
        window.setAttributes(params);
    }


    /**
     * True from the start of a network download until one of its callbacks finishes; checkUpgrade
     * and downloadApk read it to avoid starting a second download. The already-downloaded path
     * never sets it.
     */
    private boolean downloading = false;

    /**
     * Scans every installed package and matches the name case-insensitively. If the package
     * manager query throws, it logs and returns true, so callers then treat the app as installed.
     */
    public static boolean isAppInstalled(Context context, String appPackageName) {
        try {
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);

            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                String packageName = packageInfo.packageName;
                if (packageName != null && packageName.equalsIgnoreCase(appPackageName)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            Logger.error("check app install error:" + e);
            return true;
        }
    }

    /**
     * Resumes from an existing .tmp by sending Range bytes=<tmp length>-, e.g. a 2048000-byte tmp
     * gives bytes=2048000-, and a missing tmp gives bytes=0-. An invalid URI or a running download
     * returns silently, and a complete aten_<versionCode>.apk skips the network and goes straight
     * to install.
     */
    private void downloadApk(final String uri, final int versionCode) {
        if (!AdDownloader2.isUriValid(uri)) {
            return;
        }
        if (downloading) { //避免重复下载
            Logger.info("apk file already downloading =" + downloading);
            return;
        }
        // The success callback reads this global again rather than a local copy when it installs.
        StoragePaths.apkPath = StoragePaths.basepath + "aten_" + versionCode + ".apk";
        final File apkFile = new File(StoragePaths.apkPath);
        if(apkFile.exists()){
            Logger.info("apk file already downloaded,length=" + apkFile.length());
            installDownloadedApk(StoragePaths.apkPath);
            return;
        }
        final String tmpFilePath = StoragePaths.apkPath + ".tmp";
        File tmpfile = new File(tmpFilePath);
        downloading = true;
        downloadCancelled = false;
        Logger.info("apk file download start");
        long range = 0;
        if(tmpfile.exists()){
            range = tmpfile.length();
            Logger.info("apk文件已下载" + range / 1024 + "kb,path=" + tmpfile.getAbsolutePath());
        }
        downloadCall = RetrofitManager.getRetrofit().create(RetrofitManager.ApiService.class)
                .downloadFile("bytes=" + range + "-", apkFile.getName(), uri);
        downloadCall.enqueue(new RetrofitManager.ResponseCallback<ResponseBody>() {
            @Override
            public void onSuccess(Response<ResponseBody> response) {
                // Only when the body was fully written is the tmp renamed to the final name and
                // installed, on the UI thread because install shows a toast and touches the
                // dialog.
                if (AdDownloader2.writeStreamToFile(response.body().byteStream(), tmpFilePath)) {
                    File tmpFile = new File(tmpFilePath);
                    Logger.info("apk file download success,size=" + tmpFile.length() / 1024 + "kb,path=" + apkFile.getAbsolutePath());
                    if (tmpFile.exists()) {
                        tmpFile.renameTo(apkFile);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                installDownloadedApk(StoragePaths.apkPath);
                            }
                        });
                    }
                } else if (!downloadCancelled) {
                    scheduleRetryDownload(uri, versionCode);
                }

                // Cleared after the outcome is handled; the retry posted above runs ten seconds
                // later, when this flag is already false, so downloadApk does not reject it.
                downloading = false;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.error("apk file download failed=" + t);
                downloading = false;
                if (!downloadCancelled) {
                    scheduleRetryDownload(uri, versionCode);
                }
            }

            @Override
            public void handleFailure(Response<ResponseBody> response) {
                Logger.error("apk file download failed=" + response);
                downloading = false;
                if (!downloadCancelled) {
                    scheduleRetryDownload(uri, versionCode);
                }
            }
        });
    }

    /**
     * Runs only for the two channels checked first. fileName keeps the slash found by lastIndexOf
     * and is appended straight to basepath. A local file whose MD5 equals a non-empty expected md5
     * is installed silently with no download; otherwise the download resumes from any .tmp through
     * a Range header.
     */
    public static void downloadToolsApk(final String uri, final String md5, final boolean install) {
        if(!ChannelBase.isXiaomi() && !ChannelBase.isTclD9Channel())
            return;
        int pos = uri.lastIndexOf("/");
        String fileName = uri.substring(pos);
        final File file = new File(StoragePaths.basepath + fileName);
        String fileMd5 = FileUtil.getFileMd5(file);
        if(file.exists() && !TextUtils.isEmpty(md5) && TextUtils.equals(fileMd5, md5)){
            Logger.info(file.getName() + "exists,md5=" + md5);
            MyApplication.platform.installApkSilently("com.ds.launcher.db", file.getAbsolutePath());
            return;
        }

        final String tmpFilePath = StoragePaths.basepath + fileName + ".tmp";
        File tmpfile = new File(tmpFilePath);
        long range = 0;
        if(tmpfile.exists()){
            range = tmpfile.length();
            Logger.info("tools apk文件已下载" + range / 1024 + "kb,path=" + tmpfile.getAbsolutePath());
        }
        RetrofitManager.getRetrofit().create(RetrofitManager.ApiService.class)
                .downloadFile("bytes=" + range + "-", file.getName(), uri)
                .enqueue(new RetrofitManager.ResponseCallback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Logger.error("Tools apk file download failed=" + t);
                    }

                    @Override
                    public void handleFailure(Response<ResponseBody> response) {
                        Logger.error("Tools apk file download failed=" + response);
                    }

                    @Override
                    public void onSuccess(Response<ResponseBody> response) {
                        if (AdDownloader2.writeStreamToFile(response.body().byteStream(), tmpFilePath)) {
                            File tmpFile = new File(tmpFilePath);
                            String tmpFileMd5 = FileUtil.getFileMd5(tmpFile);
                            // With an empty md5 no check is made; a mismatch deletes the tmp, so
                            // the next attempt starts from byte zero instead of resuming bad data.
                            if(!TextUtils.isEmpty(md5) && !TextUtils.equals(tmpFileMd5, md5)){
                                Logger.error(tmpFile.getName() + " md5 invalid:" + tmpFileMd5);
                                tmpFile.delete();
                                return;
                            }
                            Logger.info("tools apk file download success,size=" + tmpFile.length() / 1024 + "kb,path=" + file.getAbsolutePath());
                            if (tmpFile.exists()) {
                                tmpFile.renameTo(file);
                                // install selects the user-facing intent installer; otherwise the
                                // platform's silent install is used.
                                if(install){
                                    ApkUpgrader.installApk(MyApplication.getInstance(), file.getAbsolutePath());
                                }else{
                                    MyApplication.platform.installApkSilently("com.ds.launcher.db", file.getAbsolutePath());
                                }
                            }
                        }
                    }
                });
    }
    /**
     * Shared by installSilently, writeApkToSession and commitInstallSession: the session is
     * created first and then reopened by this id in each later step, so the three must run in that
     * order. The value -1 marks a failed createSession.
     */
    private static int sessionId;
    /**
     * 9.0 调用系统方式提交安装
     */
    private static boolean commitInstallSession(Context context) {
        // Commits the session identified by sessionId, directing the result broadcast to
        // InstallResultReceiver, and arms an alarm that launches HomeActivity ten seconds later so
        // the app comes back after it is replaced. Returns false only on IOException, and the
        // session is closed in finally either way; the success toast appears at commit, before any
        // install result arrives.
        PackageInstaller.Session session = null;
        try {
            PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
            session = packageInstaller.openSession(sessionId);
            Intent intent = new Intent(context, InstallResultReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // 提交安装.
            session.commit(pendingIntent.getIntentSender());
            // 重启应用.
            Intent restartIntent = new Intent(context, HomeActivity.class);
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_CANCEL_CURRENT cancels an earlier matching restart PendingIntent, so only the
            // newest one is live.
            PendingIntent restartPendingIntent = PendingIntent.getActivity(context, 8888, restartIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            // 10s后重启.
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC does not wake the device, so the restart fires at the first wake after the ten
            // seconds have passed.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 10000, restartPendingIntent);
            Toast.makeText(context, R.string.install_success, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (session != null) {
                session.close();
            }
        }
        return true;
    }

    /**
     * Returns Integer.MAX_VALUE when the app's own package cannot be found, which makes
     * checkUpgrade treat every server version as not newer.
     */
    public static int getVersionCode() {
        PackageManager manager = MyApplication.getInstance().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(MyApplication.getInstance().getPackageName(), PackageManager.GET_ACTIVITIES);
            Logger.debug("versionCode=" + info.versionCode);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return Integer.MAX_VALUE;
        }
    }

    public static void installApk(Context context, String path) {
        Intent install = new Intent();
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction(Intent.ACTION_VIEW);
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = ChannelBase.isDangbeiChannel() ?"com.ds.fileprovider.db":
                    (ChannelBase.isSmartOsChannel() || ChannelBase.isSmartOsAppStoreChannel())? "com.ds.fileprovider.smartos" : "com.ds.fileprovider";
            Uri contentUri = FileProvider.getUriForFile(context, authority, file);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(install);
    }

    /**
     * Installs only if the archive parses, has this app's package name and a higher versionCode
     * than the running app; otherwise the file is deleted so a later check downloads it again. The
     * platform silent install is tried first, and 30 seconds later the intent installer is opened
     * through onSilentInstallTimeout.
     */
    private void installDownloadedApk(String filePath) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Toast.makeText(activity, R.string.install_new_version, Toast.LENGTH_SHORT).show();
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo info = pm.getPackageArchiveInfo(filePath, 0);
            PackageInfo current = pm.getPackageInfo(activity.getPackageName(), 0);
            if (info != null && TextUtils.equals(info.packageName, current.packageName) && info.versionCode > current.versionCode) {
                Logger.info("install app v" + info.versionCode + " ,uid=" + current.applicationInfo.uid);
                MyApplication.platform.installApk(current.packageName, filePath);
                // 静默安装超时后改为手动安装
                handler.postDelayed(() -> onSilentInstallTimeout(filePath)
                , 30000);
            } else {
                Logger.error("apk信息异常：" + filePath);
                new File(filePath).delete();
            }

        } catch (Exception e) {
            // Any exception here, including a missing own package, is only logged and the file is
            // kept.
            Logger.error("upgrade failed " + e);
        }
    }

    private void onSilentInstallTimeout(String apkFilePath) {
        Logger.error("静默安装超时,提示用户手动安装");
        installApk(activity, apkFilePath);
    }

    /**
     * Streams the file into the session as base.apk in 1 MiB chunks, then fsync makes the written
     * bytes durable before commit. Returns true only if the whole copy and the sync finished
     * without IOException.
     */
    private static boolean writeApkToSession(Context context, String filePath) {
        boolean success = false;
        PackageInstaller.Session session = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            File file = new File(filePath);
            PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
            session = packageInstaller.openSession(sessionId);
            /*
                    openWrite()的参数:
                    参数1：写入的文件名，这里为base.apk
                    参数2：偏移量，表示新写入的文件从什么位置开始
                    参数3：文件的大小
                    */
            out = session.openWrite("base.apk", 0, file.length());
            in = new FileInputStream(file);
            byte[] buffer = new byte[1024*1024];
            // 建立缓冲区提高系统读写速度并把要安装的APK写入session流中
            int c;
            while ((c = in.read(buffer)) != -1) {
                out.write(buffer, 0, c);
            }
            session.fsync(out);
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        } finally {
            // The session is closed before the streams, and errors while closing the streams are
            // only logged.
            if (session != null) {
                session.close();
            }
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return success;
    }



    /**
     * Replaces any queued retry so repeated failures keep a single pending attempt; the retry
     * re-enters downloadApk, which resumes from the .tmp left by the failed try.
     */
    private void scheduleRetryDownload(final String uri, final int versionCode) {
        if(retryTask != null){
            handler.removeCallbacks(retryTask);
        }
        retryTask = new Runnable() {
            @Override
            public void run() {
                downloadApk(uri, versionCode);
            }
        };
        //失败后10秒再重新下载
        handler.postDelayed(retryTask, 10*1000L);
    }




    /**
     * Full-install PackageInstaller flow: create a session sized to the file, write the APK, then
     * commit, with each step running only if the previous one succeeded. The archive info is read
     * only for logging, and a null result does not stop the install. Returns false when the file
     * is missing or any step fails.
     */
    public static boolean installSilently(Context context, String apkPath) {
        boolean installed = false;
        File apkFile = new File(apkPath);
        if(!apkFile.exists()) {
            Logger.error("9.0静默安装失败：文件不存在");
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        if(info != null) {
            Logger.info("install packageName=" + info.packageName + ", versionCode=" + info.versionCode + ", versionName=" + info.versionName);
        }

        PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        sessionParams.setSize(apkFile.length());
        try {
            // Reset before createSession so a thrown IOException leaves the failure marker instead
            // of the id from an earlier install.
            sessionId = -1;
            sessionId = packageInstaller.createSession(sessionParams);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (sessionId != -1) {
            installed = writeApkToSession(context, apkPath);
            if (installed) {
                installed = commitInstallSession(context);
            }
        }
        return installed;
    }

    /**
     * While a download runs it only shows the dialog again. Otherwise it asks the server for the
     * version for this channel, company and device id, and a server version not above the
     * installed one shows the already-updated toast. deleteOld forces a fresh download by removing
     * an existing APK of the target version.
     */
    public void checkUpgrade(final boolean deleteOld){
        if(downloading){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });
            return;
        }
        try{
            String channelName = ChannelBase.channelName;
            // One channel check overrides the channel name sent to the server.
            if (ChannelBase.isXiaomi()) {
                channelName = "xiaomi";
            }
            RetrofitManager.getRetrofit().create(RetrofitManager.ApiService.class).checkVersion(channelName, DeviceInfo.getCompanyName(), ChannelBase.getDeviceId()).enqueue(new RetrofitManager.ResponseCallback<ApkInfo>(){
                @Override
                public void onFailure(Call<ApkInfo> call, Throwable t) {
                    super.onFailure(call, t);
                    Logger.error("checkUpgrade error " + t);
                }

                @Override
                public void onSuccess(Response<ApkInfo> response) {
                    // A response that is not successful is dropped without a message.
                    if(!response.isSuccessful()){
                        return;
                    }
                    final ApkInfo info = response.body();
                    final int curVersionCode = getVersionCode();
                    Logger.info("upgrade version=" + info.getVersionCode() + ",current version=" + curVersionCode);
                    if(info.getVersionCode() <= curVersionCode){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, R.string.aready_update, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                StoragePaths.apkPath = StoragePaths.basepath + "aten_" + info.getVersionCode() + ".apk";
                                File file = new File(StoragePaths.apkPath);
                                if(deleteOld && file.exists()){
                                    file.delete();
                                }
                                // Deletes each .apk in basepath whose name lacks the target
                                // version digits; e.g. for version 42, aten_41.apk is deleted and
                                // aten_42.apk kept. Partial .apk.tmp files do not end with .apk,
                                // so resumable downloads survive.
                                File[] fileList = new File(StoragePaths.basepath).listFiles();
                                if(fileList != null){
                                    for(int i = 0; i < fileList.length; i++){
                                        if(fileList[i].isFile() && fileList[i].getName().endsWith(".apk")
                                                && !fileList[i].getName().contains(String.valueOf(info.getVersionCode()))){
                                            fileList[i].delete();
                                        }
                                    }
                                }
                                // Only true here when deleteOld was false, so the existing file is
                                // installed without downloading.
                                if(file.exists()){
                                    Logger.info("apk file already downloaded,length=" + file.length());
                                    installDownloadedApk(StoragePaths.apkPath);
                                    return;
                                }
                                Toast.makeText(activity, R.string.upgrade_downloading, Toast.LENGTH_SHORT).show();
                                downloadApk(info.getUrl(), info.getVersionCode());
                                // Shown once the download starts and dismissed after
                                // ChannelBase.defaultIntervalMs even if it is still running;
                                // progress events keep updating it after that.
                                progressDialog.show();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                }, ChannelBase.defaultIntervalMs);
                                // Halves the dialog around its top-left corner, matching the
                                // top-left gravity set in the constructor.
                                View dlgView = progressDialog.getWindow().getDecorView();
                                if(dlgView != null) {
                                    dlgView.setPivotX(0);
                                    dlgView.setPivotY(0);
                                    dlgView.setScaleX(0.5f);
                                    dlgView.setScaleY(0.5f);
                                }
                            }
                        });
                    }
                }
            });
        }catch(Exception e){
            // Only exceptions thrown while building or enqueuing the request land here; errors
            // inside the callbacks do not.
            Logger.error("checkUpgrade error " + e);
        }

    }



    /**
     * Runs on the main thread and converts byte counts to KB by integer division, e.g. 1536000 of
     * 3072000 bytes shows 1500/3000 KB.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadApkEvent(DownloadApkEvent apkEvent){
        int downloaded = apkEvent.getDownloadSize() / 1024;
        int total = apkEvent.getTotalSize() / 1024;
        progressDialog.setMax(total);
        progressDialog.setProgress(downloaded);
    }

    /**
     * Unregisters from the EventBus and drops a pending retry. downloadCancelled is set only if a
     * call was ever started, and it keeps that call's callbacks from scheduling a retry.
     */
    public void cancelDownload(){
        EventBus.getDefault().unregister(this);
        if(retryTask != null){
            handler.removeCallbacks(retryTask);
        }
        if(downloadCall != null){
            downloadCall.cancel();
            downloadCancelled = true;
        }
    }
}
