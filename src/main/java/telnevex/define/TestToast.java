/*
 * Lets any class post a string to the main activity's static handler, which shows it as a long
 * toast.
 */
package telnevex.define;

import telnevex.main.SDKTestActivity;

import android.os.Message;

public class TestToast {
    public static void show(String msgStr){
        Message msg = SDKTestActivity.handler.obtainMessage(SDKTestActivity.MSG_SHOW_TOAST);
        msg.obj = msgStr;
        msg.sendToTarget();
    }
}
