/*
 * Holds one public constant, the product identifier for the ads-removed in-app purchase.
 */
package hqt.apps.commutr.victoria.android.billing;

public class InAppProducts {

    public static final String ADS_REMOVED_PRODUCT_ID = "hqt.apps.commutr.victoria.ads.removed";
}
