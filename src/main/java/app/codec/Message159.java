/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message159 extends BaseMessage {
    public static final Factory<Message159> Companion = new Factory<>(Message159::new);

    public Message159(List<?> fields) {
        super(fields);
    }
}
