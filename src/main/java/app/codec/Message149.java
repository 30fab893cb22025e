/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message149 extends BaseMessage {
    public static final Factory<Message149> Companion = new Factory<>(Message149::new);

    public Message149(List<?> fields) {
        super(fields);
    }
}
