package im.huimai.app.model;

import java.util.HashMap;
import java.util.Map;

public class BaseModel {
	public final static int DEFAULT_TYPE = 0;

	private static Map<Class<?>, Object> callbackRegistry = new HashMap<Class<?>, Object>();

	/**
	 * 注册数据获取回调
	 * @param cls 回调的class
	 * @param callback 回调
	 */
	public <T> void registerCallback(Class<T> cls, T callback) {
		callbackRegistry.put(cls, callback);
	}

	/**
	 * 取得回调
	 * @param cls 回调的class
	 * @return 回调
	 */
	protected <T> T getCallback(Class<T> cls) {
		return cls.cast(callbackRegistry.get(cls));
	}

	/**
	 * 判断是否注册过相应的回调
	 * @param cls 回调的class
	 * @return true，已注册过，否则false，表示未注册
	 */
	protected <T> boolean hasCallback(Class<T> cls) {
		return callbackRegistry.containsKey(cls);
	}
}
