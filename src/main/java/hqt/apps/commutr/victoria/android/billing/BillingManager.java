package hqt.apps.commutr.victoria.android.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.BillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Talks to the in-app billing service. A purchase counts only when its signature verifies with
 * the app's public key; listeners are called on the main thread.
 */
public class BillingManager {

    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final int RESULT_VERIFICATION_FAILED = -1003;
    private static final int RESULT_BAD_RESPONSE = -1002;

    public interface SetupListener {
        void onSetupFinished(Result result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(Result result, Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(Result result, Purchase purchase);
    }

    /**
     * A billing response code with its message.
     */
    public static class Result {
        private final int response;
        private final String message;

        Result(int response, String message) {
            this.response = response;
            this.message = message;
        }

        public boolean isSuccess() {
            return response == BillingService.RESULT_OK;
        }

        public boolean isFailure() {
            return !isSuccess();
        }

        @Override
        public String toString() {
            return "BillingResult: " + message + " (response " + response + ")";
        }
    }

    /**
     * The verified purchases the user owns, by sku.
     */
    public static class Inventory {
        private final Map<String, Purchase> purchases = new HashMap<>();

        public Purchase getPurchase(String sku) {
            return purchases.get(sku);
        }
    }

    private final String base64PublicKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BillingService service;
    private int purchaseRequestCode;
    private PurchaseListener purchaseListener;

    public BillingManager(Context context, String base64PublicKey) {
        this.base64PublicKey = base64PublicKey;
    }

    public void init(SetupListener listener) {
        service = BillingService.bind();
        int response = service.isBillingSupported(ITEM_TYPE_INAPP);
        Result result = new Result(response, response == BillingService.RESULT_OK ? "Setup successful" : "Billing unavailable");
        mainHandler.post(() -> listener.onSetupFinished(result));
    }

    public void queryInventoryAsync(InventoryListener listener) {
        final BillingService billingService = service;
        new Thread(() -> {
            Bundle owned = billingService.getPurchases(ITEM_TYPE_INAPP);
            int response = owned.getInt(BillingService.RESPONSE_CODE);
            Inventory inventory = new Inventory();
            List<String> data = owned.getStringArrayList(BillingService.INAPP_PURCHASE_DATA_LIST);
            List<String> signatures = owned.getStringArrayList(BillingService.INAPP_DATA_SIGNATURE_LIST);
            for (int i = 0; data != null && signatures != null && i < data.size(); i++) {
                Purchase purchase = verifiedPurchase(data.get(i), signatures.get(i));
                if (purchase != null) {
                    inventory.purchases.put(purchase.getSku(), purchase);
                }
            }
            Result result = new Result(response, "Inventory refresh");
            mainHandler.post(() -> listener.onQueryInventoryFinished(result, inventory));
        }).start();
    }

    /**
     * Asks the billing service to sell the item. Its answer comes back as an activity result,
     * handed to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener, String extraData) {
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        Intent data = service.purchase(sku, ITEM_TYPE_INAPP, extraData);
        int resultCode = data.getIntExtra(BillingService.RESPONSE_CODE, RESULT_BAD_RESPONSE) == BillingService.RESULT_OK
                ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        mainHandler.post(() -> handleActivityResult(requestCode, resultCode, data));
    }

    /**
     * Handles the result of the purchase flow; any other request code is not billing's and is
     * left alone.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        PurchaseListener listener = purchaseListener;
        purchaseListener = null;
        int response = data == null ? RESULT_BAD_RESPONSE : data.getIntExtra(BillingService.RESPONSE_CODE, RESULT_BAD_RESPONSE);
        if (resultCode != Activity.RESULT_OK || response != BillingService.RESULT_OK) {
            listener.onPurchaseFinished(new Result(response == BillingService.RESULT_OK ? RESULT_BAD_RESPONSE : response,
                    "Purchase not completed"), null);
            return true;
        }
        Purchase purchase = verifiedPurchase(data.getStringExtra(BillingService.INAPP_PURCHASE_DATA),
                data.getStringExtra(BillingService.INAPP_DATA_SIGNATURE));
        if (purchase == null) {
            listener.onPurchaseFinished(new Result(RESULT_VERIFICATION_FAILED, "Signature verification failed"), null);
        } else {
            listener.onPurchaseFinished(new Result(BillingService.RESULT_OK, "Purchase successful"), purchase);
        }
        return true;
    }

    public void dispose() {
        service = null;
        purchaseListener = null;
    }

    /**
     * The purchase, or null when its data is not signed with the app's key.
     */
    private Purchase verifiedPurchase(String data, String signature) {
        if (data == null || signature == null || !verify(data, signature)) {
            Timber.w("Purchase signature verification failed");
            return null;
        }
        try {
            return new Purchase(data);
        } catch (Exception e) {
            return null;
        }
    }

    private boolean verify(String data, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(data.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
