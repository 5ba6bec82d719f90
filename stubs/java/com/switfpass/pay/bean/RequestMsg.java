// Stand-in for the SwiftPass SDK's RequestMsg (billing; the SwiftPass SDK is not served by any
// registry). A plain holder of the pay request's fields; it is sent nowhere.
package com.switfpass.pay.bean;

/** The setters NewPayActivity and WeixinPayActivity call. */
public class RequestMsg {
    private double money;
    private String tokenId;
    private String outTradeNo;
    private String tradeType;

    public void setMoney(double money) {
        this.money = money;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}
