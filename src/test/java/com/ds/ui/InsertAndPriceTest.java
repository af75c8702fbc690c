/*
 * Checks two overlays that take their data from the harness's server files. The first is the
 * insert message marquee, which shows a message until its end time. The second is the price items
 * and price list board, which take prices and sold-out state from the server's products and let a
 * board row be marked sold out through a dialog. Each test changes a JSON file with app.write and
 * calls app.server.reload before opening HomeActivity, so the screen starts with the new data.
 */
package com.ds.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ds.event.NetEvent;
import com.ds.launcher.AppHarness;
import com.ds.launcher.HomeActivity;
import com.ds.launcher.db.R;
import com.ds.net.bean.InsertMessageBean;
import com.ds.util.SpUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InsertAndPriceTest {

    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void insertMessageOverlaysForItsTime() throws Exception {
        // Reads the harness's settings.json as a JSON tree and adds one message that ends 2.5 s
        // from now, leaving the rest of the file as it was.
        JsonObject settings = JsonParser.parseString(new String(Files.readAllBytes(
                new File(app.content, "settings.json").toPath()), "UTF-8")).getAsJsonObject();
        settings.add("insertMessages", JsonParser.parseString(
                "[{\"messageId\":1,\"content\":\"Half price today\",\"endTime\":" + (System.currentTimeMillis() + 2500) + "}]"));
        app.write("settings.json", settings.toString());
        app.server.reload();
        HomeActivity home = app.openHome().get();
        TextView insert = home.findViewById(R.id.insert_message_marquee_text);

        // This event makes the screen fetch the messages. The marquee must show within 5 s and
        // hide again once the 2.5 s end time has passed.
        EventBus.getDefault().post(new NetEvent("CLIENT_GET_INSERT_MESSAGE"));
        assertTrue(AppHarness.waitUntil(insert::isShown, 5000));
        assertEquals("Half price today", insert.getText().toString());
        assertTrue(AppHarness.waitUntil(() -> insert.getVisibility() == View.GONE, 5000));

        // a message that comes while another shows stays for its own time
        for (String[] message : new String[][]{{"First", "1000"}, {"Second", "4000"}}) {
            // First ends after 1 s and Second after 4 s, and Second is posted last. After 2 s,
            // First's end must not have hidden the marquee while Second still has time left.
            InsertMessageBean bean = new InsertMessageBean();
            bean.setContent(message[0]);
            bean.setEndTime(System.currentTimeMillis() + Long.parseLong(message[1]));
            EventBus.getDefault().post(bean);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(insert.isShown());
        assertEquals("Second", insert.getText().toString());
    }

    @Test
    public void boardShowsServerProductsAndMarksSoldOut() throws Exception {
        // Product 7 is for sale at 12.50 and product 8 is sold out. The page gives product 7 a
        // unitPrice of 9.90, which must give way to the server's 12.50.
        app.write("products.json", "[{\"productId\":7,\"productPrice\":\"12.50\",\"soldOut\":false},"
                + "{\"productId\":8,\"productPrice\":\"3.00\",\"soldOut\":true}]");
        app.server.reload();
        AdsFixture.image("p7.png", "png", 0xffffff);
        AdsFixture.image("p8.png", "png", 0xffff00);
        AdsFixture.image("m1.png", "png", 0x00ffff);
        AdsFixture.image("m2.png", "png", 0xff00ff);
        // Three areas: a price item for product 7, a price slide for product 8, and a board of two
        // type 15 items, m1 and m2, which become its two rows.
        String xml = AdsFixture.page(
                AdsFixture.area("0,0", AdsFixture.item(14, 60, "<Content>{\"productId\":7,\"unitPrice\":\"9.90\","
                        + "\"photo\":\"http://127.0.0.1/p7.png\",\"x\":10,\"y\":10,\"width\":100,\"height\":40}</Content>"))
                + AdsFixture.area("480,0", AdsFixture.item(13, 60, "<ProductId>8</ProductId><Content>{\"productId\":8,"
                        + "\"showType\":1,\"photo\":\"http://127.0.0.1/p8.png\"}</Content>"))
                + AdsFixture.area("960,0", AdsFixture.item(15, 10, "<Id>m1</Id><Show>1</Show><File>http://127.0.0.1/m1.png</File>")
                        + AdsFixture.item(15, 10, "<Id>m2</Id><Show>1</Show><File>http://127.0.0.1/m2.png</File>")));
        AdsFixture.publish(app, "B7", xml);
        HomeActivity home = app.openHome().get();
        AdsFixture.startPlan(home);
        AdsFixture.ready("B7");
        ViewGroup root = home.findViewById(R.id.custom_advertisements_root);
        assertTrue(AppHarness.waitUntil(() -> root.getChildCount() == 3
                && "12.50".equals(((EtbViewFlipper) root.getChildAt(0)).getPrice()), 5000));
        // product 8 is sold out on the server: its price slide carries the label
        EtbViewFlipper price = (EtbViewFlipper) root.getChildAt(1);
        // The sold-out label is the last child of the price flipper.
        assertTrue(price.getChildAt(price.getChildCount() - 1).isShown());

        PriceListView board = (PriceListView) root.getChildAt(2);
        assertEquals(2, board.getChildCount());
        // Outside touch mode a focusable row can take focus with requestFocus, so the click acts
        // on the focused row.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        View first = board.getChildAt(0);
        assertTrue(first.requestFocus());
        first.performClick();
        // The click opens a dialog, and its sold_out button marks the row.
        Dialog opr = ShadowDialog.getLatestDialog();
        opr.findViewById(R.id.sold_out).performClick();
        assertTrue(first.findViewById(R.id.sout_out).isShown());
        // The board saves row labels in the price_list store under this area's key. After marking,
        // the saved text must contain labelId 1.
        String saved = (String) SpUtils.getValue("price_list", "B7[0][960,0-480,270-1]", "");
        assertTrue(saved, saved.contains("\"labelId\":1"));

        // A second sold_out click on the same row clears the label again.
        first.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sold_out).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.sout_out).getVisibility());
    }
}
