/*
 * Drives the home screen's ad list dialog with remote-control keys and clicks, checking the
 * take-down, play-alone and loop-all choices against PlayerConfig, the play plan's current batch,
 * stored settings, and what a group peer screen receives. Two single-image batches are published
 * and made ready, and the plan has to be playing one of them before the dialog opens. Everything
 * runs in one test because the dialog, its list and the stored state carry over from step to step.
 */
package com.ds.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.ds.launcher.AppHarness;
import com.ds.launcher.HomeActivity;
import com.ds.launcher.MyApplication;
import com.ds.launcher.PlayPlanManager;
import com.ds.launcher.db.R;
import com.ds.net.lan.LanMessage;
import com.ds.net.lan.LanPeer;
import com.ds.ui.adapter.ImageListAdapter;
import com.ds.util.PlayerConfig;
import com.ds.util.SpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class AdListDialogTest {

    @Rule
    public AppHarness app = new AppHarness();

    /**
     * One page with one area at "0,0" and a single type-1 item lasting 5 s, whose file is the
     * given image.
     */
    private static String slideBatch(String image) {
        return AdsFixture.page(AdsFixture.area("0,0", AdsFixture.item(1, 5, "<File>http://127.0.0.1/" + image + "</File>")));
    }

    private static PlayPlanManager plan() {
        return PlayPlanManager.getInstance(MyApplication.getInstance());
    }

    @Test
    public void listTakesDownPlaysAloneAndLoopsAllKeptAcrossRestart() throws Exception {
        AdsFixture.image("a.png", "png", 0xff0000);
        AdsFixture.image("b.png", "png", 0x00ff00);
        // Published before the home screen opens, so the server's batch list already holds both
        // batches.
        AdsFixture.publish(app, "B1", slideBatch("a.png"));
        AdsFixture.publish(app, "B2", slideBatch("b.png"));
        HomeActivity home = app.openHome().get();
        AdsFixture.startPlan(home);
        AdsFixture.ready("B1");
        AdsFixture.ready("B2");
        AdsFixture.awaitPlaying(home);

        // ENTER twice within 1 s with nothing typed opens the ad list
        for (int i = 0; i < 2; i++) {
            // Two key-ups in a row stand for the double ENTER.
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
        HomePlaybackTest.idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof com.ds.ui.dialog.AdListDialog && dialog.isShowing());
        // a remote control, not a touch screen: clicks go to the focused cell
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        RecyclerView list = dialog.findViewById(R.id.image_list);

        AdsFixture.openMenu(list, "B1").getContentView().findViewById(R.id.take_up_down).performClick();
        HomePlaybackTest.idle(100);
        assertTrue(PlayerConfig.unPlayBatchNos.contains("B1"));
        // Taking B1 down moves the plan on to the only other batch.
        assertEquals("B2", plan().getBatchManager().getCurrentBatch().getAdCode());

        // the last playable batch can't be taken down
        AdsFixture.openMenu(list, "B2").getContentView().findViewById(R.id.take_up_down).performClick();
        assertFalse(PlayerConfig.unPlayBatchNos.contains("B2"));

        // A second take_up_down on B1 puts it back up, so it can then be played alone.
        AdsFixture.openMenu(list, "B1").getContentView().findViewById(R.id.take_up_down).performClick();
        AdsFixture.openMenu(list, "B1").getContentView().findViewById(R.id.play_alone).performClick();
        HomePlaybackTest.idle(100);
        assertEquals("B1", PlayerConfig.loopPlayBatchNo);
        assertEquals("B1", plan().getBatchManager().getCurrentBatch().getAdCode());

        // a restart reads the settings back
        PlayerConfig.loopPlayBatchNo = "";
        // The private loader is called by reflection to reread the stored ad settings, as a
        // restart would.
        Method load = MyApplication.class.getDeclaredMethod("loadAdConfig");
        load.setAccessible(true);
        load.invoke(MyApplication.getInstance());
        assertEquals("B1", PlayerConfig.loopPlayBatchNo);

        // as the master of a group: cancelling play-alone and "loop all" reach the other screen
        LanPeer peer = LanPeer.get();
        LanPeer.joinGroupAsMaster(2);
        peer.sendTcp(LanPeer.message(LanMessage.TYPE_SEARCH_GROUP_BACK, "PEER-01"));
        // B1 is already playing alone, so this click cancels it, and the peer gets "null" as the
        // batch.
        AdsFixture.openMenu(list, "B1").getContentView().findViewById(R.id.play_alone).performClick();
        assertEquals("", PlayerConfig.loopPlayBatchNo);
        assertEquals("null", peer.next(LanMessage.TYPE_PLAY_ALONE_BATCH, 3000).message);
        // "loop all" (first cell) clears the settings
        for (int i = 0; i < 2; i++) {
            list.findViewHolderForAdapterPosition(firstItem(list)).itemView.performClick();
        }
        HomePlaybackTest.idle(100);
        assertFalse(dialog.isShowing());
        // A default of "x" tells a missing key apart from the stored empty string.
        assertEquals("", SpUtils.getValue("file_ad_config", "loop_play_batch_no", "x"));
        assertNotNull(peer.next(LanMessage.TYPE_PLAY_ALL, 3000));
    }

    /**
     * The position of the first cell that is not a header, or -1 if the list holds only headers.
     */
    private static int firstItem(RecyclerView list) {
        ImageListAdapter adapter = (ImageListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (!((ImageListAdapter.AdSectionItem) adapter.getItem(i)).isHeader) {
                return i;
            }
        }
        return -1;
    }
}
