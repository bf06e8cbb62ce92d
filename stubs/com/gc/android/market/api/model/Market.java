/*
 * Stand-in: 비공식 Google Play 스토어 클라이언트의 모델(Market)을 대신한다. PlayMarket 이 부르는 멤버만 있다.
 */
package com.gc.android.market.api.model;

import java.util.ArrayList;
import java.util.List;

public final class Market {

	public static class ResponseContext {
	}

	public static class App {
		int versionCode;

		public int getVersionCode() {
			return versionCode;
		}
	}

	public static class AppsResponse {
		final List<App> apps = new ArrayList<App>();

		/**
		 * apps is never filled in this stub, so getApp throws IndexOutOfBoundsException for any
		 * index, unlike the library, whose responses carry the apps found.
		 */
		public App getApp(int index) {
			return apps.get(index);
		}
	}

	public static class AppsRequest {
		String query;
		int startIndex;
		int entriesCount;
		boolean withExtendedInfo;

		public static Builder newBuilder() {
			return new Builder();
		}

		public static class Builder {
			private final AppsRequest request = new AppsRequest();

			public Builder setQuery(String query) {
				request.query = query;
				return this;
			}

			public Builder setStartIndex(int startIndex) {
				request.startIndex = startIndex;
				return this;
			}

			public Builder setEntriesCount(int entriesCount) {
				request.entriesCount = entriesCount;
				return this;
			}

			public Builder setWithExtendedInfo(boolean withExtendedInfo) {
				request.withExtendedInfo = withExtendedInfo;
				return this;
			}

			public AppsRequest build() {
				return request;
			}
		}
	}
}
