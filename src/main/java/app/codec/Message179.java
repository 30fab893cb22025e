/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message179 extends BaseMessage {
    public static final Factory<Message179> Companion = new Factory<>(Message179::new);

    public Message179(List<?> fields) {
        super(fields);
    }
}
