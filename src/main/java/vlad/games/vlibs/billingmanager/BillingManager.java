/*
 * Wraps the Play Billing client so the app can load products, buy them and check for active
 * subscriptions. init() builds the client and connects; once setup reports OK it queries in-app
 * and subscription purchases, merges the two result lists and feeds them through
 * onPurchasesUpdated. That handler checks each purchase's RSA signature against the supplied
 * public key, acknowledges purchases that are bought but not yet acknowledged, and stores the
 * verified ones in purchases. Requests go through executeServiceRequest, which runs them at once
 * while isServiceConnected is true and otherwise reconnects first. The stored purchases answer
 * containActiveSubs and supply the old token when initPurchaseFlow replaces a subscription, while
 * product details come from the shared SkuList that querySkuDetails fills.
 */
package vlad.games.vlibs.billingmanager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vlad.games.vlibs.debugandroid.DebugAndroid;

public class BillingManager implements PurchasesUpdatedListener {
    private final static String TAG="--DEBUG-- BillingManager";
    private final DebugAndroid debug;

    private Context context;
    private Activity activity;
    private BillingClient billingClient;
    /**
     * Result of the last setup attempt. It starts as SERVICE_DISCONNECTED so that resume() does
     * not query purchases until a setup has reported OK.
     */
    private BillingResult billingClientResult;
    /**
     * Set true only by a successful setup and set false on disconnect. executeServiceRequest reads
     * it to decide between running a request directly and reconnecting first.
     */
    private boolean isServiceConnected;
    private final SkuList skuList;

    //in-app
    private List<Purchase> purchasesList;
    //subscription
    private List<Purchase> subscriptionsList;

    /**
     * Verified purchases from the latest merged query, plus any added by later purchase updates.
     * It is cleared before each merged query result is handled, and handlePurchase refills it.
     */
    private final List<Purchase> purchases;

    //public key
    private final String base64PublicKey;

    //algorithm's public key
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    //algorithm for signature verification
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    public BillingManager(boolean isDebug, String publicKey) {
        debug= new DebugAndroid(isDebug, TAG);
        debug.write("BillingManager()");
        // A placeholder disconnected result, so resume() can read the response code before any
        // connection attempt.
        billingClientResult= BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED).build();

