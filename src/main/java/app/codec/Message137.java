/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message137 extends BaseMessage {
    public static final Factory<Message137> Companion = new Factory<>(Message137::new);

    public Message137(List<?> fields) {
        super(fields);
    }
}
