/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message170 extends BaseMessage {
    public static final Factory<Message170> Companion = new Factory<>(Message170::new);

    public Message170(List<?> fields) {
        super(fields);
    }
}