        this.base64PublicKey= publicKey;
        this.purchases= new ArrayList<>();
        this.skuList= new SkuList();
    }

    //добавляем подписочные товары в список
    public void addSubs(String[] list) {
        // Registers each id in the array as a subscription SKU. A null array throws from the
        // for-each loop.
        for(String subId: list)
            addSubs(subId);
    }

    void addSubs(String subsId) {
        skuList.addSubs(subsId);
    }

    public SkuList getSkuList() {
        return skuList;
    }

    //context нужен для создания BillingClient
    public void init(Context context, Activity activity) {
        debug.write("init()");

        this.context= context;
        this.activity= activity;

        // Without a context no client is built and activity is cleared too, so checkNonInit
        // reports "not init" and most later calls return early.
        if(context!=null) {
            //создаем экземпляр BillingClient
            billingClient= BillingClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener(this)  //onPurchasesUpdated()
                    .build();
        } else {
            this.billingClient= null;
            this.activity= null;
        }

        //подключаемся к сервису для отправки запросов
        startServiceConnection(() -> {
            debug.write("startServiceConnection Setup successful. Querying inventory.");
            // Runs only after setup reports OK, so purchase state is loaded right after a
            // successful init.
            queryPurchases(); //запрашиваем покупки
        });
    }

    //проверяем, что BillingManager инициализирован, все init выполнены и т.д.
    private boolean checkNonInit() {
        // Most operations return early when this is true, so all three fields must have been set
        // by init() with a non-null context.
        if(billingClient==null || context==null || activity==null) {
            debug.write("checkNonInit(), TRUE, not init!!!");
            return true;
        } else
            return false;
    }

    // коннект к сервису, к биллинг (PlayStore)
    // выполняется после init(), вызывается BillingClient.startConnection(), далее после вызова onBillingSetupFinished() можно посылать запросы в playstore
    private void startServiceConnection(final Runnable executeOnSuccess) {
        if(checkNonInit()) return;
        debug.write("startServiceConnection()");

        // The connection is asynchronous: the listener fires later, and executeOnSuccess runs only
        // on an OK setup. On any other result the pending request is left unrun.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                debug.write("onBillingSetupFinished(), getResponseCode():%s, getDebugMessage():%s", billingResult.getResponseCode(), billingResult.getDebugMessage());
                // Kept so that resume() can tell whether a setup has ever succeeded.
                billingClientResult= billingResult;

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {  //OK==0
                    debug.write("onBillingSetupFinished(), getResponseCode():OK");

                    isServiceConnected = true;
                    if (executeOnSuccess != null)
                        executeOnSuccess.run();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                debug.write("onBillingServiceDisconnected()");
                // Clearing the flag makes the next executeServiceRequest reconnect before it runs
                // its request.
                isServiceConnected= false;
            }
        });
    }

    // запрашиваем информацию на товары in-app  и subs - ценник, описание, заглавие
    public void querySkuDetails() {
        debug.write("querySkuDetails()");

        // These are two independent async requests. Both write into the same skuList when their
        // responses arrive, in whatever order they come.
        querySkuDetailsAsync(BillingClient.SkuType.INAPP);
        querySkuDetailsAsync(BillingClient.SkuType.SUBS);
    }

    //запрашиваем информацию на товары типа itemType
    private void querySkuDetailsAsync(final String itemType) {
        if(checkNonInit()) return;
        debug.write("querySkuDetails(), itemType:%s, skuList:%s", itemType, skuList.toString());

        executeServiceRequest(() -> {
            debug.write("   querySkuDetails(), skuList.getSkuIdList(itemType):%s", debug.toString(skuList.getSkuIdList(itemType)));

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            // Only the ids registered for this type are sent, so in-app and subscription details
            // are fetched in separate requests.
            params.setSkusList(skuList.getSkuIdList(itemType)).setType(itemType);

            // BillingClient.querySkuDetailsAsync(SkuDetailsParams, SkuDetailsResponseListener)
            // которая возвращает "тип товара, активен ли товар, идентификатор товара, цена, локализованное имя и описание"
            // SkuDetailsResponseListener.onSkuDetailsResponse(BillingResult, List<SkuDetails>)
            billingClient.querySkuDetailsAsync(
                    params.build(),
                    (billingResult, skuDetailsList) -> {
                        debug.write("onSkuDetailsResponse(), getResponseCode():%s, getDebugMessage():%s, skuDetailsList:%s", billingResult.getResponseCode(), billingResult.getDebugMessage(), debug.toString(skuDetailsList));

                        // Copies the returned details onto the matching records. initPurchaseFlow
                        // and checkDateTimeActiveSubs cannot act on a SKU until its details have
                        // arrived here.
                        skuList.fillInfo(skuDetailsList);
                        debug.write("   onSkuDetailsResponse(), details:%s", skuList.toString());
                    }
            );
        });
    }

    //запрашиваем покупки
    private void queryPurchases() {
        if(checkNonInit()) return;
        debug.write("queryPurchases()");

        // Both lists are reset so that onQueryPurchasesFinished can use non-null to tell that each
        // response of this round has arrived.
        this.purchasesList= null;
        this.subscriptionsList= null;

        executeServiceRequest(() -> {
            // Captured once so that each response can log its elapsed time since the requests were
            // sent.
            final long initTime= System.currentTimeMillis();  //время выполнения запросов (в мс)

            billingClient.queryPurchasesAsync(   //запрос товаров INAPP
                    BillingClient.SkuType.INAPP,
                    (billingResult, list) -> {
                        debug.write("   onQueryPurchasesResponse(), запрос INAPP..., billingResult.getResponseCode():%s", billingResult.getResponseCode());
                        // On a non-OK response the in-app list stays null, so this round's merge
                        // does not run.
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {  //OK==0
                            debug.write("   onQueryPurchasesResponse(), запрос INAPP OK, время (мс):%s, size:%s", (System.currentTimeMillis() - initTime), list.size());
                            this.purchasesList= list;
                            onQueryPurchasesFinished();
                        }
                    }
            );

            // The subscription query is sent only when the client reports the SUBSCRIPTIONS
            // feature, and subscriptionsList is set only by this callback.
            if(isSubscriptionSupport()) {
                billingClient.queryPurchasesAsync(   //запрос товаров SUBS
                        BillingClient.SkuType.SUBS,
                        (billingResult, list) -> {
                            debug.write("   onQueryPurchasesResponse(), запрос SUBS..., billingResult.getResponseCode():%s", billingResult.getResponseCode());
                            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {  //OK==0
                                debug.write("   onQueryPurchasesResponse(), запрос SUBS OK, время (мс):%s, size:%s", (System.currentTimeMillis() - initTime), list.size());
                                this.subscriptionsList= list;
                                onQueryPurchasesFinished();
                            }
                        }
                );
            }
        });
    }

    //когда получены и in-app, и subs покупки, передаем их в обработчик onPurchasesUpdated(BillingResult, List<Purchase>)
    private void onQueryPurchasesFinished() {
        debug.write("onQueryPurchasesFinished(), purchasesList!=null:%s, subscriptionsList!=null:%s", purchasesList!=null, subscriptionsList!=null);
        // Both callbacks call this method, and whichever arrives second finds both lists set and
        // does the merge. For example, if INAPP returns 2 purchases and SUBS returns 1, the second
        // call passes 3 purchases on.
        if(purchasesList!=null && subscriptionsList!=null) {
            debug.write("   onQueryPurchasesFinished(), Query inventory was successful, purchasesList.size:%s, subscriptionsList.size:%s", purchasesList.size(), subscriptionsList.size());

            //обновляем (или инициируем) список покупок
            purchases.clear();
            // The subscription purchases are appended to the in-app list itself, which is then
            // passed on as the combined list. purchases was cleared just before, so handlePurchase
            // rebuilds it for this round only.
            purchasesList.addAll(subscriptionsList);

            //purchasesList-> все покупки
            onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), purchasesList);
        }
    }

    private boolean isSubscriptionSupport() {
        if(checkNonInit()) return false;
        debug.write("isSubscriptionSupport()");

        // isFeatureSupported answers synchronously, so this check can run inside a queued request.
        if(billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.OK) {
            debug.write("   isSubscriptionSupport() is supported");
            return true;
        } else
            return false;
    }

    // если подключение (startServiceConnection) уже установлено, то выполняем черех run() runnable (например метод billingClient.querySkuDetailsAsync или subscribe),
    // если не установлено, то сначала устанавливаем подключение через startServiceConnection
    private void executeServiceRequest(Runnable runnable) {
        if(checkNonInit()) return;
        if(runnable==null) return;

        // When already connected the request runs on the calling thread. Otherwise it is deferred
        // until a new setup succeeds.
        if (isServiceConnected)
            runnable.run();
        else
            startServiceConnection(runnable);
    }

    // запускаем покупку товара skuId,
    // если среди подписочных товаров из списка (playSubs) есть активная покупка, то она заменяется новой,
    // выбрав одну из констант integer для параметра REPLACE_SKUS_PRORATION_MODE
    public void initPurchaseFlow(final String skuId, List<String> playSubs, final String billingType) {
        if(checkNonInit()) return;

        //нужно если покупаем товар подписки, проверяем, есть ли уже активная подписка
        Purchase currSubPurchase= getActiveSubFromList(playSubs);
        // Only the first SKU of a purchase is used as its id, here and in every list search below.
        String currSubId= (currSubPurchase==null ? null : currSubPurchase.getSkus().get(0));
        debug.write("initPurchaseFlow(), skuId:%s, oldSku:%s, billingType:%s", skuId, currSubId, billingType);

        // currSubPurchase is resolved before the request is queued, so it reflects purchases as
        // they are at call time, not after a reconnect.
        executeServiceRequest(() -> {
            debug.write("   initPurchaseFlow(), run(), Replace old SKU:%s", (currSubPurchase!=null));
            BillingFlowParams purchaseParams;

            int index= skuList.findBySkuId(skuId);
            // Nothing is launched when the SKU is unknown (index -1) or its details have not been
            // fetched yet, so querySkuDetails must have completed first.
            if(index != -1 && skuList.get(index).getSkuDetails() != null) {
                debug.write("   initPurchaseFlow(), run(), skuList.get(index).getSkuDetails():%s", skuList.get(index).getSkuDetails().toString());

                // With no matching active purchase the flow is a plain purchase. Otherwise the old
                // purchase token is passed with DEFERRED proration so the new SKU replaces it.
                if(currSubPurchase == null)
                    purchaseParams= BillingFlowParams.newBuilder()
                            .setSkuDetails(skuList.get(index).getSkuDetails())
                            .build();
                else
                    purchaseParams= BillingFlowParams.newBuilder()
                            .setSubscriptionUpdateParams(
                                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                            .setOldSkuPurchaseToken(currSubPurchase.getPurchaseToken())
                                            .setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.DEFERRED)
                                            .build())
                            .setSkuDetails(skuList.get(index).getSkuDetails())
                            .build();

                //вызвав initPurchaseFlow, после покупки будем перенаправлены onPurchasesUpdate callback
                billingClient.launchBillingFlow(activity, purchaseParams);
            }
        });
    }

    //если есть активная подписка, возвращает её
    private Purchase getActiveSubFromList(List<String> playSubs) {
        if(checkNonInit()) return null;
        if(playSubs==null) return null;
        debug.write("getActiveSubFromList(), %s", debug.toString(playSubs));

        if(purchases==null || purchases.isEmpty()) //если покупок нет
            debug.write("   getActiveSubsFromList(), return null");
        else {
            // Returns the first stored purchase whose first SKU is in playSubs, without checking
            // its state or expiry.
            for (Purchase purchase : purchases) {
                if (playSubs.contains(purchase.getSkus().get(0))) {
                    debug.write("   getActiveSubFromList(), activeSub:%s, token:%s, time:%s, state:%s", purchase.getSkus().get(0), purchase.getPurchaseToken(), purchase.getPurchaseTime(), purchase.getPurchaseState());
                    return purchase;
                }
            }
            debug.write("   getActiveSubsFromList(), return null");
        }
        return null;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if(checkNonInit()) return;
        // A null list is ignored before the response code is even looked at.
        if(list==null) return;

        debug.write("onPurchasesUpdated(), getResponseCode():%s, getDebugMessage():%s, list:%s", billingResult.getResponseCode(), billingResult.getDebugMessage(), debug.toString(list));

        // Only an OK result changes state. USER_CANCELED and other codes are just logged, and
        // purchases is left as it was.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) { //OK==0
            debug.write("   onPurchasesUpdated(), getResponseCode():OK");

            for (Purchase purchase : list)
                handlePurchase(purchase);

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {  //USER_CANCELED==1
            debug.write("   onPurchasesUpdated(), getResponseCode():USER_CANCELED");
        } else {
            debug.write("   onPurchasesUpdated(), unknown getResponseCode:%s, getDebugMessage():%s", billingResult.getResponseCode(), billingResult.getDebugMessage());
        }
    }

    private void handlePurchase(Purchase purchase) {
        if(purchase==null) return;
        debug.write("handlePurchase(), purchase:%s, token:%s", purchase.toString(), purchase.getPurchaseToken());

        //Проверяем подпись покупки, покупки с неверной подписью пропускаем
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            debug.write("   handlePurchase(), signature is bad, skipping... purchase:%s", purchase.toString());
            return;
        }

        // Acknowledgement is asynchronous. The purchase is stored right away whatever its state or
        // the acknowledgement outcome, so pending purchases also end up in purchases.
        acknowledgePurchase(purchase);
        debug.write("   handlePurchase(), Got a verified purchase:%s", purchase.toString());
        purchases.add(purchase);
    }

    private void acknowledgePurchase(Purchase purchase) {
        debug.write("acknowledgePurchase()");
        debug.write("   acknowledgePurchase(), state:%s (UNSPECIFIED_STATE=0, PURCHASED=1, PENDING=2)", purchase.getPurchaseState());

        // Only PURCHASED purchases that are not yet acknowledged are acknowledged. PENDING ones
        // are stored but not acknowledged here, and a later query handles them again.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            debug.write("   acknowledgePurchase(), Purchase.PurchaseState.PURCHASED, purchase.isAcknowledged() == %s", purchase.isAcknowledged());
            if(!purchase.isAcknowledged()) {
                debug.write("   acknowledgePurchase(), purchase.isAcknowledged() == false");
                AcknowledgePurchaseParams params= AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                // подтверждаем покупку
                billingClient.acknowledgePurchase(params, billingResult -> {
                    debug.write("   onAcknowledgePurchaseResponse(), responseCode:%s (OK==0), debugMessage:%s", billingResult.getResponseCode(), billingResult.getDebugMessage());
                });
            }
        }
    }

    //есть ли активная подписка
    public boolean containActiveSubs(List<String> playSubs) {
        if(checkNonInit()) return false;
        if(playSubs==null) return false;
        debug.write("containActiveSubs(), %s", debug.toString(playSubs));

        if(purchases==null || purchases.isEmpty())
            debug.write("   containActiveSubs(), return false");
        else {
            for (Purchase purchase : purchases) {
                // A matching SKU is not enough: the purchase must also pass the time check, so
                // expired non-renewing subscriptions are skipped and the loop goes on.
                if (playSubs.contains(purchase.getSkus().get(0))) {
                    //проверяем время
                    if(checkDateTimeActiveSubs(purchase)) {
                        debug.write("   containActiveSubs(), return true");
                        return true;
                    }
                }
            }
            debug.write("   containActiveSubs(), return false");
        }
        return false;
    }

    //проверка времени, чтоб подписка не просрочилась
    private boolean checkDateTimeActiveSubs(Purchase purchase) {
        if(checkNonInit()) return false;
        if(purchase==null) return false;

        debug.write("checkDateTimeActiveSubs()");
        // An auto-renewing subscription counts as active with no date check at all.
        boolean isAutoRenew= purchase.isAutoRenewing();
        if(isAutoRenew) {
            debug.write("   checkDateTimeActiveSubs(), autoRenew == true, return true");
            return true;

        } else {
            long currTime= System.currentTimeMillis();
            long purchTime= purchase.getPurchaseTime();

            //ищем активный товар в SkuList
            int index= skuList.findBySkuId(purchase.getSkus().get(0));
            if(index != -1) {
                debug.write("   checkDateTimeActiveSubs(), skuList.get(index):%s", skuList.get(index).toString());
                if(skuList.get(index).getSkuDetails() != null) {
                    //рассчитываем время окончания подписки purchaseTime + период (subscriptionPeriod)
                    Calendar time= Calendar.getInstance();
                    time.setTimeInMillis(purchTime);

                    String period= skuList.get(index).getSkuDetails().getSubscriptionPeriod();
                    debug.write("   checkDateTimeActiveSubs(), period:%s", period);

                    //период в формате ISO 8601: P1W = 1 Week, P1M = 1 Month, P3M, P6M, P1Y = 1 year
                    switch (period) {
                        case "P1W":
                            time.add(Calendar.WEEK_OF_YEAR, 1);  //week
                            break;
                        case "P1M":
                            time.add(Calendar.MONTH, 1); //month
                            break;
                        case "P3M":
                            time.add(Calendar.MONTH, 3); //month
                            break;
                        case "P6M":
                            time.add(Calendar.MONTH, 6); //month
                            break;
                        case "P1Y":
                            time.add(Calendar.YEAR, 1); //year
                            break;
                    }
                    long endPeriod= time.getTimeInMillis();
                    debug.write("   checkDateTimeActiveSubs(), currTime:%s, purchTime:%s, endPeriod:%s", currTime, purchTime, endPeriod);

                    // The check is inclusive, so a subscription still counts as active at exactly
                    // its computed end time.
                    if (currTime <= endPeriod)
                        return true;
                }
            }
        }
        return false;
    }

    public void resume() {
        debug.write("resume(), resume game and billing...");
        // Purchases are re-queried only once a setup has returned OK, and the merged result
        // rebuilds purchases.
        if (billingClientResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
            queryPurchases();
    }

    public void destroy() {
        debug.write("destroy(), destroying the manager");
        // The client is released only when it reports ready. After that checkNonInit makes most
        // calls return early until init() runs again.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient= null;
        }
    }


    // Verification functions

    //check signature
    private boolean verifyValidSignature(String signedData, String signature) {
        debug.write("verifyValidSignature()");
        try {
            // Any exception raised during verification counts as an invalid signature.
            return verifyPurchase(base64PublicKey, signedData, signature);
        } catch (Exception e) {
            debug.write("   Exception:%s", e.toString());
            return false;
        }
    }

    private boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        debug.write("verifyPurchase()");
        // Missing JSON, key or signature fails verification without any crypto work.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            debug.write("   verifyPurchase(), Purchase verification failed: missing data.");
            return false;
        }
        // generatePublicKey returns null for a key that cannot be parsed. verify then throws
        // inside its own try and returns false.
        PublicKey key= generatePublicKey(base64PublicKey);
        return verify(key, signedData, signature);
    }

    private PublicKey generatePublicKey(String encodedPublicKey) {
        debug.write("generatePublicKey()");
        try {
            // The key is expected as base64 of an X.509 SubjectPublicKeyInfo encoding, which is
            // what X509EncodedKeySpec parses.
            byte[] decodedKey= Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory= KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (Exception e) {
            debug.write("   generatePublicKey(), Exception:%s", e.toString());
            return null;
        }
    }

    private boolean verify(PublicKey publicKey, String signedData, String signature) {
        debug.write("verify()");
        try {
            byte[] signatureBytes= Base64.decode(signature, Base64.DEFAULT);
            Signature signatureAlgorithm= Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(publicKey);
            // The signature covers the purchase JSON exactly as the store returned it, so the text
            // is fed in unchanged.
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(signatureBytes)) {
                debug.write("   verify(), Signature verification failed.");
                return false;
            }
            return true;
        } catch (Exception e) {
            debug.write("   verify(), Exception:%s", e.toString());
        }
        return false;
    }
}
