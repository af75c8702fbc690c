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

import l.a0;
import l.b0;
import l.c0;
import l.d0;
import l.u;
import l.x;

import o.l_2;
import o.m_2;
import o.q.c;
import o.q.d;
import o.q.e_2;
import o.q.f_2;
import o.q.i_2;
import o.q.k_2;
import o.q.o_2;
import o.q.q;
import o.q.s;
import o.q.t;

public class RetrofitManager {

	private static m_2 retrofit;
	private static x okHttpClient;
	private static String TAG = RetrofitManager.class.getSimpleName();
	private static ExecutorService executor;
	public static String baseIpKey = "base_ip";
	public static String customIpKey = "custom_ip";

	public static ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(2);
		}
		return executor;
	}

	public static String getBaseHost() {
		String baseHost = (String) SpUtils.getValue("config_file", baseIpKey, "api.service.example");
		if ("old-api.service.example".equals(baseHost)) {
			baseHost = "api.service.example";
			SpUtils.putValue("config_file", baseIpKey, baseHost);
		}
		return baseHost;
	}

	private static void initClient() {

		if (executor == null) {
			executor = Executors.newFixedThreadPool(2);
		}
		if (okHttpClient == null) {
			l.j0.a httpLoggingInterceptor = new l.j0.a(new l.j0.a.b() {
				@Override
				public void a(String message) {
					// Log output is discarded.
				}
			});
			httpLoggingInterceptor.d(l.j0.a.a_2.BODY);

			x.b builder = new x.b();
			builder.e(10L, TimeUnit.SECONDS).j(10L, TimeUnit.SECONDS)
					.l(10L, TimeUnit.SECONDS)
					.c(new l.c(MyApplication.getInstance().getCacheDir(), 10 * 1024 * 1024));
			builder.a(new CacheInterceptor());
			builder.a(new u() {
				@Override
				public c0 a(u.a chain) throws IOException {
                    a0.a builder = chain.a().h();
					builder.a("Ym-Authorization", SignUtils.buildSignedParams());
                    c0 realResponse = chain.b(builder.b());
					/**读取下载进度*/
					String range = chain.a().e().a("Range");
					if (!TextUtils.isEmpty(range)) {
						String savePath = chain.a().e().a("fileName");
                        ProgressResponseBody responseBody = new ProgressResponseBody(realResponse.a(), range, savePath);
						c0.a newBuilder = realResponse.Z();
						newBuilder.b(responseBody);
						return newBuilder.c();
					}
					return realResponse;
				}
			});
			okHttpClient = builder.b();
		}
	}

	public static m_2 getRetrofit() {
		if (retrofit != null) {
			return retrofit;
		} else {
			String host = getBaseHost();
			initClient();
			String baseUrl = "http://" + host + ":8080/DSService/";
			Logger.info("服务器地址= " + baseUrl);
			m_2.b builder = new m_2.b();
			builder.b(baseUrl);
			builder.a(o.p.a.a.d());
			builder.g(okHttpClient);
			builder.f(executor);
			retrofit = builder.d();
			return retrofit;
		}
	}

	public interface ApiService {

		@f_2("rest/openApi/pos/getStoreProductList")
		@k_2({ "CacheEnable:true", "Cache-Control:max-age=6048000" })
		o.b<BaseResult<List<Product>>> getStoreProductList(@t("deviceId") String deviceId,
				@t("company") String company);

		@f_2("rest/user/getInsertMessage")
		o.b<GetInsertMessageBean> getInsertMessage(@t("deviceId") String deviceId);

		@o_2("rest/user/login")
		o.b<LoginBean> login(@t("deviceId") String deviceId);

		@o_2("rest/user/register")
		o.b<ResultBean> register(@t("user_name") String userName, @t("user_pwd") String password,
				@t("deviceId") String deviceId, @t("deviceName") String devName, @t("devicePostion") String position,
				@t("shopNum") String shopNum);

		@f_2("rest/openApi/device/position")
		o.b<BaseResult<List<StorePosition>>> getStorePositions(@t("companyName") String companyName,
				@t("useType") String useType);

		@f_2("rest/device/flavor/{manufacturer}")
		o.b<BaseResult> getFlavor(@s("manufacturer") String manufacturer);

		@f_2("rest/device/callingAuthority/{imei}")
		o.b<BaseResult<CallConfig>> getCallingAuthority(@s("imei") String imei);

		@e_2
		@o_2("rest/device/updateCallAuthority")
		o.b<BaseResult> updateCallAuthority(@c("companyName") String company, @c("deviceId") String imei,
				@c("open") boolean open, @c("userId") String userName);

		@f_2("rest/download/checkVersion")
		o.b<ApkInfo> checkVersion(@t("platform") String platform, @t("company") String company,
				@t("deviceId") String deviceId);

		@o.q.l_2
		@o_2("rest/ad/putRealTimeScreen")
		o.b<ResultBean> putRealTimeScreen(@q("fileName") b0 fileName, @q l.w.b part);

		@f_2("rest/download/updateDownloadStatus")
		o.b<d0> updateDownloadStatus(@t("fileName") String packageName, @t("deviceId") String deviceId,
				@t("status") int code);

		@f_2("rest/ad/getAdvertisement")
		o.b<GetAdBean> getAdvertisement(@t("deviceId") String deviceId);

		@f_2
		@o.q.w
		o.b<d0> downloadFile(@i_2("Range") String range, @i_2("fileName") String fileName,
				@o.q.x String fileUrl);

		@e_2
		@o_2("rest/ad/getAliOSSResourceSingedURL")
		o.b<BaseResult<String>> getAliOssSignedUrl(@c("companyName") String company,
				@c("filePath") String filePath);

		@e_2
		@o_2("rest/user/initDeviceInfo")
		o.b<ResultBean> initDeviceInfo(@d Map<String, Object> map);

		@e_2
		@o_2("rest/user/updateDeviceInfo")
		o.b<UpdateDeviceInfoResult> updateDeviceInfo(@d Map<String, Object> map);

		@e_2
		@o_2("rest/user/activateDevice")
		o.b<BaseResult> activateDevice(@c("deviceId") String deviceId, @c("activationCode") String code);

		@f_2("rest/openApi/device/bindCode")
		o.b<BaseResult> getBindCode(@t("deviceId") String deviceId, @t("utoken") String utoken);

		@f_2("rest/user/getDeviceInfo")
		o.b<GetDeviceInfoBean> getDeviceInfo(@t("deviceId") String deviceId);

	}

	public static m_2 createRetrofit(String host) {
		initClient();
		m_2.b builder = new m_2.b();
		String url = "http://" + host + ":8080/DSService/";
		builder.b(url);
		builder.a(o.p.a.a.d());
		builder.g(okHttpClient);
		builder.f(executor);
		return builder.d();
	}

	public static void resetRetrofit() {
		retrofit = null;
	}

	public static abstract class ResponseCallback<T> implements o.d<T> {

		@Override
		public void b(o.b<T> call, l_2<T> response) {
			try {
				if (response.e() && (response.b() == 200 || response.b() == 206)) {
					if (response.a() == null) {
						handleFailure(response);
						Logger.error(TAG, "onResponseSuccess:empty success body!");
						return;
					}
					onSuccess(response);
				} else {
					handleFailure(response);
				}
			} catch (Exception e) {
				if (call != null && call.a() != null)
					Logger.error(call.a().toString() + " onResponse error:" + e);
			}
		}

		@Override
		public void a(o.b<T> call, Throwable t) {
			Logger.error(TAG, call.a().toString() + "\n Response onFailure:" + t.toString());
		}

		public void handleFailure(l_2<T> response) {
			Logger.error(TAG, "onResponseFailure:" + response.toString());
		}

		public abstract void onSuccess(l_2<T> response);
	}

}
