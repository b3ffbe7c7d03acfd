/*
 * Hosts the Unity player and gives callers two WeChat actions, login and payment, which both
 * return a status string at once. onCreate registers with WeChat and then starts Umeng analytics.
 * It must run before wxLogin or wxPay, because both use mWxApi without a null check. "success"
 * only means a request was handed to WeChat. The user's actual outcome arrives later through the
 * activities in the wxapi package, which message Unity.
 */
package com.brarilor.pinyin;

import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.UMU3DCommonSDK;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

    public IWXAPI mWxApi=null;

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        // Registers with WeChat before Umeng starts, so mWxApi is set by the time any public
        // method can be called.
        this.registToWX();

        UMU3DCommonSDK.init(this,"YOUR_UMENG_APP_KEY","uc", UMConfigure.DEVICE_TYPE_PHONE,"");

    }

    // 注册微信
    private void registToWX(){
        String appId="YOUR_WECHAT_APP_ID";
        // Passing false turns off the SDK's signature check; the entry activities build their own
        // IWXAPI with the same app id.
        mWxApi= WXAPIFactory.createWXAPI(this, appId, false);
        mWxApi.registerApp(appId);
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Forwarding pause and resume halts the Unity player in the background and keeps Umeng's
        // session timing in step with the screen.
        mUnityPlayer.pause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        MobclickAgent.onResume(this);
    }

    /**
     * 相加
     */
    public int add(int a, int b){
        return a+b;
    }

    /**
     * 微信登录
     */
    public String wxLogin(){

        String Msg="success";

        // When WeChat is missing, no request is sent and the message text is returned instead of
        // "success".
        if(!mWxApi.isWXAppInstalled()){
            Msg="您还未安装微信客户端";
        }else{
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            mWxApi.sendReq(req);
        }
        return Msg;
    }

    /**
     * 微信支付
     */
    public String wxPay(String paramJson){

        Log.i("Unity", "paramJson:"+paramJson);

        String Msg="success";

        if(!mWxApi.isWXAppInstalled()){
            Msg="您还未安装微信客户端";
        }else{
            try {
                // The JSON must hold the seven string keys below; a missing key makes getString
                // throw, so nothing is sent and the exception message is returned. A numeric value
                // such as timestamp 123456 is read as "123456".
                JSONObject json = new JSONObject(paramJson);
                PayReq req = new PayReq();
                req.appId=json.getString("appid");
                req.partnerId=json.getString("partnerid");
                req.prepayId=json.getString("prepayid");
                req.nonceStr=json.getString("noncestr");
                req.timeStamp=json.getString("timestamp");
                req.packageValue=json.getString("package");
                req.sign=json.getString("sign");
                mWxApi.sendReq(req);
            } catch (JSONException e) {
                e.printStackTrace();
                Msg=e.getMessage();
            }
        }

        return Msg;
    }

}
