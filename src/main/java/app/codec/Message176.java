/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message176 extends BaseMessage {
    public static final Factory<Message176> Companion = new Factory<>(Message176::new);

    public Message176(List<?> fields) {
        super(fields);
    }
}
