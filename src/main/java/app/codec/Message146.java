/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message146 extends BaseMessage {
    public static final Factory<Message146> Companion = new Factory<>(Message146::new);

    public Message146(List<?> fields) {
        super(fields);
    }
}
