/*
 * Connects a game to a channel login, payment and real-name system, then adds its own server
 * checks and anti-addiction time limits on top. The game calls init, then login; the channel
 * reports back through TowerUnionLoginCallback, which verifies the token with the server. The
 * result then goes through one real-name branch, chosen by realNameMode, and the login ends in
 * loginCallbackSuccess or loginCallbackFail. After a success, a Timer calls onlineTime every two
 * minutes to count play time, and pay checks the real-name age range before ordering. Shared state
 * lives in this singleton: activity, user, role, real-name record, session timestamp and timer.
 */
package com.pelnoria.union.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelnoria.union.android.callback.IActivityCallback;
import com.pelnoria.union.android.callback.ITowerUnionListener;
import com.pelnoria.union.android.constant.BreakPointTag;
import com.pelnoria.union.android.entity.ProductInfo;
import com.pelnoria.union.android.entity.RealNameInfo;
import com.pelnoria.union.android.entity.RoleInfo;
import com.pelnoria.union.android.entity.UserInfo;
import com.pelnoria.union.android.mock.MockView;
import com.pelnoria.union.android.network.NetworkManager;
import com.pelnoria.union.android.network.StringCallback;
import com.pelnoria.union.android.plugin.PayRepository;
import com.pelnoria.union.android.plugin.RealNameRepository;
import com.pelnoria.union.android.plugin.UserRepository;
import com.pelnoria.union.android.util.AndroidUtils;
import com.pelnoria.union.android.util.IDCardUtils;
import com.pelnoria.union.android.util.JJJson;
import com.pelnoria.union.android.util.Md5Code;
import com.pelnoria.union.android.util.NetUtils;
import com.pelnoria.union.android.util.SDKTools;
import com.pelnoria.union.android.view.SimpleDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TowerUnionSDK {

    /**
     * Created lazily by the first getInstance call and kept for the process lifetime.
     */
    private static TowerUnionSDK instance;
    private final String TAG = "TowerUnionSDK";

    public static TowerUnionSDK getInstance() {
        if (instance == null) {
            instance = new TowerUnionSDK();
        }
        return instance;
    }


    private TowerUnionSDK() {
    }

    /**
     * Activity passed to init; dialogs, toasts, device points and web views started from this
     * class use it, so UI-showing methods need init to have run first.
     */
    private Activity context;
    private Application application;
    /**
     * Set from the server's token-check response, or straight from the channel in beta mode; null
     * before login and after a code-9 logout, which pay and questionIvest check.
     */
    private UserInfo userInfo;
    /**
     * Set only by sendRoleInfo after the role passes validation; doPay reads its client and role
     * ids.
     */
    private RoleInfo roleInfo;
    private ProductInfo productInfo;
    /**
     * Its age range drives the time and payment rules: 0 is a tourist limited by a local file, 4
     * skips time accumulation and the pay-limit check, other values are checked by the server.
     */
    private RealNameInfo realNameInfo;
    /**
     * Receives every lifecycle event forwarded by the on* methods at the end of the class.
     */
    private IActivityCallback activityCallback;
    private ITowerUnionListener listener;


    /**
     * Bound to the main looper when the singleton is built, so posting through it works from any
     * thread.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());


    /**
     * Posts rather than runs directly, so the action runs on a later main-loop pass even if the
     * caller is already on the main thread, and the call returns before the action has run.
     */
    public void runOnMainThread(Runnable action) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(action);
        }
        else if (context != null) {
            context.runOnUiThread(action);
        }
    }

    public void setSDKListener(ITowerUnionListener listener) {
        this.listener = listener;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }


    public void setActivityCallback(IActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }


    public Activity getContext() {
        return context;
    }


    public RoleInfo getRoleInfo() {
        return roleInfo;
    }


    public UserInfo getUserInfo() {
        return userInfo;
    }


    public RealNameInfo getRealNameInfo() {
        return realNameInfo;
    }

    //初始化回调
    public void TowerUnionInitCallback(int code, String result)
    {
        // Passes the channel's init result to the game unchanged; the result is dropped if no
        // listener has been set yet.
        Log.d(TAG, "TowerUnionInitCallback");
        if (null != listener) {
            listener.TowerUnionInitCallback(code, result);
        }
    }

    //渠道登录回调，登录成功时向服务器校验token
    public void TowerUnionLoginCallback(final int code, final String result, final UserInfo userInfo) {
        // All login handling is moved to the main thread because it creates a ProgressDialog and
        // toasts.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "TowerUnionLoginCallback");
                // Beta mode skips the server token check: every code is forwarded as is, and the
                // channel's user object is stored only on code 4.
                if (TowerUnionConfig.getInstance().isBeta()) {
                    if(code == 4){
                        // The parameter shadows the field, so the qualified name is needed to
                        // store into the singleton.
                        TowerUnionSDK.this.userInfo = userInfo;
                    }

                    if (null != listener) {
                        listener.TowerUnionLoginCallback(code, result, userInfo);
                    }
                }
                else { /////渠道登陆回调
                    // The end of the channel login is recorded before the result is examined, so
                    // both successes and failures produce this point.
                    sendDevicePoint(context, BreakPointTag.CHANNEL_LOGIN_END);
                    // Code 4 is channel success; any other code takes the else branch and ends
                    // with loginCallbackFail, which reports code 5.
                    if (code == 4) {  //检查token
                        // The dialog blocks the screen until the network callback dismisses it,
                        // which both onSuccess and onFailure do first.
                        final ProgressDialog progressDialog = ProgressDialog.show(context, "加载数据", "获取用户信息");
                        // Channel and game ids are overwritten from the config, so the server
                        // always receives the configured values, not what the channel supplied.
                        userInfo.setChannelId(TowerUnionConfig.getInstance().getChannelId());
                        userInfo.setGameId(TowerUnionConfig.getInstance().getGameId());
                        TowerUnionKit.getInstance().DataBreakPoint(BreakPointTag.SDK_LOGIN_OK,"");
                        //请求返回token校验
                        Map<String, String> params = new HashMap<>();
                        params.put("channel_uid", userInfo.getChannelUserId());
                        params.put("imei", SDKTools.GetIMEI(context));
                        params.put("token", userInfo.getToken());
                        params.put("gameid", userInfo.getGameId());
                        params.put("channelid", userInfo.getChannelId());
                        params.put("channel_username", userInfo.getChannelUsername());
                        params.put("channel_nickname", userInfo.getChannelNickname());
                        params.put("extension", userInfo.getExtension());
                        params.put("cpsid", AndroidUtils.getChannel(context));
                        params.put("brand", AndroidUtils.getDeviceBrand());
                        params.put("device", AndroidUtils.getDeviceModel());
                        params.put("os", AndroidUtils.getSystemVersion());
                        params.put("versionname", AndroidUtils.getVersionName(context));
                        params.put("versioncode", String.valueOf(AndroidUtils.getVersionCode(context)));
                        // POSTs the channel credentials and device description to the token-check
                        // URL; only the key names are logged, never the token value.
                        NetworkManager request = new NetworkManager(TowerUnionConfig.getInstance().getCheckTokenUrl(), NetworkManager.NetworkMode.POST);
                        Log.d(TAG, "Login getCheckToken params = " + params.keySet());
                        request.addParams(params);
                        request.execute(new StringCallback() {
                            @Override
                            public void onSuccess(String result) {
                                progressDialog.dismiss();
                                Log.d(TAG, "TowerUnionLoginCallback " + result);
                                JJJson loginJson = new JJJson(result);
                                // 100 is the success code for this check; any other value,
                                // including a missing code, fails the login.
                                if (loginJson.JsonInt("code") == 100) {

                                    // A fresh UserInfo replaces the field; only the avatar URL is
                                    // carried over from the channel's object, and every other
                                    // field comes from the server's data block.
                                    TowerUnionSDK.this.userInfo = new UserInfo();

                                    JJJson data = new JJJson(loginJson.JsonString("data"));
                                    TowerUnionSDK.this.userInfo.setUserId(data.JsonString("uid"));
                                    TowerUnionSDK.this.userInfo.setChannelUserId(data.JsonString("channel_uid"));
                                    TowerUnionSDK.this.userInfo.setGameId(data.JsonString("gameid"));
                                    TowerUnionSDK.this.userInfo.setChannelId(data.JsonString("channelid"));
                                    TowerUnionSDK.this.userInfo.setToken(data.JsonString("token"));
                                    TowerUnionSDK.this.userInfo.setAvatarUrl(userInfo.getAvatarUrl());
                                    TowerUnionSDK.this.userInfo.setChannelUsername(data.JsonString("channel_username"));
                                    TowerUnionSDK.this.userInfo.setChannelNickname(data.JsonString("channel_nickname"));
                                    TowerUnionSDK.this.userInfo.setExtension(data.JsonString("extension"));
                                    // firstLogin defaults to false and becomes true only when
                                    // first_login is exactly "1"; that first login also opens the
                                    // more-games view.
                                    TowerUnionSDK.this.userInfo.setFirstLogin(false);
                                    String isFirstLogin = data.JsonString("first_login");
                                    if(!SDKTools.isNullOrEmpty(isFirstLogin) && "1".equals(isFirstLogin)){
                                        TowerUnionSDK.this.userInfo.setFirstLogin(true);

                                        UserRepository.getInstance().MoreGames();  //首登展示更多游戏
                                    }

                                    //判断实名认证接入类型
                                    if (realNameMode == 0 || realNameMode == 1) {
                                        loginCallbackSuccess("登录认证成功");
                                    } else if (realNameMode == 2 || realNameMode == 3) {
                                        // A null result means the channel holds no real-name data
                                        // for this user.
                                        TowerUnionSDK.this.realNameInfo = RealNameRepository.getInstance().getRealNameInfo();
                                        if (TowerUnionSDK.this.realNameInfo == null) {
                                            // With auth type 2 or 3 the channel is asked to bind
                                            // real-name data, and login waits for
                                            // TowerUnionRealNameCallback; any other type goes on
                                            // as a tourist.
                                            if (realNameAuthType == 2 || realNameAuthType == 3) {
                                                RealNameRepository.getInstance().BindRealNameInfo();
                                            } else {
                                                //返回游客年龄段
                                                RealNameInfo realNameInfo = new RealNameInfo();
                                                // Tourist record: age range 0 and type 2, so
                                                // antiAddiction applies the per-device local time
                                                // limit.
                                                realNameInfo.setAgeRange(0);
                                                realNameInfo.setRealNameType(2);
                                                TowerUnionSDK.this.realNameInfo = realNameInfo;
                                                //开始游戏时长判断
                                                antiAddiction();
                                            }
                                        } else {
                                            // The channel's data is uploaded, and the server's
                                            // identity_level becomes the age range.
                                            doReportRealInfo();
                                        }
                                    } else if (realNameMode == 4) {
                                        // Server lookup; if the server has no record, the manual
                                        // entry dialog is shown instead.
                                        doCheckRealInfo();
                                    }

                                } else {
                                    loginCallbackFail("登录认证失败");
                                }
                            }

                            @Override
                            public void onFailure(Exception exception) {
                                // A network failure is reported to the game the same way as a
                                // rejected token, with code 5.
                                progressDialog.dismiss();
                                Log.d(TAG, "TowerUnionLoginCallback fail ");
                                loginCallbackFail("登录服务器维护中，请稍后再试");
                            }
                        });

                    } else {
                        Log.d(TAG, "TowerUnionLoginCallback 第三方登录失败 ");
                        // The login-fail point is recorded before the game is told.
                        TowerUnionKit.getInstance().DataBreakPoint(BreakPointTag.SDK_LOGIN_FAIL,"");
                        loginCallbackFail("第三方登录异常");
                    }
                }
            }
        });
    }

    /**
     * Every successful login path ends here. It notifies the game with code 4 first, then records
     * the point, starts the session timestamp and restarts the play-time timer.
     */
    public void loginCallbackSuccess(String msg) {
        if (null != listener) {
            listener.TowerUnionLoginCallback(4, msg, userInfo);
        }
        sendDevicePoint(context, BreakPointTag.UNION_LOGIN_END);
        // Seconds since the epoch, as a string; for example, 12345678 ms becomes "12345".
        // doTimeCumulative sends it as session_ts on every tick of this login.
        TowerUnionSDK.sessionTs = (System.currentTimeMillis()/1000)+"";
        // Cancelling the previous timer keeps repeated logins from stacking two timers that would
        // each count play time.
        if(updateTimer != null){
            updateTimer.cancel();
        }
        updateTimer = new Timer();
        // The first tick comes 120000 ms (two minutes) after login, then one every two minutes.
        // The Timer thread only posts onlineTime, so the file writes and toasts happen on the main
        // thread.
        updateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onlineTime();
                    }
                });
            }
        }, 120000, 120000);
        // The returned string is not used here.
        UserRepository.getInstance().Extension();
    }
    /**
     * Reports code 5 with no user. It does not clear userInfo or cancel the timer; only a code-9
     * logout does that.
     */
    public void loginCallbackFail(String msg) {
        if (null != listener) {
            listener.TowerUnionLoginCallback(5, msg, null);
        }
        sendDevicePoint(context, BreakPointTag.UNION_LOGIN_END);
    }

    /**
     * Needs non-null userInfo and realNameInfo, since both are dereferenced right away. The server
     * answers with the age range in identity_level.
     */
    public void doReportRealInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", userInfo.getChannelId());
        params.put("channel_userid", userInfo.getChannelUserId());
        params.put("channel_username", userInfo.getChannelUsername());
        params.put("fullname", realNameInfo.getFullName());
        params.put("type", String.valueOf(realNameInfo.getRealNameType()));
        params.put("identity_value", realNameInfo.getRealNameTypeValue());
        NetworkManager request = new NetworkManager(TowerUnionConfig.getInstance().getReportRealNameUrl(), NetworkManager.NetworkMode.POST);
        Log.d(TAG, "RealName report params = " + params.keySet());
        request.addParams(params);
        request.execute(new StringCallback() {
            @Override
            protected void onSuccess(String result) {
                Log.d(TAG, "doReportRealInfoCallback " + result);
                JJJson doReportRealJson = new JJJson(result);
                // On code 0 the server's identity_level becomes the age range; any other code
                // forces 0, so the player is treated as a tourist. Both cases go on to
                // antiAddiction, which finishes the login.
                if (doReportRealJson.JsonInt("code") == 0) {
                    JJJson data = new JJJson(doReportRealJson.JsonString("data"));
                    int ageRange = data.JsonInt("identity_level");
                    realNameInfo.setAgeRange(ageRange);
                    Toast.makeText(context, "实名信息上传成功！", Toast.LENGTH_SHORT).show();
                } else {
                    realNameInfo.setAgeRange(0);
                    Toast.makeText(context, "实名信息无效，将以游客模式进行游戏！", Toast.LENGTH_SHORT).show();
                }
                antiAddiction();// 实名信息上传以后，开始游戏时长判断
            }

            @Override
            public void onFailure(Exception exception) {
                Log.d(TAG, "doReportRealInfoCallback fail " + exception.getMessage());
                // On a network failure, login succeeds directly and skips antiAddiction;
                // realNameInfo keeps whatever age range it had, such as 0 from the manual dialog.
                loginCallbackSuccess("登录成功，但实名信息保存失败！");
            }
        });
    }

    /**
     * Mode-4 lookup by channel ids, sent as GET. Unlike the other requests, the full parameter map
     * is logged here.
     */
    public void doCheckRealInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", userInfo.getChannelId());
        params.put("channel_userid", userInfo.getChannelUserId());
        params.put("channel_username", userInfo.getChannelUsername());
        NetworkManager request = new NetworkManager(TowerUnionConfig.getInstance().getCheckRealNameUrl(), NetworkManager.NetworkMode.GET);
        Log.d(TAG, "RealName check params = " + params.toString());
        request.addParams(params);
        request.execute(new StringCallback() {
            @Override
            protected void onSuccess(String result) {
                Log.d(TAG, "doCheckRealInfoCallback " + result);
                JJJson doCheckRealJson = new JJJson(result);
                // Code 0 builds a new record of type 2 with the server's age range and name, then
                // applies the time rules.
                if (doCheckRealJson.JsonInt("code") == 0) {
                    JJJson data = new JJJson(doCheckRealJson.JsonString("data"));
                    int ageRange = data.JsonInt("identity_level");
                    String fullName = data.JsonString("fullname");
                    RealNameInfo realNameInfo = new RealNameInfo();
                    realNameInfo.setAgeRange(ageRange);
                    realNameInfo.setFullName(fullName);
                    realNameInfo.setRealNameType(2);
                    TowerUnionSDK.this.realNameInfo = realNameInfo;
                    antiAddiction();
                } else {
                    // Any non-zero code means the server has no usable record; login then finishes
                    // from the dialog's buttons.
                    showCheckRealNameAlert();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                Log.d(TAG, "doCheckRealInfoCallback fail： " + exception.getMessage());
                // On failure, realNameInfo is not set here, so if it is still null, onlineTime
                // will skip all time tracking for this session.
                loginCallbackSuccess("登录成功，实名信息查询失败！");
            }
        });
    }

    /**
     * Channel's reply to BindRealNameInfo: 19 means play as a tourist, 18 means real-name data is
     * available, and anything else fails the login.
     */
    public void TowerUnionRealNameCallback(int code, RealNameInfo realNameInfo) {
        if (19 == code) {
            RealNameInfo touristInfo = new RealNameInfo();
            touristInfo.setAgeRange(0);
            touristInfo.setRealNameType(2);
            this.realNameInfo = touristInfo;

            antiAddiction(); //游客判断
        } else if (18 == code) {
            // Data passed with the callback is preferred; otherwise the repository is asked again,
            // and if both are empty the login fails.
            if (realNameInfo != null) {
                this.realNameInfo = realNameInfo;
            } else {
                RealNameInfo channelRealNameInfo = RealNameRepository.getInstance().getRealNameInfo();
                if (channelRealNameInfo == null) {
                    loginCallbackFail("获取实名信息失败！");
                    return;
                }
                this.realNameInfo = channelRealNameInfo;
            }
            doReportRealInfo();
        } else {
            // Unknown codes show a toast and then report a login failure.
            Toast.makeText(context, "实名信息更新失败，请尝试重新登录", Toast.LENGTH_SHORT).show();
            loginCallbackFail("未收到渠道的实名认证信息");
        }
    }

    public void showCheckRealNameAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("实名认证");
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final EditText realNameEt = new EditText(context);
        realNameEt.setHint("请输入您的姓名");
        final EditText idCardEt = new EditText(context);
        idCardEt.setHint("请输入您的身份证");
        linearLayout.addView(realNameEt);
        linearLayout.addView(idCardEt);
        builder.setView(linearLayout);
        // The dialog cannot be dismissed by back or outside touch, so the player must press one
        // button, and each button leads to the end of the login.
        builder.setCancelable(false);
        // A null listener here, with the real one attached to the button after show, keeps the
        // dialog open when validation fails; a listener given through the builder would close it
        // on any press. getButton only returns the button after show.
        builder.setPositiveButton("确定", null);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel makes the player a tourist with age range 0.
                RealNameInfo realNameInfo = new RealNameInfo();
                realNameInfo.setAgeRange(0);
                realNameInfo.setRealNameType(2);
                TowerUnionSDK.this.realNameInfo = realNameInfo;
                antiAddiction();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fullName = realNameEt.getText().toString().trim();
                String idCard = idCardEt.getText().toString().trim();
                // Only lengths are logged, not the name or ID number.
                Log.d(TAG, "姓名长度: " + fullName.length() + ", 身份证长度: " + idCard.length());
                if (TextUtils.isEmpty(fullName) || TextUtils.isEmpty(idCard)) {
                    Toast.makeText(context, "姓名或身份证不能为空!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The ID number is checked locally, and nothing is sent unless it passes.
                IDCardUtils idCardUtils = new IDCardUtils(idCard, null);
                boolean validate = idCardUtils.validate();
                if (!validate) {
                    Toast.makeText(context, "无效的身份证!", Toast.LENGTH_SHORT).show();
                    return;
                }
                RealNameInfo realNameInfo = new RealNameInfo();
                // Type 0 with age range 0 as a placeholder until the server's identity_level
                // replaces it in doReportRealInfo.
                realNameInfo.setRealNameType(0);
                realNameInfo.setAgeRange(0);
                realNameInfo.setFullName(fullName);
                realNameInfo.setIdCard(idCard);
                TowerUnionSDK.this.realNameInfo = realNameInfo;
                doReportRealInfo();
                // The dialog is dismissed only after both inputs have passed the checks above.
                dialog.dismiss();
            }
        });
    }

    /**
     * Needs a non-null realNameInfo. Age range 0 uses the local tourist limit and any other value
     * asks the server; both branches end in loginCallbackSuccess or loginCallbackFail.
     */
    public void antiAddiction() {
        if (realNameInfo.getAgeRange() == 0) {//游客
            if (isTouristsCanPlay()) {
                loginCallbackSuccess("登录成功！");
            } else {
                // The game is told of the failure before the toast is shown.
                loginCallbackFail("该游客体验时间已经用完！");
                Toast.makeText(context, "该设备游客体验时间已经用完！", Toast.LENGTH_SHORT).show();
            }
        } else {
            doCheckAntiAddictionTime();
        }
    }

    /**
     * The per-app file holds "firstMillis,count". A missing or empty file starts a new record with
     * count 1. Within fifteen days of firstMillis, play is allowed only while the count is below
     * 30; after that the record is reset.
     */
    public boolean isTouristsCanPlay() {
        String fileName = "tower_" + TowerUnionConfig.getInstance().getAppId() + "_data.txt";
        String data = SDKTools.getFromSDCard(fileName);
        if (TextUtils.isEmpty(data)) {
            // For example, at time 1000 ms this writes "1000,1".
            String content = System.currentTimeMillis() + "," + 1;
            SDKTools.saveToSDCard(fileName, content);
            return true;
        }
        String[] datas = data.split(",");
        // Assumes exactly two numeric fields separated by a comma; any other content makes the
        // parse throw.
        long firstTime = Long.valueOf(datas[0]);
        int lastTime = Integer.valueOf(datas[1]);
        long time = System.currentTimeMillis() - firstTime;
        // With firstMillis 0, a current time of 1296000000 ms is still inside the window, but
        // 1296000001 resets the record and allows play.
        if (time <= FIFTEENDAYS) {
            if (lastTime < 30) {
                return true;
            }
            return false;
        } else {
            String content = System.currentTimeMillis() + "," + 1;
            SDKTools.saveToSDCard(fileName, content);
            return true;
        }
    }

    /**
     * Each timer tick adds one to the count and keeps firstMillis. Starting from 1, the count
     * reaches 30 after 29 ticks of two minutes, about 58 minutes, and the player is then logged
     * out.
     */
    public void updateTouristsTime() {
        String fileName = "tower_" + TowerUnionConfig.getInstance().getAppId() + "_data.txt";
        String data = SDKTools.getFromSDCard(fileName);
        // A missing file only logs an error, so neither counting nor logout happens.
        if (TextUtils.isEmpty(data)) {
            Log.e(TAG, "拉取本地游客累计时间出错~");
            return;
        }
        String[] datas = data.split(",");
        long firstTime = Long.valueOf(datas[0]);
        int lastTime = Integer.valueOf(datas[1]);
        lastTime++;
        String content = firstTime + "," + lastTime;
        SDKTools.saveToSDCard(fileName, content);
        // At 30 or more a toast is queued and the code falls through to the logout; below 30 the
        // method returns.
        if (lastTime >= 30) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "您的游戏体验时间已经用完", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            return;
        }
        // Code 9 clears user, role and real-name state and cancels the timer, which stops further
        // ticks.
        TowerUnionLogoutCallback(9, "超出体验时长");
    }

    /**
     * Runs on each timer tick. Nothing is counted when real-name checks are off (mode 0 or 1) or
     * no record exists.
     */
    public void onlineTime() {
        if (realNameMode == 0 || realNameMode == 1 || realNameInfo == null) { //判断实名开关
            return;
        }
        if (realNameInfo.getAgeRange() == 0) {//游客
            updateTouristsTime();
        } else if (realNameInfo.getAgeRange() == 4) {
            // 年龄段为4时不累计时长
        } else {
            // Any other non-zero age range is counted by the server.
            doTimeCumulative();
        }

    }


    /**
     * Login-time check of how much play time the user has left, keyed by app and channel ids.
     */
    public void doCheckAntiAddictionTime() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", TowerUnionConfig.getInstance().getAppId());
        params.put("channel_id", userInfo.getChannelId());
        params.put("channel_userid", userInfo.getChannelUserId());
        NetworkManager request = new NetworkManager(TowerUnionConfig.getInstance().getCheckAntiAddictionTimeUrl(), NetworkManager.NetworkMode.GET);
        Log.d(TAG, "RealName CheckAntiAddictionTime params = " + params.toString());
        request.addParams(params);
        request.execute(new StringCallback() {
            @Override
            protected void onSuccess(String result) {
                Log.d(TAG, "CheckAntiAddictionTimeCallback " + result);
                JJJson checkAntiJson = new JJJson(result, true);
                // Only code 0 carries remaining_time (minutes, per the toast) and client_action.
                if (checkAntiJson.JsonInt("code") == 0) {
                    JJJson data = new JJJson(checkAntiJson.JsonString("data"));
                    int remainingTime = data.JsonInt("remaining_time");
                    int clientAction = data.JsonInt("client_action");
                    // Action 4 refuses the login, action 3 lets it through with a countdown toast,
                    // and any other action is a normal success.
                    if (clientAction == 4) { //禁止游戏，超出游戏时长
                        loginCallbackFail("未成年人超过游戏时长！");
                        Toast.makeText(context, checkAntiJson.JsonString("msg"), Toast.LENGTH_SHORT).show();
                    } else if (clientAction == 3) {//提示倒计时
                        loginCallbackSuccess("登录成功");
                        Toast.makeText(context, "您还剩[" + remainingTime + "]分钟游玩时长！", Toast.LENGTH_SHORT).show();
                    } else { //正常游戏

                        loginCallbackSuccess("登录成功");
                    }
                } else {
                    // A server error still lets the login through; so does a network failure
                    // below.
                    loginCallbackSuccess("登录成功，但查询用户剩余时长失败！");
                }
            }

            @Override
            public void onFailure(Exception exception) {
                Log.d(TAG, "CheckAntiAddictionTimeCallback fail " + exception.getMessage());
                loginCallbackSuccess("登录成功，但查询用户剩余时长失败！");
            }
        });
    }

    /**
     * Reports one tick of play to the server, which answers with an action for the client.
     */
    public void doTimeCumulative() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", TowerUnionConfig.getInstance().getAppId());
        params.put("channel_id", userInfo.getChannelId());
        params.put("channel_userid", userInfo.getChannelUserId());
        // session_ts stays the same for every tick of one login, while current_ts grows by about
        // 120 seconds per tick.
        params.put("session_ts", sessionTs);
        params.put("current_ts", (System.currentTimeMillis()/1000)+"");
        NetworkManager request = new NetworkManager(TowerUnionConfig.getInstance().getTimeCumulativeUrl(), NetworkManager.NetworkMode.POST);
        Log.d(TAG, "RealName TimeCumulative params = " + params.toString());
        request.addParams(params);
        request.execute(new StringCallback() {
            @Override
            protected void onSuccess(String result) {
                Log.d(TAG, "TimeCumulativeCallback" + result);
                JJJson timeCumJson = new JJJson(result, true);
                if (timeCumJson.JsonInt("code") == 0) {
                    JJJson data = new JJJson(timeCumJson.JsonString("data"));
                    int remainingTime = data.JsonInt("remaining_time");
                    int clientAction = data.JsonInt("client_action");
                    // Action 4 logs the player out with code 9, which also cancels the timer.
                    // Action 3 shows the minutes left, action 1 shows a rest reminder, and any
                    // other action only logs.
                    if (clientAction == 4) {
                        TowerUnionLogoutCallback(9, "超出未成年人游戏时间！");
                        Toast.makeText(context, timeCumJson.JsonString("msg"), Toast.LENGTH_SHORT).show();
                    } else if (clientAction == 3) {
                        Toast.makeText(context, "您还剩[" + remainingTime + "]分钟游玩时长！", Toast.LENGTH_SHORT).show();
                    } else {
                        if (clientAction == 1) {
                            Toast.makeText(context, "您已经长时间在线，请注意休息！", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d(TAG, "游戏时间正常！");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception exception) {
                // Failures are only logged; the next tick tries again.
                Log.d(TAG, "TimeCumulativeCallback fail " + exception.getMessage());
            }
        });
    }

    /**
     * Only code 9 clears the session state; every code, 9 included, is forwarded to the game.
     */
    public void TowerUnionLogoutCallback(int code, String result) {
        if (code == 9) {
            // The timer is nulled as well as cancelled, so a later loginCallbackSuccess starts a
            // fresh one without cancelling a dead one.
            if(updateTimer != null){
                updateTimer.cancel();
                updateTimer = null;
            }
            roleInfo = null;
            userInfo = null;
            realNameInfo = null;
        }
        if (null != listener) {
            listener.TowerUnionLogoutCallback(code, result);
        }

    }

    public void TowerUnionPayCallback(int code, String result){
        // Every pay result is logged at error level. The failure paths in doPay and its callbacks
        // report code 12.
        Log.e(TAG, "pay callback, code = " + code + ", result = " + result);
        if(null != listener) {
            listener.TowerUnionPayCallback(code, result);
        }
    }

    public void TowerUnionExitGameCallback(int code, String result){
        // Forwarded unchanged; dropped if no listener is set.
        if(null != listener){
            listener.TowerUnionExitGameCallback(code, result);
        }
    }

    public void TowerUnionBindPhoneCallback(int code, String result){
        // Forwarded unchanged; dropped if no listener is set.
        if(null != listener){
            listener.TowerUnionBindPhoneCallback(code, result);
        }
    }
    //初始化SDK
    public void init(final Activity context) {
        // Must run before any other entry point, because it stores the activity and reads the
        // real-name settings.
        Log.d(TAG, "init");
        // When the configured base URL equals this fixed address, a warning toast is shown; init
        // continues either way.
        if ("http://api.review.union.example".equals(TowerUnionConfig.getInstance().getBaseUrl())) {
            Toast.makeText(context, "当前SDK为提审环境，如需上线请配置正式环境", Toast.LENGTH_SHORT).show();
        }
        // The activity is stored before the first device point, which uses it.
        this.context = context;
        // The points bracket the whole init: union start, then channel start and end around the
        // repository inits, then union end.
        sendDevicePoint(context, BreakPointTag.UNION_INIT_START);
        TowerUnionKit.getInstance().init(context);
        sendDevicePoint(context, BreakPointTag.CHANNEL_INIT_START);
        UserRepository.getInstance().init();
        PayRepository.getInstance().init();
        RealNameRepository.getInstance().init();
        sendDevicePoint(context, BreakPointTag.CHANNEL_INIT_END);
        TowerUnionKit.getInstance().DataBreakPoint(BreakPointTag.SDK_CREATE,"");
        TowerUnionKit.getInstance().RotatingNetwork();
        sendDevicePoint(context, BreakPointTag.UNION_INIT_END);
        // Read only after RealNameRepository.init; before init both stay 0, which means real-name
        // checks are off.
        realNameMode = RealNameRepository.getInstance().getFcmType();
        realNameAuthType = RealNameRepository.getInstance().getSmrzType();


    }

    /*
        登录
     */
    public void login() {
        Log.d(TAG, "login");
        // This point is sent from the caller's thread, before the main-thread post.
        sendDevicePoint(context, BreakPointTag.UNION_LOGIN_START);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TowerUnionKit.getInstance().DataBreakPoint(BreakPointTag.SDK_LOGIN_ST,"");
                // Beta mode shows the mock login view instead of the channel's.
                if (TowerUnionConfig.getInstance().isBeta()) {

                    MockView.getInstance().ShowLoginView(context);
                    return;
                }
                sendDevicePoint(context, BreakPointTag.CHANNEL_LOGIN_START);
                UserRepository.getInstance().ShowLoginView();
            }
        });

    }

    /*
        登出
     */
    public void logout() {
        // In beta mode, logout is finished locally with code 9; otherwise the channel performs it.
        Log.d(TAG, "logout");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (TowerUnionConfig.getInstance().isBeta()) {
                    TowerUnionSDK.this.TowerUnionLogoutCallback(9, "测试环境登出");
                    return;
                }
                UserRepository.getInstance().Logout();
            }
        });
    }


    /*
        游戏支付
     */
    public void pay(ProductInfo productInfo) {
        // Logs every product field before any check.
        Log.d(TAG, "Pay  productId=" + productInfo.getProductId()
                + " productName=" + productInfo.getProductName()
                + " productDesc=" + productInfo.getProductDesc()
                + " price=" + productInfo.getPrice()
                + " buyNum=" + productInfo.getBuyNum()
                + " currency=" + productInfo.getCurrency()
                + " rate=" + productInfo.getRate()
                + " extension=" + productInfo.getExtension());
        // Stored before the checks below, so it is kept even when the payment is refused.
        this.productInfo = productInfo;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The checks run on the main thread: the user must be logged in and a role must
                // have been sent through sendRoleInfo.
                if (userInfo == null) {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (roleInfo == null) {
                    Toast.makeText(context, "角色信息异常", Toast.LENGTH_SHORT).show();
                    return;
                }

                //判断实名开关
                if (realNameMode == 0 || realNameMode == 1) {

                    //发起游戏内的购买订单
                    doPay(productInfo);

                } else {
                    // 判断实名信息
                    if (realNameInfo == null) {
                        Toast.makeText(context, "实名信息异常", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Tourists (0) cannot pay, age range 4 pays without a limit check, and any
                    // other age range asks the server whether this amount fits its limit.
                    if (realNameInfo.getAgeRange() == 0) {
                        Toast.makeText(context, "游客账户不能充值", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (realNameInfo.getAgeRange() == 4) {
                        doPay(productInfo);
                    } else {
                        //判断充值限额
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("app_id", TowerUnionConfig.getInstance().getAppId());
                        params.put("channel_id", userInfo.getChannelId());
                        params.put("channel_userid", userInfo.getChannelUserId());
                        params.put("money", productInfo.getPrice());
                        NetworkManager request = new NetworkManager(TowerUnionConfig.getInstance().getCheckRemainMoneyUrl(), NetworkManager.NetworkMode.GET);
                        Log.d(TAG, "RealName CheckPayMoney params = " + params.toString());
                        request.addParams(params);
                        request.execute(new StringCallback() {
                            @Override
                            protected void onSuccess(String result) {
                                Log.d(TAG, "CheckPayMoney" + result);
                                JJJson payMoneyJson = new JJJson(result, true);
                                if (payMoneyJson.JsonInt("code") == 0) {
                                    JJJson data = new JJJson(payMoneyJson.JsonString("data"));
                                    int clientAction = data.JsonInt("client_action");
                                    // Only action 0 lets the order go ahead; any other action
                                    // refuses. Code -1 shows the server's message, and any other
                                    // code a generic error.
                                    if (clientAction == 0) {
                                        //发起游戏内的购买订单
                                        doPay(productInfo);
                                    } else {
                                        Log.d(TAG, "已经超过该年临段当月额度或单次充值过高！");
                                        Toast.makeText(context, "已经超过该年临段当月额度或单次充值过高！", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (payMoneyJson.JsonInt("code") == -1) {
                                    Toast.makeText(context, payMoneyJson.JsonString("msg"), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "支付防成迷请求错误！", Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onFailure(Exception exception) {
                                Log.d(TAG, "CheckPayMoney fail " + exception.getMessage());
                                // Unlike the failures in doPay, refusals in this method only show
                                // toasts; the game receives no pay callback.
                                Toast.makeText(context, "聚合获取剩余充值金额失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }

        });
    }


    /*
        下单并发起支付
     */
    public void doPay(final ProductInfo productInfo) {
        // Relies on userInfo and roleInfo being set, which pay checks first. The dialog is
        // dismissed in every branch of both callbacks.
        final ProgressDialog progressDialog = ProgressDialog.show(context, "加载数据", "获取订单号");
        final Map<String, String> orderParams = new HashMap<>();
        orderParams.put("clientid", roleInfo.getClientId());
        // uid carries the channel user id, not the union user id.
        orderParams.put("uid", userInfo.getChannelUserId());
        orderParams.put("roleid", roleInfo.getRoleId());
        orderParams.put("productid", productInfo.getProductId());
        orderParams.put("money", String.valueOf(productInfo.getPrice()));
        orderParams.put("gameid", TowerUnionConfig.getInstance().getGameId());
        orderParams.put("channelid", TowerUnionConfig.getInstance().getChannelId());
        orderParams.put("extension", productInfo.getExtension());
        String channelExtension = PayRepository.getInstance().getChannelExtension();
        // The channel extension is sent only when non-empty.
        if (!SDKTools.isNullOrEmpty(channelExtension)) {
            orderParams.put("channelextension", channelExtension);
        }

        NetworkManager request = new NetworkManager(TowerUnionConfig.getInstance().getPayUrl(), NetworkManager.NetworkMode.POST);
        request.addParams(orderParams);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "BuyOrderResult   " + result);
                final JJJson orderjson = new JJJson(result);

                // Code 999 means payment is blocked, code 100 means the order was created, and
                // anything else is a failure; every failure reports code 12.
                if (orderjson.JsonInt("code") == 999) {//禁止充值
                    progressDialog.dismiss();
                    Log.d(TAG, "BuyOrderResult : 此时封禁充值");
                    String msg = orderjson.JsonString("msg");
                    SimpleDialog.showMessage(context, msg);
                    TowerUnionSDK.getInstance().TowerUnionPayCallback(12, "禁止充值！");
                } else if (orderjson.JsonInt("code") == 100) {//下单成功，发起充值
                    progressDialog.dismiss();
                    JJJson data = new JJJson(orderjson.JsonString("data"));
                    // The server's order id and extension overwrite fields on the caller's
                    // ProductInfo object.
                    productInfo.setOrderId(data.JsonString("orderid"));
                    productInfo.setExtension(data.JsonString("extension"));
                    // Beta or pay-test mode shows the mock pay view, and the channel's pay is not
                    // called.
                    if (TowerUnionConfig.getInstance().isBeta() || TowerUnionConfig.getInstance().isPayTest()) {
                        MockView.getInstance().ShowPayView(context, productInfo, roleInfo.getClientId());
                        return;
                    }
                    PayRepository.getInstance().pay(productInfo);
                } else {
                    progressDialog.dismiss();
                    TowerUnionSDK.getInstance().TowerUnionPayCallback(12, "订单获取失败！");
                    Toast.makeText(context, "订单获取失败" + result, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                progressDialog.dismiss();
                // A network failure reports code 12 without a toast.
                TowerUnionSDK.getInstance().TowerUnionPayCallback(12, "网络异常！");
            }
        });


    }

    /**
     * 用户中心
     */
    public void showUserCenter() {
        // Shows the channel's user center on the main thread.
        Log.d(TAG, "showUserCenter");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserRepository.getInstance().ShowUserCenter();
            }
        });

    }

    /**
     * 是否支持用户中心
     */
    public boolean isSupportUserCenter() {
        Log.d(TAG, "isSupportUserCenter");
        // Unlike the show methods, these queries run on the caller's thread and return the
        // channel's answer directly.
        return UserRepository.getInstance().isSupportUserCenter();
    }
    /**
     * 是否支持客服中心
     */
    public boolean isSupportCustomerCenter() {
        Log.d(TAG, "isSupportCustomerCenter");
        // Synchronous query answered by the channel on the caller's thread.
        return UserRepository.getInstance().isSupportCustomerCenter();
    }
    /**
     * 客服中心
     */
    public void showCustomCenter() {
        // Shows the channel's customer center on the main thread.
        Log.d(TAG, "showCustomCenter");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserRepository.getInstance().ShowCustomerCenter();
            }
        });

    }
    //联运退出SDK
    public void exitGame() {
        // Beta mode shows the mock exit view; otherwise the channel's exit flow is used.
        Log.d(TAG, "exitGame");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (TowerUnionConfig.getInstance().isBeta()) {
                    MockView.getInstance().ShowExitgameView(context);
                    return;
                }
                UserRepository.getInstance().ShowExitGame();
            }
        });
    }


    //isShowWindow为true时，显示窗口
    public void showWindowManager(final boolean isShowWindow) {
        // The flag is passed to the channel on the main thread.
        Log.d(TAG, "showWindowManager " + isShowWindow);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserRepository.getInstance().ShowWindowManager(isShowWindow);
            }
        });
    }

    //是否展示SDK退出界面
    public boolean isUnionExitGame() {
        Log.d(TAG, "isUnionExitGame");
        // Synchronous query, answered by the channel.
        return UserRepository.getInstance().IsUnionExitGame();
    }

    //是否有游戏内的背景音乐配置
    public int isMusic() {
        Log.d(TAG, "isMusic");
        // Returns the channel's int setting as is.
        return UserRepository.getInstance().IsMusic();
    }

    public boolean isShowMoreGames(){
        // Synchronous query, answered by the channel.
        Log.d(TAG, "isShowMoreGames");
        return UserRepository.getInstance().IsShowMoreGames();
    }

     /*
        显示更多游戏
     */

    public void moreGames(){
        // Opens the channel's more-games view, the same call a first login makes.
        Log.d(TAG, "ShowMoreGames");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserRepository.getInstance().MoreGames();
            }
        });

    }


    /*
        渠道扩展接口
     */
    public String extension(){
        // Returns the channel's extension string unchanged.
        Log.d(TAG, "Extension");
        return UserRepository.getInstance().Extension();
    }


    /*
        是否绑定手机
     */
    public void getCellphoneNumberBindingStatus(){
        // Returns nothing; it only starts the channel's phone-binding call on the main thread.
        Log.d(TAG, "getCellphoneNumberBindingStatus");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserRepository.getInstance().BindPhone();
            }
        });
    }



    /*
        打开全屏窗口--打开协议和隐私政策
     */
    public void openFullScreenWindow(int type){
        // Type 2 opens the privacy page; any other value, such as 0 or 1, opens the user
        // agreement. This overload uses the activity stored by init.
        Log.d(TAG, "openFullScreenWindow type=" + type);
        String url = "";
        if (type == 2) {
            url = "http://my.agreement.example/index.php/user/xieyi/yinsi";
        } else {
            url = "http://my.agreement.example/index.php/user/xieyi";
        }

        Class webViewClass = null;
        try {
            // The web view activity is looked up by name; if the class is absent, only a stack
            // trace is printed and nothing opens.
            webViewClass = Class.forName("com.pelnoria.union.android.view.WebViewActivity");
            Intent intent = new Intent(context, webViewClass);
            intent.putExtra("WebUrl", url);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /*
        打开全屏窗口--打开协议和隐私政策
     */
    public void openFullScreenWindow(Activity act,int type){
        // Same as the overload above, but it starts from the caller's activity, so it works before
        // init.
        Log.d(TAG, "openFullScreenWindow type=" + type);
        String url = "";
        if (type == 2) {
            url = "http://my.agreement.example/index.php/user/xieyi/yinsi";
        } else {
            url = "http://my.agreement.example/index.php/user/xieyi";
        }

        Class webViewClass = null;
        try {
            webViewClass = Class.forName("com.pelnoria.union.android.view.WebViewActivity");
            Intent intent = new Intent(act, webViewClass);
            intent.putExtra("WebUrl", url);
            act.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    /*
        游戏内问卷调查接口
        notifyUrl  问卷结果回调接口
        payload 问卷结果回调接口传参
     */
    public void questionIvest(String projectKey, String payload,String notifyUrl){
        // Returns silently, sending nothing, until both a login and a role exist.
        if(null == userInfo || roleInfo == null ) return;
        final Map<String, String> params = new HashMap<>();
        // The three ids are joined with no separator before hashing; for example, "12", "3", "45"
        // and "1", "23", "45" both hash "12345".
        String unionId = Md5Code.GetMD5Code(userInfo.getUserId() + roleInfo.getRoleId() + roleInfo.getClientId());
        params.put("unionId", unionId);
        params.put("projectKey", projectKey);
        JSONObject sdkData = new JSONObject(); //联运SDK数据
        // A JSON error is caught separately for each object, so a partly filled object is still
        // sent.
        try {
            sdkData.put("devBrand", AndroidUtils.getDeviceBrand());
            sdkData.put("devModel", AndroidUtils.getDeviceModel());
            sdkData.put("osVersion", AndroidUtils.getSystemVersion());
            sdkData.put("networking", NetUtils.getNetName(context));
            sdkData.put("pkg", SDKTools.getAppProcessName(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The nested objects travel as JSON strings inside the parameter map.
        params.put("sdkData", sdkData.toString());
        JSONObject userData = new JSONObject();  //玩家角色数据
        try {
            userData.put("accountId", userInfo.getUserId());
            userData.put("serverId", roleInfo.getClientId());
            userData.put("role", roleInfo.getRoleId());
            userData.put("roleLevel", roleInfo.getRoleLevel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("userData", userData.toString());

        // notifyUrl and payload are sent only when non-empty.
        if (!TextUtils.isEmpty(notifyUrl)) {
            params.put("notifyUrl", notifyUrl);
        }
        if (!TextUtils.isEmpty(payload)) {
            params.put("payload", payload);
        }

        NetworkManager request = new NetworkManager("http://wj.survey.example/tduck-api/exp/result", NetworkManager.NetworkMode.POST);
        request.addHeaders("Content-Type", "application/json");
        request.addParams(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "questionIvest   " + result);
                JJJson json = new JJJson(result);
                int code = json.JsonInt("code");
                // Only code 0 opens the returned questionUrl; other codes are silently ignored
                // after logging.
                if (code == 0) {
                    String data = json.JsonString("data");
                    final JJJson dataJson = new JJJson(data);
                    final String url = dataJson.JsonString("questionUrl");
                    // The activity is started through a main-thread post because this runs inside
                    // a network callback.
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Class webViewClass = null;
                            try {
                                webViewClass = Class.forName("com.pelnoria.union.android.view.WebViewActivity");
                                Intent intent = new Intent(context, webViewClass);
                                intent.putExtra("WebUrl", url);
                                context.startActivity(intent);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Exception exception) {
                Log.e(TAG, "questionIvest失败，检查网络");
            }
        });
    }

    /**
     * 发送角色数据
     */
    public void sendRoleInfo(final RoleInfo roleInfo) {
        Log.d(TAG, "sendRoleInfo");
        // The point is recorded before validation, so rejected roles are counted too.
        sendDevicePoint(context, BreakPointTag.SEND_ROLE);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // DetectionParam returns "success" or a description of the problem for the toast;
                // a rejected role leaves the previous roleInfo in place.
                String detection = RoleInfo.DetectionParam(roleInfo);
                if (!detection.equals("success")) {
                    Toast.makeText(context, "角色参数异常:" + detection, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stored before reporting, so pay and questionIvest see the new role.
                TowerUnionSDK.this.roleInfo = roleInfo;
                reportRoleInfo(roleInfo);
                // In beta mode the role is shown in the mock view and not passed to the channel.
                if (TowerUnionConfig.getInstance().isBeta()){
                    MockView.getInstance().ShowRoleInfoView(context,roleInfo);
                    return;
                }
                if(TowerUnionSDK.this.roleInfo != null){
                    UserRepository.getInstance().SendRoleInfo(roleInfo,userInfo);
                }

            }
        });
    }


    /**
     * Fire-and-forget report of role events; userId and token are added only after login, and
     * roleProfession is always "default".
     */
    private void reportRoleInfo(final RoleInfo roleInfo) {
        final Map<String, String> params = new HashMap<>();
        params.put("gameId",TowerUnionConfig.getInstance().getGameId());
        params.put("channelId",TowerUnionConfig.getInstance().getChannelId());
        if (userInfo != null) {
            params.put("userId", userInfo.getUserId());
            params.put("token", userInfo.getToken());
        }
        params.put("clientId", roleInfo.getClientId());
        params.put("clientName",roleInfo.getClientName());
        params.put("roleId",roleInfo.getRoleId());
        params.put("roleName",roleInfo.getRoleName());
        params.put("roleLevel",roleInfo.getRoleLevel());
        params.put("roleProfession","default");
        params.put("eventType", roleInfo.getSendtype());
        Log.d(TAG, "reportRoleInfo params =  " +  params.keySet());
        NetworkManager request = new NetworkManager(TowerUnionConfig.getInstance().getReportInfoUrl(), NetworkManager.NetworkMode.POST);
        request.addParams(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "reportRoleInfo result " + result);
            }

            @Override
            public void onFailure(Exception exception) {
                Log.d(TAG, "reportRoleInfo 检查网络");
            }
        });
    }




    /**
     * CP设备打点
     * @param type 渠道参入的业务点，当前游戏进行到哪一步
     */
    public void sendDevicePointCp(Context context, String type) {
        // Game-supplied points get a "c:" prefix, so "tutorial" becomes "c:tutorial" and stays
        // apart from the internal BreakPointTag values.
        sendDevicePoint(context,"c:"+type);
    }

    /**
     * 渠道内部设备打点
     * @param type 渠道参入的业务点，当前游戏进行到哪一步
     */
    public void sendDevicePoint(Context context, String type) {
        // One POST per call, using the context passed in rather than the stored activity. userId
        // is missing from points sent before login, and deviceTimeStamp is in milliseconds, unlike
        // sessionTs.
        Log.d(TAG, "sendDevicePoint " + type);
        final Map<String, String> dpParams = new HashMap<>();
        dpParams.put("gameId", TowerUnionConfig.getInstance().getGameId());
        dpParams.put("channelId", TowerUnionConfig.getInstance().getChannelId());
        if (userInfo != null) {
            dpParams.put("userId", userInfo.getUserId());
        }
        dpParams.put("sessionId", TowerUnionConfig.getInstance().getSessionId());
        dpParams.put("deviceId", SDKTools.GetIMEI(context));
        dpParams.put("deviceType", "android");
        dpParams.put("deviceBrand", AndroidUtils.getDeviceBrand());
        dpParams.put("deviceModel", AndroidUtils.getDeviceModel());
        dpParams.put("deviceSdkVersion", AndroidUtils.getSdkVersion());
        dpParams.put("deviceOsVersion", AndroidUtils.getSystemVersion());
        dpParams.put("networkType", NetUtils.getNetName(context));
        dpParams.put("mac", SDKTools.getMacAddress(context));
        dpParams.put("packageName", SDKTools.getAppProcessName(context));
        dpParams.put("appVersionCode", AndroidUtils.getVersionCode(context) + "");
        dpParams.put("appVersionName", AndroidUtils.getVersionName(context));
        dpParams.put("type", type);
        dpParams.put("deviceTimeStamp",String.valueOf(System.currentTimeMillis()));
        NetworkManager request = new NetworkManager(TowerUnionConfig.getInstance().getDevicePointUrl(), NetworkManager.NetworkMode.POST);
        request.addParams(dpParams);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "sendDevicePoint   " + result);
            }

            @Override
            public void onFailure(Exception exception) {
                Log.e(TAG, "sendDevicePointSuc失败，检查网络");
            }
        });
    }

    public void onEvent(Context context, String eventID, Map<String, String> map) {
        // A null map is sent as an empty string; otherwise the map goes as one JSON object string.
        TowerUnionKit.getInstance().DataBreakPoint(eventID, map == null ? "" : new JSONObject(map).toString());
    }
    public void onEvent(int eventID, String eventTag) {
        // The int is sent as the value and the tag as the event name; for example, onEvent(7,
        // "open") sends ("open", "7").
        TowerUnionKit.getInstance().DataBreakPoint(eventTag, String.valueOf(eventID));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // The game's activity must forward these events; each does nothing when no activity
        // callback has been set.
        if(null != activityCallback){
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed(){
        // Forwarded only when an activity callback is set.
        if(null != activityCallback){
            activityCallback.onBackPressed();
        }
    }

    public void onPause(){
        // Forwarded only when an activity callback is set.
        if(null != activityCallback){
            activityCallback.onPause();
        }
    }

    public void onResume(){
        // Forwarded only when an activity callback is set.
        if(null != activityCallback){
            activityCallback.onResume();
        }
    }

    public void onStart(){
        // Forwarded only when an activity callback is set.
        if(null != activityCallback){
            activityCallback.onStart();
        }
    }

    public void onNewIntent(Intent intent){
        // Forwarded only when an activity callback is set.
        if(null != activityCallback){
            activityCallback.onNewIntent(intent);
        }
    }
    public void onStop(){
        // Forwarded only when an activity callback is set.
        if(null != activityCallback){
            activityCallback.onStop();
        }
    }
    public void onDestroy(){
        // Forwarded only when an activity callback is set.
        if(null != activityCallback){
            activityCallback.onDestroy();
        }
    }
    public void onRestart(){
        // Forwarded only when an activity callback is set.
        if(null != activityCallback){
            activityCallback.onRestart();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The arrays are passed through unchanged.
        if(null != activityCallback){
            activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        // Forwarded only when an activity callback is set.
        if(null != activityCallback){
            activityCallback.onConfigurationChanged(configuration);
        }
    }

    /**
     * Static, so shared by all code in the process. It is set in init from getFcmType: 0 or 1 turn
     * real-name checks off, 2 or 3 use the channel's data, and 4 uses the server lookup.
     */
    private static int realNameMode = 0;
    /**
     * Set in init from getSmrzType; 2 or 3 make a user with no channel real-name data bind one,
     * and any other value lets them play as a tourist.
     */
    private static int realNameAuthType = 0;
    /**
     * Fifteen days in milliseconds: 15 × 86,400,000.
     */
    private static final long FIFTEENDAYS = 1296000000L;
    /**
     * Seconds-since-epoch string set at each successful login and sent by doTimeCumulative.
     */
    private static String sessionTs;
    /**
     * At most one timer per login. It is replaced in loginCallbackSuccess and cancelled and nulled
     * by a code-9 logout.
     */
    private Timer updateTimer;
}
