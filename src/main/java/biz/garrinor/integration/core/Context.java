package biz.garrinor.integration.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The beans the application registers by name, and the session of the
 * current thread.
 */
public final class Context {

  /**
   * Concurrent, so beans can be registered and read on different threads; a null name or bean
   * throws NullPointerException.
   */
  private static final Map<String, Object> BEANS = new ConcurrentHashMap<String, Object>();
  /**
   * Each thread sees only the session it set; a pooled thread keeps it until it is set to null.
   */
  private static final ThreadLocal<Session> CURRENT_SESSION = new ThreadLocal<Session>();

  private Context() {
    // just static utilities
  }

  public static void registerBean(String name, Object bean) {
    BEANS.put(name, bean);
  }

  /**
   * @return the bean registered under that name, or null if none.
   */
  public static Object getBean(String name) {
    return BEANS.get(name);
  }

  /**
   * Sets the session of the current thread, null to clear it.
   */
  public static void setCurrentSession(Session session) {
    CURRENT_SESSION.set(session);
  }

  /**
   * @return the session of the current thread, or null if none.
   */
  public static Session getCurrentSession() {
    return CURRENT_SESSION.get();
  }
}
