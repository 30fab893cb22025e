/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message165 extends BaseMessage {
    public static final Factory<Message165> Companion = new Factory<>(Message165::new);

    public Message165(List<?> fields) {
        super(fields);
    }
}
