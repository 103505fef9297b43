/*
 * Drives BaTuUser, BaTuPay and BaTuActivityCallBack with a Robolectric activity and records every
 * N7277SDK listener callback in got. setUp nulls five static singletons by reflection so no SDK,
 * model or float window state carries over between tests, then installs the listener on the new
 * N7277SDK. init sets AppId and AppKey before building BaTuUser, because building the user runs
 * SDK init. login also sets an account on TsGameSDKApi before user.login and then clears got.
 * After that, pay, role data and exit can be checked against the fake API's recorded fields.
 */
package com.n7277p.channel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import com.n7277p.sdk.open.*;
import com.quavizo.sdk.model.*;
import com.quavizo.sdk.platform.TsGameSDKApi;
import com.quavizo.sdk.ui.FloatWindowManager;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Drives the channel plug-in as the aggregator does: BaTuUser/BaTuPay/BaTuActivityCallBack in an activity. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPluginTest {
    /**
     * onResult joins code and message with no separator, so "1BaTu SDK init success" means code 1.
     */
    private final List<Object> got = new ArrayList<>();
    private Activity activity;
    private BaTuUser user;

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(BaseChannelSdk.class, "instance", null);
        ReflectionHelpers.setStaticField(TsGameSDKApi.class, "instance", null);
        ReflectionHelpers.setStaticField(SDKModel.class, "instance", null);
        ReflectionHelpers.setStaticField(N7277SDK.class, "instance", null);
        ReflectionHelpers.setStaticField(FloatWindowManager.class, "instance", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        N7277SDK.getInstance().setListener(new N7277SDK.Listener() {
            public void onResult(int code, String msg) { got.add(code + msg); }
            public void onInitResult(InitResult r) { got.add("init " + r.getValue()); }
            public void onLoginResult(Map<String, String> data) { got.add(data); }
            public void onLogout() { got.add("logout"); }
            public void onExitResult() { got.add("exit"); }
        });
    }

    /**
     * Params must be set before the user is built; buildingUserInitsWithParams expects the init
     * callbacks to come from that constructor.
     */
    private void init(String appKey) {
        N7277Params params = new N7277Params();
        params.put("AppId", "10001");
        params.put("AppKey", appKey);
        N7277SDK.getInstance().setParams(params);
        user = new BaTuUser(activity);
    }

    /**
     * Clearing got afterwards leaves only the callbacks of the step under test.
     */
    private void login() {
        init("key");
        TsGameSDKApi.getInstance().setAccount(new UserInfo("player1", "tok1", new LoginSession("10001", 1, 30, "/exit")));
        user.login();
        got.clear();
    }

    /**
     * The sign goes into extensionMap only when it is non-null, so pay can be tried without one.
     */
    private static N7277OrderInfo order(String price, String sign) {
        N7277OrderInfo o = new N7277OrderInfo();
        o.orderID = "o-1";
        o.serverId = "7";
        o.price = price;
        o.roleId = "r1";
        o.productName = "gems";
        if (sign != null) o.extensionMap.put("sign", sign);
        return o;
    }

    private static N7277RoleInfo role(String type) {
        N7277RoleInfo r = new N7277RoleInfo();
        r.serverID = "7";
        r.roleID = "r1";
        r.roleName = "hero";
        r.roleLevel = "12";
        r.dataType = type;
        return r;
    }

    /**
     * A valid key yields code 1 and then onInitResult, and the model is marked as initialised.
     */
    @Test
    public void buildingUserInitsWithParams() {
        init("key");
        assertEquals(Arrays.asList("1BaTu SDK init success", "init false"), got);
        assertTrue(SDKModel.getInstance().isInit());
    }

    /**
     * An empty app key yields only code 2, with no onInitResult call.
     */
    @Test
    public void emptyAppKeyReportsInitFailure() {
        init("");
        assertEquals(Arrays.asList("2BaTu SDK init failure missing app id or app key"), got);
    }

    /**
     * uid and username both carry the account name, and token carries the account token.
     */
    @Test
    public void loginReportsUser() {
        init("key");
        TsGameSDKApi.getInstance().setAccount(new UserInfo("player1", "tok1", new LoginSession("10001", 1, 30, "/exit")));
        got.clear();
        user.login();
        Map<String, String> map = new HashMap<>();
        map.put("uid", "player1");
        map.put("username", "player1");
        map.put("token", "tok1");
        assertEquals(Arrays.asList("3BaTu SDK login success", map), got);
    }

    /**
     * With no account, login reports code 4 and the reason is appended to the message.
     */
    @Test
    public void loginWithoutAccountFails() {
        init("key");
        got.clear();
        user.login();
        assertEquals(Arrays.asList("4BaTu SDK login failno account"), got);
    }

    /**
     * orderID fills both extendsinfo and out_trade_no. serverId "7" becomes int 7, and price
     * "6.00" becomes float 6.0. The sign comes from extensionMap, and the user fields come from
     * the logged-in account. The default charge is not paid, so code 8 follows.
     */
    @Test
    public void payMapsOrderAndReportsUnpaid() {
        login();
        new BaTuPay(activity).pay(order("6.00", "sig"));
        PayParams p = TsGameSDKApi.getInstance().lastPay;
        assertEquals("o-1", p.extendsinfo);
        assertEquals("o-1", p.out_trade_no);
        assertEquals(7, p.serverid);
        assertEquals(6.0f, p.amount, 0f);
        assertEquals("sig", p.sign);
        assertEquals("player1", p.username);
        assertEquals("tok1", p.token);
        assertEquals("r1", p.role_id);
        assertEquals("gems", p.product_name);
        assertEquals(Arrays.asList("8BaTu SDK pay fail unpaid"), got);
    }

    @Test
    public void paidChargeReportsSuccess() throws Exception {
        // An anonymous subclass whose charge returns true replaces the singleton; finally resets
        // it so later tests get the default.
        ReflectionHelpers.setStaticField(TsGameSDKApi.class, "instance", new TsGameSDKApi() {
            @Override
            protected boolean charge(PayParams p) { return true; }
        });
        try {
            login();
            new BaTuPay(activity).pay(order("1", null));
            assertEquals(Arrays.asList("7BaTu SDK pay success"), got);
        } finally {
            ReflectionHelpers.setStaticField(TsGameSDKApi.class, "instance", null);
        }
    }

    /**
     * Price "6" parses and leaves sign null. "six" must throw NumberFormatException before any
     * PayParams is stored or any callback fires.
     */
    @Test
    public void payWithoutSignOrNumericPrice() {
        login();
        new BaTuPay(activity).pay(order("6", null));
        assertNull(TsGameSDKApi.getInstance().lastPay.sign);
        got.clear();
        TsGameSDKApi.getInstance().lastPay = null;
        assertThrows(NumberFormatException.class, () -> new BaTuPay(activity).pay(order("six", "s")));
        assertNull(TsGameSDKApi.getInstance().lastPay);
        assertTrue(got.isEmpty());
    }

    /**
     * An explicit logout and a re-login raised by the SDK must both report code 5 followed by
     * onLogout.
     */
    @Test
    public void logoutAndSdkReLoginReportLogout() {
        login();
        user.logout();
        TsGameSDKApi.getInstance().fireReLogin();
        assertEquals(Arrays.asList("5BaTu SDK logout success", "logout", "5BaTu SDK logout success", "logout"), got);
    }

    /**
     * dataType "1" sets a game role, with the level string "12" parsed to 12. dataType "3" sends
     * refreshed game data with op 2 and the token instead, and no role.
     */
    @Test
    public void roleDataGoesToGameRoleOrRefresh() {
        login();
        TsGameSDKApi sdk = TsGameSDKApi.getInstance();
        assertTrue(user.submitExtraData(role("1")));
        assertEquals("player1", sdk.gameRole.username);
        assertEquals(7, sdk.gameRole.serverid);
        assertEquals(12, sdk.gameRole.game_level);
        assertEquals("hero", sdk.gameRole.role_name);
        assertNull(sdk.refreshedGameData);
        sdk.gameRole = null;
        assertTrue(user.submitExtraData(role("3")));
        assertEquals(2, sdk.refreshedGameData.op);
        assertEquals("tok1", sdk.refreshedGameData.token);
        assertNull(sdk.gameRole);
    }

    /**
     * Other types send nothing, yet submitExtraData still returns true.
     */
    @Test
    public void unknownDataTypeSendsNothing() {
        login();
        assertTrue(user.submitExtraData(role("2")));
        assertNull(TsGameSDKApi.getInstance().gameRole);
        assertNull(TsGameSDKApi.getInstance().refreshedGameData);
    }

    /**
     * Exit reports code 11, then onExitResult, and finishes the activity.
     */
    @Test
    public void exitReportsAndFinishes() {
        login();
        user.exit();
        assertEquals(Arrays.asList("11BaTu SDK exit success", "exit"), got);
        assertTrue(activity.isFinishing());
    }

    /**
     * Resume attaches a visible float button to the decor view and stop hides it. A later resume
     * shows the same view again, and destroy detaches it. The stats count two resumes and one
     * pause.
     */
    @Test
    public void activityCallbacksDriveFloatAndStats() {
        init("key");
        BaTuActivityCallBack cb = new BaTuActivityCallBack();
        FloatWindowManager fw = FloatWindowManager.getInstance(activity);
        cb.onResume(activity);
        View button = fw.floatView();
        assertSame(activity.getWindow().getDecorView(), button.getParent());
        assertEquals(View.VISIBLE, button.getVisibility());
        cb.onPause(activity);
        cb.onStop(activity);
        assertEquals(View.GONE, button.getVisibility());
        cb.onResume(activity);
        assertSame(button, fw.floatView());
        assertEquals(View.VISIBLE, button.getVisibility());
        cb.onDestroy(activity);
        assertNull(fw.floatView());
        assertNull(button.getParent());
        assertEquals(2, TsGameSDKApi.getInstance().statResumes);
        assertEquals(1, TsGameSDKApi.getInstance().statPauses);
    }

    /**
     * Before init no float is shown. Once the model disallows the float, a resume removes the
     * existing button.
     */
    @Test
    public void floatOnlyAfterInitAndWhenModelAllows() {
        BaTuActivityCallBack cb = new BaTuActivityCallBack();
        cb.onResume(activity);
        assertNull(FloatWindowManager.getInstance(activity).floatView());
        init("key");
        cb.onResume(activity);
        View button = FloatWindowManager.getInstance(activity).floatView();
        SDKModel.getInstance().setIsShowFloat(false);
        cb.onResume(activity);
        assertNull(FloatWindowManager.getInstance(activity).floatView());
        assertNull(button.getParent());
    }
}
