package vlad.games.vlibs.billingmanager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * The store items BillingManager asks about, with the details the store returned for them.
 */
public class SkuList {
    private final List<SkuRecord> list= new ArrayList<>();

    //добавляем подписочный товар, описание придет из магазина
    void addSubs(String skuId) {
        list.add(new SkuRecord(BillingClient.SkuType.SUBS, skuId, "", "", ""));
    }

    //идентификаторы товаров типа type (inapp, subs)
    List<String> getSkuIdList(String type) {
        List<String> ids= new ArrayList<>();
        for(SkuRecord record: list)
            if(record.getType().equals(type))
                ids.add(record.getSkuId());
        return ids;
    }

    //заполняем товары данными из магазина, список может быть null при ошибке запроса
    void fillInfo(List<SkuDetails> skuDetailsList) {
        if(skuDetailsList==null) return;
        for(SkuDetails details: skuDetailsList) {
            int index= findBySkuId(details.getSku());
            if(index != -1)
                list.get(index).setInfo(details);
        }
    }

    //индекс товара или -1
    int findBySkuId(String skuId) {
        for(int i= 0; i < list.size(); i++)
            if(list.get(i).getSkuId().equals(skuId))
                return i;
        return -1;
    }

    SkuRecord get(int index) {
        return list.get(index);
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
