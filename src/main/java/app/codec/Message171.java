/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message171 extends BaseMessage {
    public static final Factory<Message171> Companion = new Factory<>(Message171::new);

    public Message171(List<?> fields) {
        super(fields);
    }
}
