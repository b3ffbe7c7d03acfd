/*
 * Receives WeChat's reply to a login request, passes the outcome to the Unity object "Controller",
 * then closes. onCreate builds an IWXAPI with the same app id and hands it the launching intent.
 * The SDK reads that intent and calls onResp on this activity, the only place any work happens.
 * onReq is left empty.
 */
package com.brarilor.pinyin.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import java.util.logging.Logger;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private Logger logger = Logger.getLogger(this.getClass().getName());

    /**
     * Compared with baseResp.getType() inside the ERR_OK branch of onResp.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享

    public IWXAPI mWxApi=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logger.info("微信登录回调？");

        String appId="YOUR_WECHAT_APP_ID";
        mWxApi = WXAPIFactory.createWXAPI(this, appId, false);
        mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        //backType:
        //RETURN_MSG_TYPE_LOGIN = 1是登录
        //RETURN_MSG_TYPE_SHARE = 2是分享结果
        /*
        -2 用户取消
        0  成功
        -4 授权失败
         */

        if(baseResp.errStr!=null){
            logger.info(baseResp.errStr);
        }

        logger.info("resp.errCode: "+baseResp.errCode);

        // default shares this branch with denied and cancelled, so every errCode except ERR_OK,
        // such as -2 or -4, sends loginFailed with an empty argument.
        switch (baseResp.errCode) {

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            default:
                UnityPlayer.UnitySendMessage("Controller", "loginFailed", "");
                finish();
                break;

            case BaseResp.ErrCode.ERR_OK:

                // Only types 1 and 2 are matched here; a response of any other type leaves the
                // switch without reaching finish().
                switch (baseResp.getType()) {

                    case RETURN_MSG_TYPE_LOGIN:
                        //用户换取access_token的code，仅在ErrCode为0时有效
                        String code = ((SendAuth.Resp) baseResp).code;

                        // Type 1 carries a SendAuth.Resp, so the cast holds, and its code is read
                        // only after errCode was 0, the only case where it is valid.
                        logger.info("拿到了微信返回的code: "+code);

                        // The code goes to Unity as the message argument; converting it into an
                        // access token is left to the receiving side.
                        UnityPlayer.UnitySendMessage("Controller", "loginWithCode", code);
                        finish();

                        break;

                    case RETURN_MSG_TYPE_SHARE:
                        // Share results reach Unity with no message; the activity only closes.
                        finish();
                        break;
                }

                break;
        }
    }

}
