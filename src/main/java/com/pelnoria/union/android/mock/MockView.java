/*
 * Replaces channel screens with plain AlertDialogs for testing login, exit, role display and
 * payment. Each choice reports back through the TowerUnionSDK singleton with a fixed code: 4 login
 * success, 5 login cancel, 6 exit confirm, 7 exit cancel, 10 pay success and 12 pay failure. The
 * login dialog builds a UserInfo from the typed account and the config's game and channel ids.
 * Every method needs a live Activity to host its dialog.
 */
package com.pelnoria.union.android.mock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelnoria.union.android.TowerUnionConfig;
import com.pelnoria.union.android.TowerUnionSDK;
import com.pelnoria.union.android.entity.ProductInfo;
import com.pelnoria.union.android.entity.RoleInfo;
import com.pelnoria.union.android.entity.UserInfo;

import java.util.UUID;

/**
 * 测试环境的模拟界面，代替渠道的登录、退出和支付
 */
public class MockView {

    private static MockView instance;

    public static MockView getInstance() {
        if (instance == null) {
            instance = new MockView();
        }
        return instance;
    }

    private MockView() {
    }

    public void ShowLoginView(final Activity activity) {
        final EditText accountEt = new EditText(activity);
        accountEt.setHint("请输入测试账号");
        // The positive button gets a null listener here and its real one after show. A View
        // listener set that way can keep the dialog open on empty input, which a DialogInterface
        // listener would not.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("测试登录")
                .setView(accountEt)
                .setCancelable(false)
                .setPositiveButton("登录", null)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel reports code 5 with a null UserInfo; the dialog then closes by
                        // the builder's default handling.
                        TowerUnionSDK.getInstance().TowerUnionLoginCallback(5, "取消登录", null);
                    }
                })
                .create();
        // show must come before getButton, because AlertDialog creates its buttons only when
        // shown.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account is trimmed first, so text of only spaces counts as empty; the dialog
                // then stays open and a toast is shown.
                String account = accountEt.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    Toast.makeText(activity, "测试账号不能为空!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example: account tester yields userId, channelUserId, username and nickname all
                // tester, a fresh random token and the configured game and channel ids. firstLogin
                // is left false.
                UserInfo userInfo = new UserInfo();
                userInfo.setUserId(account);
                userInfo.setChannelUserId(account);
                userInfo.setChannelUsername(account);
                userInfo.setChannelNickname(account);
                userInfo.setToken(UUID.randomUUID().toString());
                userInfo.setGameId(TowerUnionConfig.getInstance().getGameId());
                userInfo.setChannelId(TowerUnionConfig.getInstance().getChannelId());
                // Dismissed before the callback runs, so the dialog is closed even if the callback
                // throws.
                dialog.dismiss();
                TowerUnionSDK.getInstance().TowerUnionLoginCallback(4, "测试登录成功", userInfo);
            }
        });
    }

    /**
     * Cancelable by default, so back closes it with no callback; only the two buttons report 6 or
     * 7.
     */
    public void ShowExitgameView(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TowerUnionSDK.getInstance().TowerUnionExitGameCallback(6, "确认退出");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TowerUnionSDK.getInstance().TowerUnionExitGameCallback(7, "取消退出");
                    }
                })
                .show();
    }

    /**
     * Shows the six role fields for inspection only; the single button has no listener, so nothing
     * is reported back. Null fields print as the text null.
     */
    public void ShowRoleInfoView(Activity activity, RoleInfo roleInfo) {
        new AlertDialog.Builder(activity)
                .setTitle("角色信息")
                .setMessage("区服ID：" + roleInfo.getClientId()
                        + "\n区服名：" + roleInfo.getClientName()
                        + "\n角色ID：" + roleInfo.getRoleId()
                        + "\n角色名：" + roleInfo.getRoleName()
                        + "\n角色等级：" + roleInfo.getRoleLevel()
                        + "\n上报类型：" + roleInfo.getSendtype())
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * Not cancelable, so the player must pick a button. Success reports code 10 with the order id
     * as the result text, and failure reports 12 with a fixed message. clientId is only displayed.
     */
    public void ShowPayView(Activity activity, final ProductInfo productInfo, String clientId) {
        new AlertDialog.Builder(activity)
                .setTitle("测试支付")
                .setMessage("商品：" + productInfo.getProductName()
                        + "\n价格：" + productInfo.getPrice()
                        + "\n订单号：" + productInfo.getOrderId()
                        + "\n区服：" + clientId)
                .setCancelable(false)
                .setPositiveButton("支付成功", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TowerUnionSDK.getInstance().TowerUnionPayCallback(10, productInfo.getOrderId());
                    }
                })
                .setNegativeButton("支付失败", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TowerUnionSDK.getInstance().TowerUnionPayCallback(12, "测试支付失败");
                    }
                })
                .show();
    }
}
