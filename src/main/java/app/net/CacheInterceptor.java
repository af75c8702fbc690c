package app.net;

import com.ds.util.Logger;

import java.io.IOException;

import l.a0;
import l.c0;
import l.d;
import l.u;

public class CacheInterceptor implements u {

	private boolean isCacheEnabled(a0 request) {
		String temp = request.c("CacheEnable");
		boolean result = "true".equals(temp);
		return result;
	}

	@Override
	public c0 a(u.a chain) throws IOException {
	    a0 request = chain.a();
		return isCacheEnabled(request)?getResponseWithCache(chain, request):chain.b(request);
	}
	
	private c0 getResponseWithCache(u.a chain, a0 request) throws IOException {
		try {
		    return chain.b(request);
		} catch (Exception e) {
		    //请求失败，使用缓存
		    a0.a requestBuilder = request.h();
		    requestBuilder.c(d.m);
			c0 response = chain.b(requestBuilder.b());
			boolean bCacheHit = response.O();
			if (bCacheHit) {
			    Logger.error(request.i() .toString() + "\n请求失败，使用缓存数据");
				return response;
			}
			throw e;
		}
	}

}
