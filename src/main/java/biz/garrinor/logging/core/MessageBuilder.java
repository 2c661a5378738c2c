/*
 * Collects texts and throwables into one message in call order; each add returns the builder so
 * calls chain, and getMessage reads the text so far.
 */
package biz.garrinor.logging.core;

/**
 * Builds a log message from texts and throwables.
 */
public class MessageBuilder {

    private final StringBuilder message = new StringBuilder();

    public MessageBuilder addMessage(String text) {
        message.append(text);
        return this;
    }

    public MessageBuilder addThrowable(Throwable throwable) {
        // Appends the throwable's toString, not its stack trace.
        message.append(throwable);
        return this;
    }

    public String getMessage() {
        return message.toString();
    }
}
