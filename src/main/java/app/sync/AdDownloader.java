/*
 * Fetches the advertisement list for a device, posts the whole response on the EventBus, then
 * queues each ad batch that has no non-empty advertisements.xml with AdDownloader2 and starts its
 * next download.
 */
package app.sync;

import com.ds.net.bean.GetAdBean;
import com.ds.util.Logger;
import com.ds.util.StoragePaths;

import app.net.RetrofitManager;

import java.io.File;

import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

public class AdDownloader {

    public static void loadAds(String deviceId){
        RetrofitManager.getRetrofit().create(RetrofitManager.ApiService.class)
                .getAdvertisement(deviceId).enqueue(new RetrofitManager.ResponseCallback<GetAdBean>(){

            @Override
            public void onSuccess(Response<GetAdBean> response) {
                GetAdBean adBean = response.body();
                EventBus.getDefault().post(adBean);
                // The bean is posted before this check, so subscribers receive even an empty or
                // missing list, and in that case nothing is queued or started.
                if (adBean.getAdList() == null || adBean.getAdList().isEmpty()) {
                    return;
                }
                for(GetAdBean.AdsBean adsBean : adBean.getAdList()){
                    File adbatchXml = new File(StoragePaths.advertisementFolder + adsBean.getBatchNo() + "/advertisements.xml");
                    // A batch counts as done only when its XML file exists with nonzero length, so
                    // a zero-byte file is queued again.
                    if(adbatchXml.exists() && adbatchXml.length() > 0){
                        Logger.info(adsBean.getBatchNo() + " xml file exists");
                        continue;
                    }
                    AdDownloader2.enqueueAd(adsBean);
                }
                // Called once after the loop, even when every batch was skipped as already
                // present.
                AdDownloader2.downloadNext();
            }
        });
    }

}
