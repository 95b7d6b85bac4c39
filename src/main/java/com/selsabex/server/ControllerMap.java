/*
 * Process-wide registry from device id to Controller, created lazily as a double-checked
 * singleton; MainServer and both timer tasks work on the same live map returned by getMap.
 */
package com.selsabex.server;

import java.util.concurrent.ConcurrentHashMap;

public class ControllerMap {

	private ConcurrentHashMap<String, Controller> map = new ConcurrentHashMap<>(1024);


	private static volatile ControllerMap clients;   

	public static ControllerMap getInstance() { 
		// The volatile field lets the second null check under the class lock see a fully built
		// instance, so only one map is ever created.
		if (clients == null) {   
			synchronized (ControllerMap .class) {
				if (clients == null) {  
					clients = new ControllerMap(); 
				}  
			}  
		} 
		return clients;  
	}  

	private ControllerMap() {

	}  

	public void add(String device_id, Controller controller) {

		synchronized (this) {
			// A second add with the same device id replaces the earlier Controller.
			map.put(device_id, controller);
		}

	}

	public void remove(String device_id) {
		synchronized (this) {
			if (map.containsKey(device_id)) {
				map.remove(device_id);
			} 
		}

	}

	public Controller get(String device_id) {
		return  map.get(device_id);
	}

	public Boolean isExistKey(String device_id) {
		return map.containsKey(device_id);
	}

	/**
	 * Returns the live map itself, so callers' removals change the registry.
	 */
	public ConcurrentHashMap<String, Controller> getMap() {
		return map;
	}
}
