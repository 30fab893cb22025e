/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message160 extends BaseMessage {
    public static final Factory<Message160> Companion = new Factory<>(Message160::new);

    public Message160(List<?> fields) {
        super(fields);
    }
}
