/*
 * Mutable record of the logged-in user: union and channel user ids, game and channel ids, token,
 * avatar, names, extension and a first-login flag. MockView.ShowLoginView fills it from one typed
 * account, and ExampleGameActivity prints userId, channelUserId and firstLogin.
 */
package com.pelnoria.union.android.entity;

/**
 * 用户信息：渠道登录后由联运服务器校验返回
 */
public class UserInfo {
    /**
     * TowerUnionKit adds this id to every data point sent while a user is held.
     */
    private String userId;
    private String channelUserId;
    private String gameId;
    private String channelId;
    /**
     * Under test login this is a fresh random UUID for each login.
     */
    private String token;
    private String avatarUrl;
    private String channelUsername;
    private String channelNickname;
    private String extension;
    /**
     * Defaults to false. The test login path never sets it, so test users read as returning
     * players.
     */
    private boolean firstLogin;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getChannelUsername() {
        return channelUsername;
    }

    public void setChannelUsername(String channelUsername) {
        this.channelUsername = channelUsername;
    }

    public String getChannelNickname() {
        return channelNickname;
    }

    public void setChannelNickname(String channelNickname) {
        this.channelNickname = channelNickname;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }
}
