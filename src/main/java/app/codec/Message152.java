/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message152 extends BaseMessage {
    public static final Factory<Message152> Companion = new Factory<>(Message152::new);

    public Message152(List<?> fields) {
        super(fields);
    }
}
