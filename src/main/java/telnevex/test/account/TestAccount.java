/*
 * Wires the SDK's sign-in into the demo: sign-in is asked for only when the SDK reports no
 * authorisation, user info toasts either the signed-in user's id and nick or the SDK's message for
 * the error code, and the auth callback reads the state back from the SDK.
 */
package telnevex.test.account;

import telnevex.define.TestToast;

import com.de.aligame.api.AliTvSdk;
import com.de.aligame.core.api.AliBaseError;
import com.de.aligame.core.api.Listeners;

/**
 * The account listener given to init, and the main list's sign-in and user info entries.
 */
public class TestAccount implements Listeners.IAccountListener {

    public static void checkAuthAndLogin() {
        // Already authorised: only a toast, so login is never called a second time.
        if (AliTvSdk.Account.isAuth()) {
            TestToast.show("已登录，无需重复登录");
            return;
        }
        AliTvSdk.Account.login();
    }

    public static void getUserInfo() {
        AliTvSdk.Account.getUserInfo(new Listeners.IGetUserinfoListener() {
            @Override
            public void onSuccess(Listeners.UserInfo userInfo) {
                TestToast.show("userId：" + userInfo.getUserId() + " nick：" + userInfo.getUserNick());
            }

            @Override
            public void onError(int errCode) {
                TestToast.show(AliBaseError.getErrMsg(errCode));
            }
        });
    }

    @Override
    public void onAuthSuccess() {
        TestToast.show("login ok. get auth = " + AliTvSdk.Account.isAuth());
    }
}
