package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.reyun.sdk.ReYunGame;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** What AppsFlyer and Reyun receive for each of the game's events. */
public class TrackersTest extends GameTest {

    @Before
    public void startGame() {
        start();
        // Drops whatever start logged, so appsFlyer's count of one and reyun's indexes cover only
        // the test's own calls.
        ShadowLog.clear();
    }

    private static String appsFlyer() {
        List<String> events = logs(AppsFlyerLib.TAG);
        assertEquals(1, events.size());
        return events.get(0);
    }

    private static List<String> reyun() {
        return logs(ReYunGame.TAG);
    }

    @Test
    public void registration() {
        AppsFlyerUtils.createRoleInfo("acc1", "guest", "0", "20", "s1", "x");
        ReyunGameUtils.createRoleInfo("acc1", "guest", "0", "20", "s1", "x");
        ReyunGameUtils.createRoleInfo("acc2", "guest", "1", "20", "s1", "x");
        assertEquals("event af_complete_registration {\"af_content_id\":\"acc1\"}", appsFlyer());
        // The third argument picks the gender: "0" gives M and "1" gives F.
        assertEquals("register [acc1, guest, M, 20, s1, x]", reyun().get(0));
        assertEquals("register [acc2, guest, F, 20, s1, x]", reyun().get(1));
    }

    @Test
    public void roleLogin() {
        AppsFlyerUtils.submitRoleInfo("s1", "0", "r1", "hero", "12", "acc1", "p1");
        ReyunGameUtils.submitRoleInfo("s1", "0", "r1", "hero", "12", "acc1", "p1");
        // A gender code that is not a number, "east", also gives F.
        ReyunGameUtils.submitRoleInfo("s1", "east", "r1", "hero", "12", "acc1", "p1");
        String event = appsFlyer();
        assertTrue(event.startsWith("event af_login {"));
        // 12 has no quotes, so the level reaches AppsFlyer as a number, not as a string.
        assertTrue(event.contains("\"af_content_id\":\"acc1\"") && event.contains("\"af_level\":12"));
        assertEquals("login [acc1, 12, s1, hero, M, p1]", reyun().get(0));
        assertEquals("login [acc1, 12, s1, hero, F, p1]", reyun().get(1));
    }

    @Test
    public void itemSpend() {
        AppsFlyerUtils.virtualCost("sword", "3", "30", "2.5");
        ReyunGameUtils.virtualCost("sword", "3", "30", "2.5");
        String event = appsFlyer();
        assertTrue(event.startsWith("event costGameItem {"));
        assertTrue(event.contains("\"itemName\":\"sword\"") && event.contains("\"itemAmountNum\":3") && event.contains("\"itemTotalPriceNum\":2.5"));
        // Reyun's economy line takes the fourth argument, 2.5, as the total price; the third,
        // "30", does not appear.
        assertEquals("economy [sword, 3, 2.5]", reyun().get(0));
    }

    @Test
    public void quest() {
        AppsFlyerUtils.setQuest("q1", "0", "main");
        ReyunGameUtils.setQuest("q1", "0", "main");
        ReyunGameUtils.setQuest("q1", "1", "main");
        ReyunGameUtils.setQuest("q1", "2", "main");
        String event = appsFlyer();
        assertTrue(event.startsWith("event setQuest {"));
        assertTrue(event.contains("\"questId\":\"q1\"") && event.contains("\"questStatus\":\"0\"") && event.contains("\"questType\":\"main\""));
        // Statuses "0", "1" and "2" become a, c and f.
        assertEquals("quest [q1, a, main]", reyun().get(0));
        assertEquals("quest [q1, c, main]", reyun().get(1));
        assertEquals("quest [q1, f, main]", reyun().get(2));
    }

    @Test
    public void customEvent() {
        AppsFlyerUtils.diyEvent("shop", "{\"gold\":5,\"vip\":{\"lv\":2}}");
        ReyunGameUtils.diyEvent("shop", "{\"gold\":5}");
        ReyunGameUtils.diyEvent("shop", "not json");
        // The two keys may print in either order, so both orders pass; the nested object stays as
        // its JSON text while gold becomes 5.
        assertTrue(appsFlyer().matches("additional data \\{(gold=5, vip=\\{\"lv\":2\\}|vip=\\{\"lv\":2\\}, gold=5)\\}"));
        assertEquals("event [shop, {gold=5}]", reyun().get(0));
        // Text that is not JSON gives a null map, not an exception.
        assertEquals("event [shop, null]", reyun().get(1));
    }

    @Test
    public void payment() {
        AppsFlyerUtils.callPayInfo("o1", "google", "USD", "4.99", "500", "gems", "7", "1");
        ReyunGameUtils.callPayInfo("o1", "google", "USD", "4.99", "500", "gems", "7", "1");
        String event = appsFlyer();
        assertTrue(event.startsWith("event af_purchase {"));
        assertTrue(event.contains("\"af_revenue\":4.99") && event.contains("\"af_content_id\":\"o1\"") && event.contains("\"af_currency\":\"USD\""));
        // The seventh and eighth arguments trade places: "7" becomes the level and "1" the item
        // count, and "500" becomes the float 500.0.
        assertEquals("payment [o1, google, USD, 4.99, 500.0, gems, 1, 7]", reyun().get(0));
    }

    @Test
    public void paymentWithBadNumberRecordsNothing() {
        // Runs on the UI thread, the caller's thread here: a parse error thrown there would crash the game.
        AppsFlyerUtils.callPayInfo("o1", "google", "USD", "4.99", "500", "gems", "", "1");
        ReyunGameUtils.callPayInfo("o1", "google", "USD", "4.99", "500", "gems", "seven", "1");
        // Neither SDK logs a line: a bad number drops the whole event, and no exception reaches
        // the test.
        assertTrue(logs(AppsFlyerLib.TAG).isEmpty());
        assertTrue(reyun().isEmpty());
    }
}
