/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message158 extends BaseMessage {
    public static final Factory<Message158> Companion = new Factory<>(Message158::new);

    public Message158(List<?> fields) {
        super(fields);
    }
}
