/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message141 extends BaseMessage {
    public static final Factory<Message141> Companion = new Factory<>(Message141::new);

    public Message141(List<?> fields) {
        super(fields);
    }
}
