/*
 * Calls methods by name through reflection and turns any lookup or call failure into a fallback
 * value instead of an exception. Both methods resolve the method on the object's runtime class at
 * each call, so nothing is cached.
 */
package org.lansania.kaloerclock.compat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectionHelper {

	@SuppressWarnings("unchecked")
	public static <E> E invokeGetter(final Object object, final String methodName, final E defaultValue) {
		Class<? extends Object> realClass = object.getClass();
		try {
		    // getMethod finds only public methods, inherited ones included; a non-public or absent
		    // getter gives the default.
		    Method method = realClass.getMethod(methodName);
		    return (E)method.invoke(object);
		} catch (final NoSuchMethodException pokemon ) {
			// nothing to do
			return defaultValue;
		} catch (final IllegalAccessException e) {
			// nothing to do
			return defaultValue;
		} catch (final InvocationTargetException e) {
			// nothing to do
			return defaultValue;
		}
	}

	public static Object invokeMethod(final Object object, final String methodName, final Class<?>[] parameterTypes, final Object... params) {
		Class<? extends Object> realClass = object.getClass();
		try {
		    Method method = realClass.getMethod(methodName, parameterTypes);
		    // parameterTypes must match the declared signature exactly. A null result can mean
		    // failure, a void method or a real null.
		    return method.invoke(object, params);
		} catch (final NoSuchMethodException pokemon ) {
			// nothing to do
			return null;
		} catch (final IllegalAccessException e) {
			// nothing to do
			return null;
		} catch (final InvocationTargetException e) {
			// nothing to do
			return null;
		}
	}

}
