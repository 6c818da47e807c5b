/*
 * Callbacks that JsBridge forwards when the page registers or unregisters for user info.
 */
package app.reward;

public interface UserInfoListener {

    void registerUserInfoListener();

    void unRegisterUserInfoListener();
}
