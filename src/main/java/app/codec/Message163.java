/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message163 extends BaseMessage {
    public static final Factory<Message163> Companion = new Factory<>(Message163::new);

    public Message163(List<?> fields) {
        super(fields);
    }
}
