/*
 * Builds and keeps one Retrofit client for the device service API, whose host is read from shared
 * preferences. It also declares the endpoints and a callback base class. getRetrofit lazily
 * creates the shared OkHttp client and Retrofit instance. resetRetrofit drops only the Retrofit
 * instance, so the next call rereads the host. createRetrofit builds an unshared instance for
 * another host on the same OkHttp client and executor. Callbacks are delivered on a two-thread
 * pool, and ResponseCallback sorts responses into success and failure handlers.
 */
package app.net;

import android.text.TextUtils;

import com.ds.launcher.MyApplication;
import com.ds.net.bean.BaseResult;
import com.ds.net.bean.CallConfig;
import com.ds.net.bean.GetAdBean;
import com.ds.net.bean.LoginBean;
import com.ds.net.bean.Product;
import com.ds.net.bean.ProgressResponseBody;
import com.ds.net.bean.StorePosition;
import com.ds.net.resultbean.ApkInfo;
import com.ds.net.resultbean.GetDeviceInfoBean;
import com.ds.net.resultbean.GetInsertMessageBean;
import com.ds.net.resultbean.ResultBean;
import com.ds.net.resultbean.UpdateDeviceInfoResult;
import com.ds.util.Logger;
import com.ds.util.SignUtils;
import com.ds.util.SpUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class RetrofitManager {

	/**
	 * Shared instance returned by getRetrofit; it is null until first use and again after
	 * resetRetrofit.
	 */
	private static Retrofit retrofit;
	/**
	 * Built once by initClient and reused by every Retrofit created here, so all of them share its
	 * disk cache and interceptors.
	 */
	private static OkHttpClient okHttpClient;
	private static String TAG = RetrofitManager.class.getSimpleName();
	/**
	 * Two-thread pool on which Retrofit delivers callbacks, created lazily by getExecutor or
	 * initClient.
	 */
	private static ExecutorService executor;
	public static String baseIpKey = "base_ip";
	public static String customIpKey = "custom_ip";

	/**
	 * Creates the pool on the first call; later calls and every Retrofit built here reuse the same
	 * instance.
	 */
	public static ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(2);
		}
		return executor;
	}

	/**
	 * Reads the stored host from the config_file preferences, defaulting to api.service.example. A
	 * stored old-api.service.example is replaced and written back, so the rewrite happens only
	 * once.
	 */
	public static String getBaseHost() {
		String baseHost = (String) SpUtils.getValue("config_file", baseIpKey, "api.service.example");
		if ("old-api.service.example".equals(baseHost)) {
			baseHost = "api.service.example";
			SpUtils.putValue("config_file", baseIpKey, baseHost);
		}
		return baseHost;
	}

	/**
	 * Builds the client only when none exists. The 10-second timeouts, the 10 MiB disk cache and
	 * the interceptors set here therefore apply to every Retrofit instance.
	 */
	private static void initClient() {

		if (executor == null) {
			executor = Executors.newFixedThreadPool(2);
		}
		if (okHttpClient == null) {
			HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
				@Override
				public void log(String message) {
					// Log output is discarded.
				}
			});
			httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			builder.connectTimeout(10L, TimeUnit.SECONDS).readTimeout(10L, TimeUnit.SECONDS)
					.writeTimeout(10L, TimeUnit.SECONDS)
					.cache(new okhttp3.Cache(MyApplication.getInstance().getCacheDir(), 10 * 1024 * 1024));
			// CacheInterceptor is added before the signing interceptor, so its forced-cache retry
			// also passes through signing and both attempts carry the header.
			builder.addInterceptor(new CacheInterceptor());
			builder.addInterceptor(new Interceptor() {
				@Override
				public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request.Builder builder = chain.request().newBuilder();
					// SignUtils.buildSignedParams is called again for every request, so each
					// attempt carries its own Ym-Authorization value.
					builder.addHeader("Ym-Authorization", SignUtils.buildSignedParams());
                    Response realResponse = chain.proceed(builder.build());
					/**读取下载进度*/
					String range = chain.request().headers().get("Range");
					// downloadFile supplies the Range and fileName headers. When Range is
					// non-empty, the body is wrapped in ProgressResponseBody with that range and
					// with fileName as the save path.
					if (!TextUtils.isEmpty(range)) {
						String savePath = chain.request().headers().get("fileName");
                        ProgressResponseBody responseBody = new ProgressResponseBody(realResponse.body(), range, savePath);
						Response.Builder newBuilder = realResponse.newBuilder();
						newBuilder.body(responseBody);
						return newBuilder.build();
					}
					return realResponse;
				}
			});
			okHttpClient = builder.build();
		}
	}

	/**
	 * Returns the kept instance if there is one. Otherwise it reads the host, makes sure the
	 * client exists and builds a new instance, so a changed host takes effect only after
	 * resetRetrofit.
	 */
	public static Retrofit getRetrofit() {
		if (retrofit != null) {
			return retrofit;
		} else {
			String host = getBaseHost();
			initClient();
			String baseUrl = "http://" + host + ":8080/DSService/";
			Logger.info("服务器地址= " + baseUrl);
			Retrofit.Builder builder = new Retrofit.Builder();
			builder.baseUrl(baseUrl);
			builder.addConverterFactory(GsonConverterFactory.create());
			builder.client(okHttpClient);
			builder.callbackExecutor(executor);
			retrofit = builder.build();
			return retrofit;
		}
	}

	public interface ApiService {

		/**
		 * CacheEnable:true opts this call into CacheInterceptor's cache fallback. The request
		 * max-age of 6048000 seconds (70 days) lets the cache accept stored responses up to that
		 * age.
		 */
		@GET("rest/openApi/pos/getStoreProductList")
		@Headers({ "CacheEnable:true", "Cache-Control:max-age=6048000" })
		Call<BaseResult<List<Product>>> getStoreProductList(@Query("deviceId") String deviceId,
				@Query("company") String company);

		@GET("rest/user/getInsertMessage")
		Call<GetInsertMessageBean> getInsertMessage(@Query("deviceId") String deviceId);

		@POST("rest/user/login")
		Call<LoginBean> login(@Query("deviceId") String deviceId);

		@POST("rest/user/register")
		Call<ResultBean> register(@Query("user_name") String userName, @Query("user_pwd") String password,
				@Query("deviceId") String deviceId, @Query("deviceName") String devName, @Query("devicePostion") String position,
				@Query("shopNum") String shopNum);

		@GET("rest/openApi/device/position")
		Call<BaseResult<List<StorePosition>>> getStorePositions(@Query("companyName") String companyName,
				@Query("useType") String useType);

		@GET("rest/device/flavor/{manufacturer}")
		Call<BaseResult> getFlavor(@Path("manufacturer") String manufacturer);

		@GET("rest/device/callingAuthority/{imei}")
		Call<BaseResult<CallConfig>> getCallingAuthority(@Path("imei") String imei);

		@FormUrlEncoded
		@POST("rest/device/updateCallAuthority")
		Call<BaseResult> updateCallAuthority(@Field("companyName") String company, @Field("deviceId") String imei,
				@Field("open") boolean open, @Field("userId") String userName);

		@GET("rest/download/checkVersion")
		Call<ApkInfo> checkVersion(@Query("platform") String platform, @Query("company") String company,
				@Query("deviceId") String deviceId);

		@Multipart
		@POST("rest/ad/putRealTimeScreen")
		Call<ResultBean> putRealTimeScreen(@Part("fileName") RequestBody fileName, @Part MultipartBody.Part part);

		@GET("rest/download/updateDownloadStatus")
		Call<ResponseBody> updateDownloadStatus(@Query("fileName") String packageName, @Query("deviceId") String deviceId,
				@Query("status") int code);

		@GET("rest/ad/getAdvertisement")
		Call<GetAdBean> getAdvertisement(@Query("deviceId") String deviceId);

		@GET
		@Streaming
		Call<ResponseBody> downloadFile(@Header("Range") String range, @Header("fileName") String fileName,
				@Url String fileUrl);

		@FormUrlEncoded
		@POST("rest/ad/getAliOSSResourceSingedURL")
		Call<BaseResult<String>> getAliOssSignedUrl(@Field("companyName") String company,
				@Field("filePath") String filePath);

		@FormUrlEncoded
		@POST("rest/user/initDeviceInfo")
		Call<ResultBean> initDeviceInfo(@FieldMap Map<String, Object> map);

		@FormUrlEncoded
		@POST("rest/user/updateDeviceInfo")
		Call<UpdateDeviceInfoResult> updateDeviceInfo(@FieldMap Map<String, Object> map);

		@FormUrlEncoded
		@POST("rest/user/activateDevice")
		Call<BaseResult> activateDevice(@Field("deviceId") String deviceId, @Field("activationCode") String code);

		@GET("rest/openApi/device/bindCode")
		Call<BaseResult> getBindCode(@Query("deviceId") String deviceId, @Query("utoken") String utoken);

		@GET("rest/user/getDeviceInfo")
		Call<GetDeviceInfoBean> getDeviceInfo(@Query("deviceId") String deviceId);

	}

	/**
	 * Builds a fresh instance for the given host each time; it neither stores it nor changes the
	 * shared instance or the saved preference.
	 */
	public static Retrofit createRetrofit(String host) {
		initClient();
		Retrofit.Builder builder = new Retrofit.Builder();
		String url = "http://" + host + ":8080/DSService/";
		builder.baseUrl(url);
		builder.addConverterFactory(GsonConverterFactory.create());
		builder.client(okHttpClient);
		builder.callbackExecutor(executor);
		return builder.build();
	}

	/**
	 * Clears only the Retrofit instance; the OkHttp client, its cache and the executor remain.
	 */
	public static void resetRetrofit() {
		retrofit = null;
	}

	public static abstract class ResponseCallback<T> implements Callback<T> {

		@Override
		public void onResponse(Call<T> call, retrofit2.Response<T> response) {
			try {
				// Only 200 and 206 count as success, so other 2xx codes such as 204 go to
				// handleFailure. 206 is the partial-content answer to a Range download.
				if (response.isSuccessful() && (response.code() == 200 || response.code() == 206)) {
					// A success code with a null body is treated as a failure, so onSuccess can
					// rely on a non-null body.
					if (response.body() == null) {
						handleFailure(response);
						Logger.error(TAG, "onResponseSuccess:empty success body!");
						return;
					}
					onSuccess(response);
				} else {
					handleFailure(response);
				}
			} catch (Exception e) {
				if (call != null && call.request() != null)
					Logger.error(call.request().toString() + " onResponse error:" + e);
			}
		}

		@Override
		public void onFailure(Call<T> call, Throwable t) {
			Logger.error(TAG, call.request().toString() + "\n Response onFailure:" + t.toString());
		}

		/**
		 * The default only logs the response; subclasses can override it to react to failures.
		 */
		public void handleFailure(retrofit2.Response<T> response) {
			Logger.error(TAG, "onResponseFailure:" + response.toString());
		}

		public abstract void onSuccess(retrofit2.Response<T> response);
	}

}
