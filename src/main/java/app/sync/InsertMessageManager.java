/*
 * Keeps the server's insert messages in shared preferences as JSON and publishes them on the
 * EventBus. fetchInsertMessages stores a successful response, then postPendingInsertMessage reads
 * it back and posts the first message that still has duration left. postEmptyInsertMessage clears
 * the store and posts an empty bean.
 */
package app.sync;

import android.text.TextUtils;

import com.ds.net.bean.InsertMessageBean;
import com.ds.net.resultbean.GetInsertMessageBean;
import com.ds.net.resultbean.ResultBean;
import com.ds.util.SpUtils;

import app.net.RetrofitManager;

import com.google.gson.Gson;

import java.util.List;

import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

public class InsertMessageManager {
    public static void postEmptyInsertMessage() {
        SpUtils.clearPreferences("file_insert_message");
        EventBus.getDefault().post(new InsertMessageBean());
    }

    public static void fetchInsertMessages(String deviceId) {
        RetrofitManager.getRetrofit().create(RetrofitManager.ApiService.class)
                .getInsertMessage(deviceId)
                .enqueue(new RetrofitManager.ResponseCallback<GetInsertMessageBean>() {

                    @Override
                    public void onSuccess(Response<GetInsertMessageBean> response) {
                        GetInsertMessageBean allBean = response.body();
                        ResultBean resultBean = allBean.getResultBean();
                        allBean.getInsertMessage();
                        int result = resultBean.getResult();
                        // Only result 1 replaces the stored list; any other result keeps the
                        // previous list and posts nothing.
                        if (result == 1) {
                            SpUtils.putValue("file_insert_message", "insert_message_list", new Gson().toJson(allBean));
                            postPendingInsertMessage();
                        }

                    }
                });
    }

    public static void postPendingInsertMessage() {
        // Reads from storage rather than a response, so it also serves a list saved earlier; a
        // missing or empty entry returns without posting.
        String insertMessageStr = (String) SpUtils.getValue("file_insert_message", "insert_message_list", "");
        if (TextUtils.isEmpty(insertMessageStr)) {
            return;
        }
        GetInsertMessageBean getInsertMessageBean = new Gson().fromJson(insertMessageStr, GetInsertMessageBean.class);
        List<InsertMessageBean> messageBeanList = getInsertMessageBean.getInsertMessage();
        // Posts at most one message: the first, in server order, whose lastDurationTime is above
        // zero.
        for (InsertMessageBean messageBean : messageBeanList) {
            if (messageBean.getLastDurationTime() > 0) {
                EventBus.getDefault().post(messageBean);
                break;
            }
        }
    }

}
