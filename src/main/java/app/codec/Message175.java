/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message175 extends BaseMessage {
    public static final Factory<Message175> Companion = new Factory<>(Message175::new);

    public Message175(List<?> fields) {
        super(fields);
    }
}
