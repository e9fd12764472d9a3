/*
 * Holds one product's type and id along with its display title, price and description. The text
 * fields start from the constructor values and are overwritten by setInfo once the store returns
 * SkuDetails. The details object is kept so BillingManager can launch the purchase flow and read
 * the subscription period.
 */
package vlad.games.vlibs.billingmanager;

import com.android.billingclient.api.SkuDetails;

public class SkuRecord {
    private final String type;  //inapp, subs
    private final String skuId;  //ID: my_gopher, my_gopher_vip

    private String title;
    private String price;
    private String description;

    /**
     * Stays null until setInfo runs. While it is null, BillingManager neither launches a purchase
     * for this SKU nor treats it as an active non-renewing subscription.
     */
    private SkuDetails skuDetails;


    SkuRecord(String type, String skuId, String title, String price, String description) {
        this.type= type;
        this.skuId= skuId;

        this.title= title;
        this.price= price;
        this.description= description;

        this.skuDetails= null;
    }

    String getSkuId() {
        return skuId;
    }

    String getType() {
        return type;
    }

    SkuDetails getSkuDetails() {
        return skuDetails;
    }

    /**
     * Needs a non-null details object, since its getters are called right away.
     */
    void setInfo(SkuDetails skuDetails) {
        this.skuDetails= skuDetails;

        this.title= skuDetails.getTitle();
        this.price= skuDetails.getPrice();
        this.description= skuDetails.getDescription();
    }

    public void setTitle(String val) {
        title= val;
    }

    public void setPrice(String val) {
        price= val;
    }

    public void setDescription(String val) {
        description= val;
    }

    @Override
    public String toString() {
        return String.format("[type:%s, skuId:%s, price:%s, title:%s, description:%s, skuDetails:%s]", type, skuId, price,  title, description, (skuDetails==null ? "null" : skuDetails.toString()));
    }
}
