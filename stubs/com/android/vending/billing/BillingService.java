/*
 * Stand-in for Google Play's in-app billing service (the Play Store cannot be had here; see README
 * "Stand-ins"). It answers unpaid: no purchases are owned, and every purchase flow ends
 * unsuccessful. Answers use the service's response codes and bundle keys.
 */
package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class BillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    private static final BillingService INSTANCE = new BillingService();

    public static BillingService bind() {
        return INSTANCE;
    }

    public int isBillingSupported(String itemType) {
        return RESULT_OK;
    }

    public Bundle getPurchases(String itemType) {
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, RESULT_OK);
        // An unpaid store owns nothing: no purchase data and no signatures.
        bundle.putStringArrayList(INAPP_PURCHASE_DATA_LIST, new ArrayList<>());
        bundle.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, new ArrayList<>());
        return bundle;
    }

    /**
     * The result data of the purchase screen for the item: the user does not pay.
     */
    public Intent purchase(String sku, String itemType, String developerPayload) {
        return new Intent().putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
    }
}
