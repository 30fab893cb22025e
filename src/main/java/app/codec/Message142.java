/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message142 extends BaseMessage {
    public static final Factory<Message142> Companion = new Factory<>(Message142::new);

    public Message142(List<?> fields) {
        super(fields);
    }
}
