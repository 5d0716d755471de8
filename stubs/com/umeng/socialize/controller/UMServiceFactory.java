/*
 * Stand-in for the Umeng social SDK: hands out one UMSocialService per key. The same key
 * always gives the same service, so its likes and comments last for the life of the process.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

	private static final Map<String, UMSocialService> sServices = new HashMap<String, UMSocialService>();

	public static UMSocialService getUMSocialService(String key) {
		synchronized (sServices) {
			UMSocialService service = sServices.get(key);
			if (service == null) {
				service = new UMSocialService();
				sServices.put(key, service);
			}
			return service;
		}
	}
}
