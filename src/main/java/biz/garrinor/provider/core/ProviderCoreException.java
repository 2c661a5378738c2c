package biz.garrinor.provider.core;

/**
 * Exception thrown when any error occurs.
 *
 */
public class ProviderCoreException extends RuntimeException {

  private static final long serialVersionUID = -5618640457423143181L;

  private final String code;

  public ProviderCoreException(String description) {
    // Constructors without a code leave it null, so getCode callers must handle null.
    this(null, description);
  }

  public ProviderCoreException(String description, Throwable throwable) {
    this(null, description, throwable);
  }

  public ProviderCoreException(String code, String description) {
    super(description);
    this.code = code;
  }

  public ProviderCoreException(String code, String description, Throwable throwable) {
    super(description, throwable);
    this.code = code;
  }

  /**
   * If exists, returns the operation code related with the execution. For
   * instance, the operation code related with a create or delete operation.
   * 
   * @return null if no operation code related or the operation code.
   */
  public String getCode() {
    return code;
  }
}
