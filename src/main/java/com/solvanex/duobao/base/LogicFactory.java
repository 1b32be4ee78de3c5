/*
 * Maps each logic class to the one instance registered for it, and registering a class again
 * replaces the old instance. getLogicByClass casts without a check and returns null for a class
 * that has not been registered, so lookups must come after registration.
 */
package com.solvanex.duobao.base;

import java.util.HashMap;
import java.util.Map;

/**
 * 单例，工厂模式 事务代理工厂
 *
 */
public class LogicFactory {
	private static Map<Class<? extends BaseLogic>, BaseLogic>	LOGICS_CACHE	= new HashMap<Class<? extends BaseLogic>, BaseLogic>();

	private LogicFactory() {
	}

	public static void registerLogic(Class<? extends BaseLogic> clazz, BaseLogic logic) {
		LOGICS_CACHE.put(clazz, logic);
	}

	public static <E> E getLogicByClass(Class<E> clazz) {
		return (E) LOGICS_CACHE.get(clazz);
	}
}
