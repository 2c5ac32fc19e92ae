/*
 * Holds one purchase as the game builds it. The product, server and role values are fixed by the
 * constructor, and getters are the only way to read them. The pay flow and SdkCallbacks read these
 * getters, for example to put the order number in the pay result log.
 */
package com.welvolor.android.bean;

import com.welvolor.android.data.PayQueryResult;

/**
 * A purchase as the game asks for it. The order fills productPrice and orderNum, the status check
 * payQuery; role fields left "0" or "无" are filled from the current role.
 */
public class BRSdkPay {
    private final String productId;
    private final String productName;
    private int productPrice;
    private final String extInfo;
    private final String serverId;
    private String serverName;
    private final String roleId;
    private final String roleName;
    private String roleLevel;
    /**
     * No constructor argument sets it, so it stays null until assigned.
     */
    private BRSdkRole.Event roleEvent;
    /**
     * Null until an order exists, and SdkCallbacks.onPayResult logs it as it is.
     */
    private String orderNum;
    private PayQueryResult payQuery;

    /**
     * Every value is stored as passed, null included, and the price is not checked.
     */
    public BRSdkPay(String productId, String productName, int productPrice, String extInfo, String serverId,
                    String serverName, String roleId, String roleName, String roleLevel) {
        this.productId = productId;
        this.productName = productName;
        this.productPrice = productPrice;
        this.extInfo = extInfo;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public PayQueryResult getPayQuery() {
        return payQuery;
    }
}
