/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message155 extends BaseMessage {
    public static final Factory<Message155> Companion = new Factory<>(Message155::new);

    public Message155(List<?> fields) {
        super(fields);
    }
}
