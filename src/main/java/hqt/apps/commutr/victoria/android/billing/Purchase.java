/*
 * Parses the purchase JSON once, at construction. It keeps the order id, keeps the productId value
 * as the SKU, and keeps the raw text for toString.
 */
package hqt.apps.commutr.victoria.android.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, from the billing service's JSON purchase data.
 */
public class Purchase {
    private final String orderId;
    private final String sku;
    private final String originalJson;

    public Purchase(String originalJson) throws JSONException {
        JSONObject json = new JSONObject(originalJson);
        // optString gives an empty string for a missing key, so only malformed JSON makes the
        // constructor throw.
        this.orderId = json.optString("orderId");
        this.sku = json.optString("productId");
        this.originalJson = originalJson;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase(sku " + sku + ", order " + orderId + "):" + originalJson;
    }
}
