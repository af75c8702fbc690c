/*
 * Gives requests whose CacheEnable header equals exactly true a fallback to the HTTP cache when
 * the network call throws. All other requests pass straight down the chain.
 */
package app.net;

import com.ds.util.Logger;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor {

	private boolean isCacheEnabled(Request request) {
		return "true".equals(request.header("CacheEnable"));
	}

	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {
	    Request request = chain.request();
		return isCacheEnabled(request)?getResponseWithCache(chain, request):chain.proceed(request);
	}
	
	private Response getResponseWithCache(Interceptor.Chain chain, Request request) throws IOException {
		try {
		    return chain.proceed(request);
		} catch (Exception e) {
		    //请求失败，使用缓存
		    Request.Builder requestBuilder = request.newBuilder();
		    // FORCE_CACHE answers only from the local cache. With no usable cached copy, OkHttp
		    // returns an unsuccessful response, so the original exception is rethrown below.
		    requestBuilder.cacheControl(CacheControl.FORCE_CACHE);
			Response response = chain.proceed(requestBuilder.build());
			if (response.isSuccessful()) {
			    Logger.error(request.url() .toString() + "\n请求失败，使用缓存数据");
				return response;
			}
			throw e;
		}
	}

}
