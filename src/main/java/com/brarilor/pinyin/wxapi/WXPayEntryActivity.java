/*
 * Receives WeChat's reply to a payment request, reports it to the Unity object "Controller", and
 * closes. onCreate builds an IWXAPI with the shared app id and lets it turn the launching intent
 * into a call to onResp. Only responses of the pay type reach Unity; all others are just logged.
 */
package com.brarilor.pinyin.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import java.util.logging.Logger;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private Logger logger = Logger.getLogger(this.getClass().getName());

    private static final String TAG="Unity";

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

        // The error text and code are logged under the "Unity" tag before any branching.
        if(baseResp.errStr!=null){
            Log.i(TAG, "resp.errStr: "+baseResp.errStr);
        }

        Log.i(TAG, "resp.errCode: "+baseResp.errCode);
        Log.i(TAG, "resp.getType: "+baseResp.getType());
        // Responses of any other type skip the switch and are only logged.
        if(baseResp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX){
            switch (baseResp.errCode){
                case BaseResp.ErrCode.ERR_OK:
                    UnityPlayer.UnitySendMessage("Controller", "paySuccess", "");
                    finish();
                    break;
                // Cancellation (-2) and every other non-zero code report payFailed with an empty
                // argument, so Unity cannot tell them apart.
                default:
                    UnityPlayer.UnitySendMessage("Controller", "payFailed", "");
                    finish();
                    break;
            }
        }
        // Runs for every response, so non-pay replies that matched no branch above still close the
        // activity.
        finish();
    }

}
