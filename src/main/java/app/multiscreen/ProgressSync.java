/*
 * Keeps one Lottie animation in step across the devices of a group over the LAN. On the group's
 * server device, start sends a zero-progress message and then a self-repeating task broadcasts the
 * flipper's current animation progress. Every device receives type-103 messages through EventBus
 * on the main thread. Messages from its own IP or another group are ignored, and the local
 * animation is restarted or moved to the sender's progress. The singleton's flipper field is
 * shared by both paths and is replaced on every getInstance and start call.
 */
package app.multiscreen;

import android.os.Handler;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.ds.net.lan.LanMessage;
import com.ds.net.lan.LanMessenger;
import com.ds.ui.EtbViewFlipper;
import com.ds.util.DeviceInfo;
import com.ds.util.IpAddressUtils;
import com.ds.util.Logger;
import com.ds.util.PlayerConfig;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProgressSync {
   private static ProgressSync instance;
   EtbViewFlipper flipper;
   Handler handler = new Handler();

   private ProgressSync() {
      EventBus.getDefault().register(this);
   }

   /**
    * An existing instance keeps its EventBus registration but takes the new flipper.
    */
   public static ProgressSync getInstance(EtbViewFlipper flipper) {
      if (instance == null) {
         instance = new ProgressSync();
      }

      instance.flipper = flipper;
      return instance;
   }

   /**
    * A start message carries progress 0, which tells receivers to restart the animation. The
    * flipper must be set, because the message is built from its batch.
    */
   private void sendProgress(boolean isStart) {
      float pos;
      if (!isStart && this.flipper != null && this.flipper.getLottieView() != null) {
         pos = this.flipper.getLottieView().getProgress();
      } else {
         pos = 0.0F;
      }

      ProgressMessage message = new ProgressMessage(DeviceInfo.getGroupServerId(), this.flipper.getBatchNo(), this.flipper.getBatch().getFirstLinkId(), this.flipper.getBatch().getFirstAdId(), pos);
      LanMessage lm = new LanMessage(103, message);
      lm.devicePosition = DeviceInfo.getDevicePosition();
      // The same message goes out both as a broadcast and over TCP to the group.
      LanMessenger.getInstance().sendBroadcast(lm);
      LanMessenger.getInstance().sendTcpToGroup(lm);
   }

   /**
    * Reposts itself every SYNC_INTERVAL_MS and stops on its own once sync is off or the device is
    * no longer the group server.
    */
   private Runnable pollTask = new Runnable() {
      @Override
      public void run() {
         if (PlayerConfig.syncStarted && DeviceInfo.isGroupServerDevice()) {
            ProgressSync.this.sendProgress(false);
            ProgressSync.this.handler.postDelayed(ProgressSync.this.pollTask, DeviceSyncManager.SYNC_INTERVAL_MS);
         }

      }
   };

   public void start(EtbViewFlipper flipper) {
      this.flipper = flipper;
      if (PlayerConfig.syncStarted && DeviceInfo.isGroupServerDevice()) {
         this.sendProgress(true);
         // Removing a pending poll first prevents two chains from running at once when start is
         // called again.
         this.handler.removeCallbacks(this.pollTask);
         this.handler.postDelayed(this.pollTask, 1000L);
      }

   }

   public void stop() {
      this.handler.removeCallbacksAndMessages(null);
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onMessageEvent(LanMessage event) {
      // Messages from this device's own IP are dropped, so the server does not correct itself.
      if (!TextUtils.equals(event.ip, IpAddressUtils.localIp)) {
         if (PlayerConfig.syncStarted && event.type == 103 && this.flipper != null && this.flipper.getLottieView() != null) {
            ProgressMessage message = LanMessenger.gson.fromJson(event.message, ProgressMessage.class);
            if (!TextUtils.equals(DeviceInfo.getGroupServerId(), message.groupId)) {
               Logger.debug("from other group:" + DeviceInfo.getGroupServerId());
            } else {
               // Zero means the sender started over, so the animation restarts. Negative values
               // are ignored.
               if (message.progress == 0.0F) {
                  this.flipper.showLottieAgain();
               } else if (message.progress > 0.0F) {
                  LottieAnimationView lottieAnimationView = this.flipper.getLottieView();
                  if (lottieAnimationView.isShown() && lottieAnimationView.isAnimating()) {
                     float totalMs = lottieAnimationView.getDuration();
                     // The progress difference is scaled by the duration to get milliseconds.
                     // Example: a duration of 10000 ms with remote 0.50 and local 0.47 gives 300
                     // ms, which is above 200, so the view jumps.
                     float errorMs = (message.progress - lottieAnimationView.getProgress()) * totalMs;
                     Logger.debug(event.messageId + ": time error ms=" + errorMs);
                     if (Math.abs(errorMs) > 200.0F) {
                        lottieAnimationView.setProgress(message.progress);
                     }
                  } else {
                     // A view that is hidden or stopped is restarted and then moved to the
                     // sender's position.
                     this.flipper.showLottieAgain();
                     lottieAnimationView.setProgress(message.progress);
                  }
               }

            }
         }
      }
   }

   /**
    * The short JSON keys "a" and "b" keep each broadcast message small.
    */
   public static class ProgressMessage {
      @SerializedName("a")
      public String groupId = "";
      @SerializedName("b")
      public float progress;

      public ProgressMessage(String groupId, String batchNo, String firstLinkId, String firstAdId, float progress) {
         this.groupId = groupId;
         this.progress = progress;
      }
   }
}
