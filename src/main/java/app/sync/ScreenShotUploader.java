/*
 * Uploads a screenshot file to the server as one multipart request, with the file under the form
 * field image and its name as a separate text part. The two methods send the same request; the
 * first logs a missing file, failures and success, the second stays silent.
 */
package app.sync;

import com.ds.net.resultbean.ResultBean;
import com.ds.util.Logger;

import app.net.RetrofitManager;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class ScreenShotUploader {

    /**
     * Returns without a request if the path does not exist; otherwise the upload is enqueued and
     * runs asynchronously.
     */
    public static void uploadScreenShot(String path){
        File file = new File(path);
        if(!file.exists()){
            Logger.info("putScreenShot file not exists:" + path);
            return;
        }
        // OkHttp reads the file when the request body is written, so the file must still exist
        // when the queued request is sent.
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        file);
            // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        // The file name is also sent as a part of its own, apart from the filename in the image
        // part's header.
        RequestBody name =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), file.getName());


        RetrofitManager.getRetrofit().create(RetrofitManager.ApiService.class).putRealTimeScreen(name, body)
                .enqueue(new RetrofitManager.ResponseCallback<ResultBean>(){
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                // The inherited failure handling runs before this extra log line.
                super.onFailure(call, t);
                Logger.error("putScreenShot onFailure " + t);
            }

            /**
             * 请求成功
             */
            @Override
            public void onSuccess(Response<ResultBean> response) {
                Logger.info("ClientPush", "putScreenShot success");
            }

        });
    }

    /**
     * 文件存在时上传截图
     */
    public static void uploadScreenShotIfExists(String path){
        final File file = new File(path);
        if(!file.exists() || !file.exists()) {
            return;
        }
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        file);
        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        // Only onSuccess is overridden and left empty, so success is ignored and failures go to
        // the inherited callback handling.
        RetrofitManager.getRetrofit().create(RetrofitManager.ApiService.class).putRealTimeScreen(RequestBody.create(MediaType.parse("multipart/form-data"), file.getName()), body)
                .enqueue(new RetrofitManager.ResponseCallback<ResultBean>(){

                    @Override
                    public void onSuccess(Response<ResultBean> response) {
                    }

                });
    }

}
