/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message173 extends BaseMessage {
    public static final Factory<Message173> Companion = new Factory<>(Message173::new);

    public Message173(List<?> fields) {
        super(fields);
    }
}
