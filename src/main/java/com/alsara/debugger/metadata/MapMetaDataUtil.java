/*
 * Static helpers that get a vector service manager from the given client and return its JSON text,
 * either one map service's metadata or the current cache key list.
 */
package com.alsara.debugger.metadata;

import com.geoway.vtile.manager.vector_service.IVectorServiceManager;
import com.geoway.vtile.service.client.Client;

/**
 * vectortile metadata工具
 *
 */
public class MapMetaDataUtil {

	/**
	 * 得到地图服务的metadata信息
	 */
	public static String getVectorServiceInfo(Client client, String mapServiceId) {
		IVectorServiceManager vsm = client.getVectorServiceManager();
		return vsm.getJSON(mapServiceId);
	}
	
	/**
	 * 得到当前的地图缓存key列表
	 */
	public static String getCachedKeys(Client client) {
		IVectorServiceManager vsm = client.getVectorServiceManager();
		return vsm.getCachedKeys();
	}
}
