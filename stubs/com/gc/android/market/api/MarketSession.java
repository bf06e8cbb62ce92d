/*
 * Stand-in: 비공식 Google Play 스토어 클라이언트(MarketSession)를 대신한다.
 * 이 환경에서는 스토어와 로그인 서비스에 닿을 수 없으므로 login 은 항상 예외로 실패한다.
 */
package com.gc.android.market.api;

import com.gc.android.market.api.model.Market;

import java.util.ArrayList;
import java.util.List;

public class MarketSession {

	public interface Callback<T> {
		void onResult(Market.ResponseContext context, T response);
	}

	public static class RequestContext {
		String androidId;

		public void setAndroidId(String androidId) {
			this.androidId = androidId;
		}
	}

	private final RequestContext context = new RequestContext();
	private final List<Market.AppsRequest> requests = new ArrayList<Market.AppsRequest>();

	public void login(String email, String password) {
		throw new IllegalStateException("Play store is not reachable: login failed for " + email);
	}

	public RequestContext getContext() {
		return context;
	}

	public void append(Market.AppsRequest request, Callback<Market.AppsResponse> callback) {
		requests.add(request);
	}

	/**
	 * Always throws in this stub, so queued requests are never sent and callbacks given to append
	 * never run; the library sends them and calls each callback.
	 */
	public void flush() {
		throw new IllegalStateException("Play store is not reachable: " + requests.size() + " request(s) not sent");
	}
}
