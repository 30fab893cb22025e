/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message144 extends BaseMessage {
    public static final Factory<Message144> Companion = new Factory<>(Message144::new);

    public Message144(List<?> fields) {
        super(fields);
    }
}
