package com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountUserInfo;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.Team;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.ResultCallback;

import java.util.List;
import java.util.concurrent.Future;

/**
 * The interface is used to access to DordeZo authorization functionality.
 * Extensively used during registration and account login.
 */

public interface KSAuthorizer {

    /**
     * Register on DordeZo server with pair e-mail/password.
     *
     * @param login    e-mail
     * @param password password
     * @param getUpdates whether the user wants marketing e-mails
     * @return description of DordeZo account
     * @throws KSException when some error occurs. Error list can be customized by implementor.
     */
    KSAccountUserInfo registerWithLogin(@NonNull String login, @NonNull String password, boolean getUpdates) throws KSException;

    /**
     * Async method. Register on DordeZo server with pair e-mail/password.
     * @param login e-mail to register with
     * @param password password to create for account
     * @param getUpdates whether the user wants marketing e-mails
     * @param callback Callback to get result or error.
     * @return Future with KSAccountUserInfo
     * @see #registerWithLogin(String, String, boolean)
     **/
    Future<KSAccountUserInfo> registerAsync(@NonNull String login, @NonNull String password, boolean getUpdates, @Nullable ResultCallback<KSAccountUserInfo> callback);

    /**
     * Authorize on DordeZo server with pair e-mail/password.
     *
     * @param login    e-mail
     * @param password password
     * @return description of DordeZo account
     * @throws KSException when some error occurs. Error list can be customized by implementor.
     */
    KSAccountUserInfo authorizeWithLogin(@NonNull String login, @NonNull String password) throws KSException;

    /**
     * Async method. Authorize on DordeZo server with pair e-mail/password.
     * @param login account email
     * @param password account password
     * @param callback Callback to get result or error.
     * @return Future with auth result
     * @see #authorizeWithLogin(String, String)
     */
    Future<KSAccountUserInfo> authorizeAsync(@NonNull String login, @NonNull String password, @Nullable ResultCallback<KSAccountUserInfo> callback);

    /**
     * Resend confirmation e-mail for given address.
     *
     * @param addr e-mail
     * @return result of operation
     * @throws KSException when some error occurs. Error list can be customized by implementor.
     */
    boolean resendConfirmationEmailForLogin(@NonNull String addr) throws KSException;

    /**
     * Async method. Resend confirmation e-mail for given address.
     * @param addr e-mail
     * @param callback Callback to get result or error.
     * @return Future with result of operation
     * @see #resendConfirmationEmailForLogin(String)
     */
    Future<Boolean> resendConfirmationEmailForLoginAsync(@NonNull String addr, @Nullable ResultCallback<Boolean> callback);

    /**
     * Send e-mail with password recover information to given address.
     *
     * @param addr e-mail
     * @return result of operation
     * @throws KSException when some error occurs. Error list can be customized by implementor.
     */
    boolean recoverPassword(@NonNull String addr) throws KSException;

    /**
     * Async method. Send e-mail with password recover information to given address.
     * @param addr e-mail
     * @param callback Callback to get result or error.
     * @return recover result
     * @see #recoverPassword(String)
     */
    Future<Boolean> recoverPasswordAsync(@NonNull String addr, @Nullable ResultCallback<Boolean> callback);

    /**
     * Sign out user from DordeZo server.
     *
     * @return result of operation
     * @throws KSException when some error occurs. Error list can be customized by implementor.
     */
    boolean signOut() throws KSException;

    /**
     * Async method. Sign out user from DordeZo server.
     * @param callback Callback to get result or error.
     * @return sign out result
     * @see #signOut()
     */
    Future<Boolean> signOutAsync(@Nullable ResultCallback<Boolean> callback);

    /**
     * Get list of user's teams.
     */
    List<Team> getUserTeams() throws KSException;
}
