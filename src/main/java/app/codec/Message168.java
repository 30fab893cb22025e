/*
 * Built by Companion.fromList from a copied field list; equal only within this class.
 */
package app.codec;

import java.util.List;

public class Message168 extends BaseMessage {
    public static final Factory<Message168> Companion = new Factory<>(Message168::new);

    public Message168(List<?> fields) {
        super(fields);
    }
}
