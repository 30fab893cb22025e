/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message164 extends BaseMessage {
    public static final Factory<Message164> Companion = new Factory<>(Message164::new);

    public Message164(List<?> fields) {
        super(fields);
    }
}
