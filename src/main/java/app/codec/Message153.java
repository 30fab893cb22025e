/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message153 extends BaseMessage {
    public static final Factory<Message153> Companion = new Factory<>(Message153::new);

    public Message153(List<?> fields) {
        super(fields);
    }
}
