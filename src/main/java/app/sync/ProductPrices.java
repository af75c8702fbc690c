/*
 * Caches the store's product list and answers price and sold-out lookups for product display
 * views. Each lookup checks the per-product overrides in PlayerConfig.priceData and
 * soldOutSettings first, then the cached list, then a default. fetchProducts replaces the list
 * from the server and restarts every flipper whose product is in the new list. onProductChanged
 * merges one pushed product, removes and saves its overrides, and restarts that product's
 * flippers. Flags record whether a request is in flight and whether products and prices have
 * loaded at least once.
 */
package app.sync;

import android.text.TextUtils;

import com.ds.launcher.HomeActivity;
import com.ds.net.bean.BaseResult;
import com.ds.net.bean.Product;
import com.ds.net.lan.LanMessenger;
import com.ds.ui.EtbViewFlipper;
import com.ds.util.DeviceInfo;
import com.ds.util.Logger;
import com.ds.util.PlayerConfig;
import com.ds.util.SpUtils;
import com.ds.util.device.ChannelBase;

import app.net.RetrofitManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import org.json.JSONException;

import com.google.gson.Gson;

public class ProductPrices {
    /**
     * Becomes true after the first successful reply that came over the network rather than from
     * the cache, and then stays true.
     */
    static boolean productsLoaded;
    /**
     * Becomes true after the first successful reply, whether cached or not, and never resets.
     */
    static boolean priceLoaded;
    /**
     * Marked volatile so that isFetching sees writes made from the request callback.
     */
    static volatile boolean fetching;

    /**
     * Replaced as a whole by fetchProducts and edited in place by onProductChanged.
     */
    static List<Product> products = new ArrayList<>();

    /**
     * Searches with indexOf and a Product built from only the id, so a match depends on
     * Product.equals. Returns null when no entry matches.
     */
    public static Product findProduct(int productId) {
        int i = products.indexOf(new Product(productId));
        if (i >= 0) {
            return products.get(i);
        }
        return null;
    }

    /**
     * Returns 1 for sold out and 0 otherwise. A soldOutSettings override wins and is returned as
     * stored; if reading it throws, the cached list decides instead. An id of 0 or less, an empty
     * list, or an id missing from the list gives 0.
     */
    public static int getSoldOutState(int productId) {
        String key = String.valueOf(productId);
        if (PlayerConfig.soldOutSettings.has(key)) {
            try {
                return PlayerConfig.soldOutSettings.getInt(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (productId > 0 && products != null && !products.isEmpty()) {
            int i = products.indexOf(new Product(productId));
            if (i < 0) {
                return 0;
            }

            if (products.get(i).isSoldOut()) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * A non-empty override in priceData wins. For a missing key, getString throws JSONException,
     * which is caught, so the lookup falls through to the cached product's price and then to
     * defaultPrice.
     */
    public static String getPriceOrDefault(int productId, String defaultPrice) {

        try {
            String priceData = PlayerConfig.priceData.getString(String.valueOf(productId));
            if (!TextUtils.isEmpty(priceData)) {
                return priceData;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Product product = findProduct(productId);
        if (product != null) {
            return product.getProductPrice();
        }
        return defaultPrice;
    }

    public static void fetchProducts(final HomeActivity activity, final List<EtbViewFlipper> flippers) {

        // Set before the request is sent. onResponse and onFailure clear it before calling the
        // base class, so it is already false when onSuccess runs.
        fetching = true;
        RetrofitManager.getRetrofit().create(RetrofitManager.ApiService.class)
                .getStoreProductList(ChannelBase.getDeviceId(), DeviceInfo.getCompanyName())
                .enqueue(new RetrofitManager.ResponseCallback<BaseResult<List<Product>>>() {
                    @Override
                    public void onResponse(Call<BaseResult<List<Product>>> call, Response<BaseResult<List<Product>>> response) {
                        fetching = false;
                        super.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<BaseResult<List<Product>>> call, Throwable t) {
                        fetching = false;
                        super.onFailure(call, t);
                    }

                    @Override
                    public void onSuccess(Response<BaseResult<List<Product>>> response) {
                        if (!productsLoaded) {
                            // networkResponse is null when OkHttp served the reply from its cache,
                            // so only a live reply sets productsLoaded.
                            productsLoaded = response.isSuccessful() && response.raw().networkResponse() != null;
                        }
                        if (!priceLoaded) {
                            priceLoaded = response.isSuccessful();
                        }

                        // A missing or empty list keeps the previous cache, so an empty reply
                        // never clears the products already known.
                        if (response.isSuccessful() && response.body().getData() != null && !response.body().getData().isEmpty()) {
                            products = response.body().getData();
                            Logger.info("产品更新成功,size=" + products.size());
                            if (products.isEmpty()) {
                                return;
                            }
                            // The flippers are updated on the UI thread. Only flippers whose
                            // product id appears in the new list restart from their first item.
                            activity.runOnUiThread(() -> {
                                for (EtbViewFlipper flipper : flippers) {
                                    if (products.contains(new Product(flipper.getProductId()))) {
                                        flipper.playFirst();
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * True while a product list request is in flight.
     */
    public static boolean isFetching() {
        return fetching;
    }

    public static boolean isPriceLoaded() {
        return priceLoaded;
    }

    public static boolean isProductsLoaded() {
        return productsLoaded;
    }

    public static boolean isSoldOut2(int productId) {
        return getSoldOutState(productId) == 1;
    }

    /**
     * Malformed JSON is logged and ignored, and a product id of 0 or less does nothing. The
     * changed product replaces the cached entry with the same id or is appended to the list. Its
     * price and sold-out overrides are then removed and both override maps are saved, so later
     * lookups use the product's own values.
     */
    public static void onProductChanged(final HomeActivity activity, List<EtbViewFlipper> flippers, String productChanged) {
        Product changed = null;
        try {
            changed = new Gson().fromJson(productChanged, Product.class);
        } catch (Exception e) {
            Logger.error("productChanged:" + e);
        }
        if (changed != null && changed.getProductId() > 0) {
            if (products != null) {
                int i = products.indexOf(changed);
                if (i >= 0) {
                    products.set(i, changed);
                } else {
                    products.add(changed);
                }
            }

            String id = String.valueOf(changed.getProductId());
            PlayerConfig.priceData.remove(id);
            PlayerConfig.soldOutSettings.remove(id);

            SpUtils.putValue("file_ad_config", "product_sold_out_settings", LanMessenger.gson.toJson(PlayerConfig.soldOutSettings));
            SpUtils.putValue("file_ad_config", "price_data", LanMessenger.gson.toJson(PlayerConfig.priceData));
            // Copied to an effectively final local because changed is reassigned and so cannot be
            // captured by the lambda.
            Product finalChanged = changed;
            activity.runOnUiThread(() -> {
                for (EtbViewFlipper flipper : flippers) {
                    if (finalChanged.getProductId() == flipper.getProductId()) {
                        flipper.playFirst();
                    }
                }
            });
        }
    }
}
