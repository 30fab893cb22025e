/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message139 extends BaseMessage {
    public static final Factory<Message139> Companion = new Factory<>(Message139::new);

    public Message139(List<?> fields) {
        super(fields);
    }
}
