/*
 * Carries one price lookup from OpPricePresenter: two prices plus the server status code and
 * message. The price getters guard against values that cannot be shown.
 */
package com.selrabex.video.detail.ifimpl.price;

public class PriceModel {
    // 市场价
    private double price = 0.00;
    // 会员价
    private double vipPrice = 0.00;
    /**
     * For a server reply this holds the status code. For a transport failure it holds a fixed
     * local code.
     */
    private String errorCode;
    private String errorMsg;

    /**
     * A NaN or infinite stored value reads as 0.0, while the field itself is left unchanged. For
     * example, setPrice(Double.NaN) followed by getPrice() returns 0.0.
     */
    public double getPrice() {
        if (Double.isNaN(price) || Double.isInfinite(price)) {
            return 0.0;
        }
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Applies the same guard to the VIP price, so setVipPrice(Double.POSITIVE_INFINITY) reads back
     * as 0.0.
     */
    public double getVipPrice() {
        if (Double.isNaN(vipPrice) || Double.isInfinite(vipPrice)) {
            return 0.0;
        }
        return vipPrice;
    }

    public void setVipPrice(double vipPrice) {
        this.vipPrice = vipPrice;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
