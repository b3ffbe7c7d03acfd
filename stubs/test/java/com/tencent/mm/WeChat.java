// Stand-in for the WeChat app (not served), test-side: installs WeChat for the OpenSDK under Robolectric and answers
// the SDK's last request by opening the app's entry activity. A payment is answered unpaid.
package com.tencent.mm;

import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;

import java.util.UUID;

public class WeChat {

    private static Intent lastRequest;

    public static void install() {
        lastRequest = null;
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        Bundle meta = info.applicationInfo.metaData = new Bundle();
        meta.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        meta.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(getApplication().getPackageManager()).installPackage(info);
    }

    public static Intent lastRequest() {
        for (Intent intent; (intent = shadowOf(getApplication()).getNextStartedActivity()) != null; ) {
            if ("com.tencent.mm".equals(intent.getComponent().getPackageName())) {
                lastRequest = intent;
            }
        }
        return lastRequest;
    }

    public static Activity answer() {
        Bundle request = lastRequest().getExtras();
        if (request.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayResp pay = new PayResp();
            pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            return answer(pay);
        }
        // A login is always granted here, with a random code, whereas the real app can return a
        // denied or cancelled answer.
        SendAuth.Resp login = new SendAuth.Resp();
        login.code = UUID.randomUUID().toString();
        login.state = request.getString("_wxapi_sendauth_req_state");
        return answer(login);
    }

    public static Activity answer(BaseResp resp) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = getApplication().getPackageName();
        args.targetClassName = args.targetPkgName + (resp instanceof PayResp ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity");
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.send(getApplication(), args);
        Intent intent = shadowOf(getApplication()).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
