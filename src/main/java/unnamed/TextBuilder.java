/*
 * Stores notification text after NotificationBuilder3.limitLength shortens it; setText returns
 * this builder so calls can be chained.
 */
package unnamed;

/**
 * Builder for text notifications
 */
public class TextBuilder extends BaseBuilder {
    CharSequence text;

    public TextBuilder() {
    }

    public TextBuilder setText(CharSequence text) {
        this.text = NotificationBuilder3.limitLength(text);
        return this;
    }
}
