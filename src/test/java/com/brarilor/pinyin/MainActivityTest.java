/*
 * Robolectric tests that drive MainActivity through its lifecycle and the calls the game makes,
 * then read back what reached Unity from the lines the UnityPlayer stub logs under tag "Unity".
 * WeChat.install makes the OpenSDK see an installed WeChat. After that, the activity's login or
 * pay request can be read with WeChat.lastRequest and answered with WeChat.answer, which opens the
 * app's entry activity as WeChat would. Tests that skip install check the messages the game gets
 * when WeChat is missing.
 */
package com.brarilor.pinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.tencent.mm.WeChat;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Payment order in single-quoted JSON. Its prepayid and sign come back as "p1 s1" in the pay
     * test, and renaming sign to sig gives the missing-key error.
     */
    private static final String PAY = "{'appid':'a','partnerid':'b','prepayid':'p1','noncestr':'c','timestamp':'1','package':'d','sign':'s1'}";

    /**
     * Keeps only the message text, in logging order. UnityExample also uses it to print what Unity
     * received.
     */
    static List<String> unityLog() {
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static MainActivity startWithWeChat() {
        WeChat.install();
        return Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Throws IndexOutOfBoundsException if nothing has been logged under "Unity" yet.
     */
    private static String lastUnityLine() {
        return unityLog().get(unityLog().size() - 1);
    }

    @Test
    public void startMakesTheUnityPlayerTheWeChatApiAndInitialisesUmeng() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertNotNull(activity.mWxApi);
        assertTrue(UMConfigure.getInitStatus());
        // setupActivity runs create, start and resume, so this single line means only resume
        // reached the player.
        assertEquals(List.of("player resumed"), unityLog());
    }

    @Test
    public void pauseAndResumeReachTheUnityPlayer() {
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
        // The lines come in the order of the calls: setup's resume, then the explicit pause and
        // resume.
        assertEquals(List.of("player resumed", "player paused", "player resumed"), unityLog());
    }

    @Test
    public void addReturnsTheSum() {
        assertEquals(5, Robolectric.setupActivity(MainActivity.class).add(2, 3));
    }

    @Test
    public void committedIdsResolveToTheirResources() throws IllegalAccessException {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> r : List.of(R.class, com.brarilor.pinyin.resources.R.class)) {
            for (Class<?> type : r.getClasses()) {
                for (Field id : type.getFields()) {
                    int value = id.getInt(null);
                    // An entry named like a.b appears in R as a_b, so dots are swapped before
                    // comparing. For example, field string/app_name must resolve to type string
                    // and entry app_name.
                    assertEquals(type.getSimpleName() + "/" + id.getName(), res.getResourceTypeName(value) + "/" + res.getResourceEntryName(value).replace('.', '_'));
                }
            }
        }
        assertEquals("Pinyin", res.getString(R.string.app_name));
    }

    @Test
    public void loginReachesUnityWithWeChatsCode() {
        assertEquals("success", startWithWeChat().wxLogin());
        SendAuth.Req req = new SendAuth.Req(WeChat.lastRequest().getExtras());
        assertEquals("snsapi_userinfo diandi_wx_login", req.scope + " " + req.state);
        // WeChat.answer returns the entry activity it opened, and the random code is read back
        // from that activity's intent to match it against the line Unity got.
        String code = new SendAuth.Resp(WeChat.answer().getIntent().getExtras()).code;
        assertEquals("Controller.loginWithCode " + code, lastUnityLine());
    }

    @Test
    public void payRequestCarriesTheJsonAndItsAnswerReachesUnity() {
        assertEquals("success", startWithWeChat().wxPay(PAY));
        PayReq req = new PayReq();
        req.fromBundle(WeChat.lastRequest().getExtras());
        assertEquals("p1 s1", req.prepayId + " " + req.sign);
        WeChat.answer();
        // The stub answers a payment with ERR_USER_CANCEL, which reaches the game as payFailed.
        // The trailing space is UnityPlayer's separator before an empty argument.
        assertEquals("Controller.payFailed ", lastUnityLine());
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        // answer(resp) needs no earlier request, so a successful payment can be sent directly.
        WeChat.answer(paid);
        assertEquals("Controller.paySuccess ", lastUnityLine());
    }

    @Test
    public void deniedCancelledOrFailedLoginReachesUnityAsFailedAndAShareJustCloses() {
        for (int errCode : new int[] {BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_SENT_FAILED}) {
            // The log is cleared on every pass, so each error code must yield exactly one
            // loginFailed line.
            ShadowLog.clear();
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = errCode;
            assertTrue(WeChat.answer(resp).isFinishing());
            assertEquals(List.of("Controller.loginFailed "), unityLog());
        }
        ShadowLog.clear();
        // A share response with the default errCode must close the entry activity without sending
        // anything to Unity.
        assertTrue(WeChat.answer(new SendMessageToWX.Resp()).isFinishing());
        assertEquals(List.of(), unityLog());
    }

    @Test
    public void errorPathsAnswerTheGameWithAMessage() {
        MainActivity withoutWeChat = Robolectric.setupActivity(MainActivity.class);
        assertEquals("您还未安装微信客户端", withoutWeChat.wxLogin());
        assertEquals("您还未安装微信客户端", withoutWeChat.wxPay(PAY));
        MainActivity activity = startWithWeChat();
        // With WeChat installed, the org.json exception message is returned to the game as-is: "x"
        // is not an object, and the renamed key leaves no value for sign.
        assertEquals("Value x of type java.lang.String cannot be converted to JSONObject", activity.wxPay("x"));
        assertEquals("No value for sign", activity.wxPay(PAY.replace("sign", "sig")));
    }
}
