// Stand-in for the Sangfor SSL VPN SDK (not served by any registry): the login result callback.
package com.sangfor.ssl;

import com.sangfor.ssl.common.ErrorCode;

public interface LoginResultListener {
    void onLoginFailed(ErrorCode error, String msg);

    void onLoginProcess(int status, BaseMessage msg);

    void onLoginSuccess();
}
