/*
 * Shared through the public, non-final static instance field; with setters only, the stored values
 * cannot be read back through this class.
 */
package cc.sp.gamesdk.entity;

/**
 * 当前订单的折扣报价（收银台写入）。
 */
public class PayDiscounta {
    public static PayDiscounta instance = new PayDiscounta();

    private String discount;
    private String discount_amount;
    private String amount;

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
