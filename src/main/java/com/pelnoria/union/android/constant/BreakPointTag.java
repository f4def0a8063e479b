/*
 * Text tags for device and data points, kept as constants so sender and server agree on the exact
 * strings. ExampleRun treats a device point typed union_login_end as proof that login finished.
 */
package com.pelnoria.union.android.constant;

/**
 * 设备打点和数据打点的标签
 */
public class BreakPointTag {
    public static final String LAUNCH = "launch";
    public static final String UNION_INIT_START = "union_init_start";
    public static final String UNION_INIT_END = "union_init_end";
    public static final String CHANNEL_INIT_START = "channel_init_start";
    public static final String CHANNEL_INIT_END = "channel_init_end";
    public static final String UNION_LOGIN_START = "union_login_start";
    public static final String UNION_LOGIN_END = "union_login_end";
    public static final String CHANNEL_LOGIN_START = "channel_login_start";
    public static final String CHANNEL_LOGIN_END = "channel_login_end";
    public static final String SEND_ROLE = "send_role";

    /**
     * Values need not match the constant names: SDK_LOGIN_ST and SDK_LOGIN_OK carry
     * sdk_login_start and sdk_login_ok.
     */
    public static final String SDK_CREATE = "sdk_create";
    public static final String SDK_LOGIN_ST = "sdk_login_start";
    public static final String SDK_LOGIN_OK = "sdk_login_ok";
    public static final String SDK_LOGIN_FAIL = "sdk_login_fail";
}
