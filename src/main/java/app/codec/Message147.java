/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message147 extends BaseMessage {
    public static final Factory<Message147> Companion = new Factory<>(Message147::new);

    public Message147(List<?> fields) {
        super(fields);
    }
}
