/*
 * Runnable example that starts MainActivity with a pause and a resume, makes one game call and
 * prints its result and every line Unity received. The property wechat=no skips installing WeChat.
 * The property call selects wxLogin, wxPay or, by default, add. The property arg holds the pay
 * JSON or two comma-separated integers.
 */
package com.brarilor.pinyin;

import com.tencent.mm.WeChat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() {
        boolean weChat = !"no".equals(System.getProperty("wechat"));
        if (weChat) {
            WeChat.install();
        }
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().pause().resume().get();
        String call = System.getProperty("call", "add");
        String arg = System.getProperty("arg", "2,3");
        String[] ab = arg.split(",");
        Object result = call.equals("wxLogin") ? game.wxLogin()
                : call.equals("wxPay") ? game.wxPay(arg)
                : game.add(Integer.parseInt(ab[0].trim()), Integer.parseInt(ab[1].trim()));
        System.out.println(call + " -> " + result);
        // Only a request actually sent to WeChat is answered, so its Unity line is printed too.
        if (weChat && WeChat.lastRequest() != null) {
            WeChat.answer();
        }
        MainActivityTest.unityLog().forEach(System.out::println);
    }
}
