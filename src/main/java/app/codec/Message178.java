/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message178 extends BaseMessage {
    public static final Factory<Message178> Companion = new Factory<>(Message178::new);

    public Message178(List<?> fields) {
        super(fields);
    }
}
