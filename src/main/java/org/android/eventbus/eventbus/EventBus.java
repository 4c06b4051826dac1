/*
 * Delivers posted objects to annotated methods of registered objects. register scans the object's
 * class and its non-system superclasses for one-parameter Subcriber methods and files each under
 * its parameter type and tag. post looks up the event's class, its superclasses and all their
 * interfaces under the given tag, and hands every match to deliver. deliver picks the thread from
 * the method's mode: a cached pool, the main thread through a Handler, or the posting thread.
 * getDefault offers one shared instance.
 */
package org.android.eventbus.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 事件总线: 订阅者用 {@link Subcriber} 注解接收函数, 按事件参数类型(含父类和接口)与 tag 分发
 */
public final class EventBus {

	private static final EventBus sDefaultBus = new EventBus();

	/**
	 * Keyed by parameter type plus tag. The lists are copy-on-write, so post can iterate them
	 * while register or unregister changes them.
	 */
	private final Map<EventType, List<Subscription>> mSubscriberMap = new ConcurrentHashMap<EventType, List<Subscription>>();
	/**
	 * Creates threads as needed for ASYNC deliveries, so one slow handler does not hold up the
	 * others.
	 */
	private final ExecutorService mAsyncExecutor = Executors.newCachedThreadPool();
	/**
	 * Created lazily, on the first MAIN delivery posted from a background thread.
	 */
	private Handler mMainHandler;

	public static EventBus getDefault() {
		return sDefaultBus;
	}

	/**
	 * 注册订阅者, 查找它及其父类中带 {@link Subcriber} 注解的函数; 重复注册不会重复接收
	 */
	public void register(Object subscriber) {
		if (subscriber == null) {
			return;
		}
		Class<?> clazz = subscriber.getClass();
		// The walk stops at the first java., javax. or android. class, so methods of framework
		// base classes such as Activity are never scanned.
		while (clazz != null && !isSystemClass(clazz.getName())) {
			for (Method method : clazz.getDeclaredMethods()) {
				Subcriber annotation = method.getAnnotation(Subcriber.class);
				Class<?>[] params = method.getParameterTypes();
				// Annotated methods with zero or several parameters are skipped without notice.
				if (annotation != null && params.length == 1) {
					Class<?> paramClass = params[0];
					Subscription subscription = new Subscription(subscriber,
							new TargetMethod(method, paramClass, annotation.mode()));
					EventType type = new EventType(paramClass, annotation.tag());
					List<Subscription> list = mSubscriberMap.get(type);
					if (list == null) {
						list = new CopyOnWriteArrayList<Subscription>();
						mSubscriberMap.put(type, list);
					}
					if (!list.contains(subscription)) {
						list.add(subscription);
					}
				}
			}
			clazz = clazz.getSuperclass();
		}
	}

	public void unregister(Object subscriber) {
		for (List<Subscription> list : mSubscriberMap.values()) {
			for (Subscription subscription : list) {
				// Compared by identity, so only this exact object's subscriptions are removed,
				// across every type and tag.
				if (subscription.subscriber == subscriber) {
					list.remove(subscription);
				}
			}
		}
	}

	/**
	 * 发布事件: 参数类型为事件的类、父类或接口且 tag 相同的函数都会收到
	 */
	public void post(Object event, String tag) {
		if (event == null) {
			return;
		}
		// For example, posting a String with tag t reaches methods filed under String, under
		// String's interfaces such as CharSequence, and under Object, all with tag t; each type is
		// looked up once.
		for (Class<?> type : typesOf(event.getClass())) {
			List<Subscription> list = mSubscriberMap.get(new EventType(type, tag));
			if (list != null) {
				for (Subscription subscription : list) {
					deliver(subscription, event);
				}
			}
		}
	}

	private void deliver(final Subscription subscription, final Object event) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					subscription.targetMethod.invoke(subscription.subscriber, event);
				} catch (Exception e) {
					// A failing subscriber only prints its error; the other subscribers still get
					// the event.
					e.printStackTrace();
				}
			}
		};
		// POST mode, and MAIN mode when the caller is already on the main thread, run the method
		// at once on the caller's thread.
		if (subscription.threadMode == ThreadMode.ASYNC) {
			mAsyncExecutor.execute(task);
		} else if (subscription.threadMode == ThreadMode.MAIN && Looper.myLooper() != Looper.getMainLooper()) {
			// The lock lets only one Handler be created when two background threads post at the
			// same moment.
			synchronized (this) {
				if (mMainHandler == null) {
					mMainHandler = new Handler(Looper.getMainLooper());
				}
			}
			mMainHandler.post(task);
		} else {
			task.run();
		}
	}

	private static Set<Class<?>> typesOf(Class<?> clazz) {
		Set<Class<?>> types = new LinkedHashSet<Class<?>>();
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			types.add(c);
			addInterfaces(c, types);
		}
		return types;
	}

	private static void addInterfaces(Class<?> clazz, Set<Class<?>> types) {
		// An interface already in the set is not walked again, which stops repeats for interfaces
		// reached by several paths.
		for (Class<?> i : clazz.getInterfaces()) {
			if (types.add(i)) {
				addInterfaces(i, types);
			}
		}
	}

	private static boolean isSystemClass(String name) {
		return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
	}
}
