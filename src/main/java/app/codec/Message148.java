/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message148 extends BaseMessage {
    public static final Factory<Message148> Companion = new Factory<>(Message148::new);

    public Message148(List<?> fields) {
        super(fields);
    }
}
