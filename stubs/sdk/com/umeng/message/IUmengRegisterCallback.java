/*
 * Stand-in for Umeng push's IUmengRegisterCallback: NOT the real SDK. Answer of
 * PushAgent.register: the device token, or a failure (code, description).
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String description);
}
