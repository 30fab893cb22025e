/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message151 extends BaseMessage {
    public static final Factory<Message151> Companion = new Factory<>(Message151::new);

    public Message151(List<?> fields) {
        super(fields);
    }
}
