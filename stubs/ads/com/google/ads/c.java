/*
 * Stand-in for the ad SDK's ad spec, which AdBuilder builds. It keeps the value of each chained
 * call that AdBuilder makes and serves no ads.
 */
package com.google.ads;

public class c {
	public final String clientId;
	public String company;
	public String category;
	public String keyword;
	public String referrerUrl;
	public e adType;
	public boolean flag;

	public c(String clientId) {
		this.clientId = clientId;
	}

	public c c(String company) {
		this.company = company;
		return this;
	}

	public c d(String category) {
		this.category = category;
		return this;
	}

	public c a(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public c b(String referrerUrl) {
		this.referrerUrl = referrerUrl;
		return this;
	}

	public c a(e adType) {
		this.adType = adType;
		return this;
	}

	public c a(boolean flag) {
		this.flag = flag;
		return this;
	}
}
