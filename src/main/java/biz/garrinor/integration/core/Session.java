package biz.garrinor.integration.core;

/**
 * The session of the user that works on the current thread.
 */
public class Session {

  /**
   * The name that audited rows get as their creator and changer.
   */
  private final String username;

  public Session(String username) {
    this.username = username;
  }

  public String getUsername() {
    return username;
  }
}
