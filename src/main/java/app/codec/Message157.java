/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message157 extends BaseMessage {
    public static final Factory<Message157> Companion = new Factory<>(Message157::new);

    public Message157(List<?> fields) {
        super(fields);
    }
}
