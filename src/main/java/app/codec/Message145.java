/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message145 extends BaseMessage {
    public static final Factory<Message145> Companion = new Factory<>(Message145::new);

    public Message145(List<?> fields) {
        super(fields);
    }
}
