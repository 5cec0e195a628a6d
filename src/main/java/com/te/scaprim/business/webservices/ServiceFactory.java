package com.te.scaprim.business.webservices;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * Single Retrofit instance shared by every service interface: calls return rx.Observable and
 * bodies go through Moshi. The base URL is the server_base_url setting.
 */
public class ServiceFactory {

	private static ServiceFactory instance;

	private final Retrofit retrofit;

	private ServiceFactory() {
		retrofit = new Retrofit.Builder()
				.baseUrl(ApplicationController.getAppContext().getString(R.string.server_base_url))
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.addConverterFactory(MoshiConverterFactory.create())
				.build();
	}

	public static synchronized ServiceFactory getInstance() {
		if (instance == null) {
			instance = new ServiceFactory();
		}
		return instance;
	}

	/**
	 * Builds a new proxy of the given service interface on the shared Retrofit instance.
	 */
	public <S> S createService(Class<S> service) {
		return retrofit.create(service);
	}
}
