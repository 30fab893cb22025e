/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message143 extends BaseMessage {
    public static final Factory<Message143> Companion = new Factory<>(Message143::new);

    public Message143(List<?> fields) {
        super(fields);
    }
}
