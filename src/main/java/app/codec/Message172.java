/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message172 extends BaseMessage {
    public static final Factory<Message172> Companion = new Factory<>(Message172::new);

    public Message172(List<?> fields) {
        super(fields);
    }
}
