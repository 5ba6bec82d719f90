/*
 * Carries a pay request's money and extendInfo strings across Parcel boundaries; both are plain
 * strings that may be null, set through the setters or read back by the Parcel constructor that
 * CREATOR calls.
 */
package com.sp.sdk.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付订单（doPay传入）：金额和附加信息。
 */
public class PayOrder implements Parcelable {
    private String money;
    private String extendInfo;

    public PayOrder() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, money then extendInfo; if
     * either side changed its order the two values would silently swap.
     */
    protected PayOrder(Parcel in) {
        money = in.readString();
        extendInfo = in.readString();
    }

    public static final Creator<PayOrder> CREATOR = new Creator<PayOrder>() {
        @Override
        public PayOrder createFromParcel(Parcel in) {
            return new PayOrder(in);
        }

        @Override
        public PayOrder[] newArray(int size) {
            return new PayOrder[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(money);
        dest.writeString(extendInfo);
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }
}
