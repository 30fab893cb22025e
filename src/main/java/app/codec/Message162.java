/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message162 extends BaseMessage {
    public static final Factory<Message162> Companion = new Factory<>(Message162::new);

    public Message162(List<?> fields) {
        super(fields);
    }
}
